package com.dravabex.seller.event

/**
 * A push arrived: count of unread notices, type = the notice type (0 when not known).
 */
class PushMessageEvent(val count: Int) {
    var type: Int = 0
}
