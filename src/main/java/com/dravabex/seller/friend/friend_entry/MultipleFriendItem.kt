/*
 * Tags a possibly null feed post with an itemType so a multi-type adapter can pick its layout.
 */
package com.dravabex.seller.friend.friend_entry

import com.chad.library.adapter.base.entity.MultiItemEntity

class MultipleFriendItem(override val itemType: Int, val friendListData: FriendListData?): MultiItemEntity {

        /**
         * The constructor accepts any itemType, not just these constants.
         */
        companion object {
                /** 纯链接的商机 */
                const val FRIEND_TYPE_LINK = 0

                /** 图片商机 */
                const val FRIEND_TYPE_IMAGE = 2

                /** 视频商机 */
                const val FRIEND_TYPE_VIDEO = 3

                /** 纯文本(只有文字) */
                const val FRIEND_TYPE_TEXT = 5
        }

}
