/*
 * Response type whose data property carries an OrderGoodsInfo from the order goods package.
 */
package com.dravabex.seller.goods.entry.code_goods

import com.dravabex.common.base.BaseResponse
import com.dravabex.seller.order.order_goods.OrderGoodsInfo

data class CodeGoodsEntry(
    override val data: OrderGoodsInfo
) : BaseResponse()
