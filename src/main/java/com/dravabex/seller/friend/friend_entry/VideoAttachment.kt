package com.dravabex.seller.friend.friend_entry

/**
 * 视频商机，分享的视频的一些信息
 */
data class VideoAttachment(val thumbImg: String, val videoUrl: String)
