/*
 * Response wrapper that narrows the inherited data field to QR info.
 */
package com.dravabex.seller.qr_code

import com.dravabex.common.base.BaseResponse

data class QrCodeEntry(
        override val data: QrCodeInfo
): BaseResponse()
