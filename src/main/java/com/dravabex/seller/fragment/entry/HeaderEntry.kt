/*
 * Holds an icon resource id and a label for one header-list row.
 */
package com.dravabex.seller.fragment.entry

class HeaderEntry(val imageRes: Int, val name: String)
