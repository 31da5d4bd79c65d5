/*
 * Holds one comment's commenter, reply target, text, avatar, id and timestamp, each defaulting to
 * an empty value.
 */
package com.dravabex.seller.friend.friend_entry

class Comment {
    val timestamp: Long = 0L
    val commentWxId: String = ""
    var commentNick: String? = ""
    val replayWxId: String = ""
    var replayNick: String? = ""
    var content = ""
    val commentAvatar = ""
    val id = ""
}
