/*
 * Supplies IMImageData as the overridden data of a BaseResponse subclass.
 */
package com.dravabex.seller.im.image.entrry

import com.dravabex.common.base.BaseResponse

data class IMImageEntry(
    override val data: IMImageData
) : BaseResponse()
