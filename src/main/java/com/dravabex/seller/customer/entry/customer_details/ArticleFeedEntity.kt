/*
 * Holds one article's sharing fields as mutable, nullable strings plus a required integer
 * shareType, and implements Serializable for Java serialization.
 */
package com.dravabex.seller.customer.entry.customer_details

import java.io.Serializable

data class ArticleFeedEntity(
    var appId: String?,
    var appPath: String?,
    var articleId: String?,
    var qrCodeUrl: String?,
    var title: String?,
    var shareAppId: String?,
    var sourceId: String?,
    var articleUrl: String?,
    var consumerId: String?,
    var appName: String?,
    var appIcon: String?,
    var shareType: Int
) : Serializable {
}
