/*
 * Wraps a return visit payload as the overridden data of a base response.
 */
package com.dravabex.seller.task.return_visit

import com.dravabex.common.base.BaseResponse

data class ReturnVisitEntry(override val data: ReturnVisitData) : BaseResponse() {


}
