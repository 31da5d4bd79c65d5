/*
 * Wraps TaskData as the typed payload by overriding BaseResponse's data.
 */
package com.dravabex.seller.fragment.home.entry

import com.dravabex.common.base.BaseResponse

data class TaskEntry(override val data: TaskData) : BaseResponse()
