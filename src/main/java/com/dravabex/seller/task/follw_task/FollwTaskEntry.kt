/*
 * Wraps a FollowTaskData as the data payload of a BaseResponse.
 */
package com.dravabex.seller.task.follw_task

import com.dravabex.common.base.BaseResponse

data class FollwTaskEntry(
        override val data: FollowTaskData
) : BaseResponse()
