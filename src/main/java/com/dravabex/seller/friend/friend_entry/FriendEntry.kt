/*
 * A response type whose data payload is a FriendData list wrapper.
 */
package com.dravabex.seller.friend.friend_entry

import com.dravabex.common.base.BaseResponse

data class FriendEntry(override val data: FriendData) : BaseResponse()
