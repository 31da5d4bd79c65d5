/*
 * Wraps a list of FriendListData items, which defaults to an empty list.
 */
package com.dravabex.seller.friend.friend_entry

data class FriendData(val list : List<FriendListData> = arrayListOf())
