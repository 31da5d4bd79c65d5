package com.dravabex.seller.marketing.entry

/**
 * One coupon entry; the issue list shows these, replacing or appending them page by page.
 */
data class MarketingInfo(
    val applyType: Int,
    val checkId: Int, // 权益id
    val condition: Int, // 是否支持满减
    val conditionValue: Int, // 限额
    val consumerType: Int, // 消费者类型
    val couponDesc: String, // 优惠券描述
    val couponId: Int, // 优惠券ID
    val couponName: String, // 优惠券名字
    val couponType: Int, // 优惠券类型
    val couponValue: Int, // 优惠券额度
    val endTime: Long, // 结束时间
    val expiryType: Int, // 过期类型
    val icon: String, // 图标
    val id: Int, // 编号
    val startTime: Long, // 开始时间
    val stock: Int // 库存
)
