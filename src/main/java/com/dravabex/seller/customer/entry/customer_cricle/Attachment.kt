/*
 * Mutable link, thumbnail and description strings, each defaulting to empty but nullable.
 */
package com.dravabex.seller.customer.entry.customer_cricle

class Attachment(
    var linkUrl: String? = "",
    var thumbImg: String? = "",
    var description: String? = ""
)
