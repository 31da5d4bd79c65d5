package com.dravabex.seller.event

/**
 * The signed-in user's info changed: type 1 avatar, 2 phone number.
 */
class UserInfoChangeEvent(val type: Int)
