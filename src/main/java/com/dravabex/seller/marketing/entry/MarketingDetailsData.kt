/*
 * Holds the detail record for one coupon. Only applyList has a default, so every other field must
 * be supplied. Several field names, such as condition, couponType and expiryType, match those the
 * list adapter reads from MarketingInfo.
 */
package com.dravabex.seller.marketing.entry

data class MarketingDetailsData(
    val applyList: ArrayList<String> = arrayListOf(),
    val applyType: Int,
    val bgimgId: Int,
    val bgimgName: String,
    val bgimgUrl: String,
    val checkId: Int,
    val checkTime: Long,
    val condition: Int,
    val conditionValue: Int,
    val consumerType: Int,
    val couponCode: String,
    val couponDesc: String,
    val couponName: String,
    val couponType: Int,
    val couponValue: Int,
    val employeeQrcode: String,
    val endTime: Long,
    val expiryType: Int,
    val icon: String,
    val selfSendNum: Int,
    val startTime: Long,
    val status: Int,
    val stock: Int
)
