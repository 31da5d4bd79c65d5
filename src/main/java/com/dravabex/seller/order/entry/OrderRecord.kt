/*
 * Response wrapper that narrows the data property inherited from BaseResponse to a RecordData.
 */
package com.dravabex.seller.order.entry

import com.dravabex.common.base.BaseResponse

class OrderRecord(override val data: RecordData):BaseResponse()
