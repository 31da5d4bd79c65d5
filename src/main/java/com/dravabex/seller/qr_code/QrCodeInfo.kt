/*
 * Holds the logo address and the URL passed to QR bitmap creation.
 */
package com.dravabex.seller.qr_code

data class QrCodeInfo(
        val companyLogo: String,    // 公司logo地址
        val url: String             // 二维码扫描后跳转到的url
)
