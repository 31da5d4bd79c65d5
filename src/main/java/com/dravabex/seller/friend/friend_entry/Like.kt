/*
 * One like record; all fields are mutable and only likeAvatar accepts null.
 */
package com.dravabex.seller.friend.friend_entry

class Like {
    /** 点赞用户openId */
    var likeId: String = ""
    /** 点赞用户微信昵称 */
    var likeNick: String = ""
    /** 点赞用户微信头像 */
    var likeAvatar: String? = ""
    /** 点赞时间 */
    var timestamp: Int = 0
}
