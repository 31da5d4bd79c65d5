/*
 * Wraps a user-info payload as the typed data field of a common base response.
 */
package com.dravabex.seller.user_center

import com.dravabex.common.base.BaseResponse

data class UserCenterEntry(override val data: UserInfoData) : BaseResponse()
