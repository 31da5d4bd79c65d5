/*
 * Holds one feed post: publisher details, text, times, comments, likes and image, link and video
 * attachments, all three required.
 */
package com.dravabex.seller.friend.friend_entry

/**
 * Only isLike is var, so like state changes in place; each instance gets its own empty comment and
 * like list by default.
 */
data class FriendListData(
        /** 类型 */
        val attachmentType: Int = 0,
        /** 商机数据的主键 */
        val circleId: String,
        /** 评论列表 */
        val commentList: ArrayList<Comment> = ArrayList(),
        /** 商机标题 */
        val content: String,
        val createTime: Long,
        /** 发布者employeeId */
        val employeeId: Int,
        val imageAttachment: ImageAttachment,
        /** 当前登陆用户是否点了赞 */
        var isLike: Int,
        /** 是否是发布者的商机 */
        val isSelf: Int,
        /** 点赞列表 */
        val likeList: ArrayList<Like> = ArrayList(),
        val linkAttachment: LinkAttachment,
        /** 发布者头像 */
        val publishAvatar: String,
        /** 发布者id */
        val publishId: String,
        /** 发布者名字 */
        val publishName: String,
        /** 商机发布时间 */
        val publishTime: Long,
        val status: Int,
        val videoAttachment: VideoAttachment)
