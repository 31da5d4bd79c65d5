package com.dravabex.common.base

/**
 * Server addresses. The base URL comes from system property seller.baseUrl, so the app can be
 * pointed at any backend; by default a backend on this machine.
 */
object SConstants {
    val baseUrl: String
        get() = System.getProperty("seller.baseUrl", "http://localhost:8080/")

    /** Coupon landing page; callers append "?t=200&id=<coupon>&e=<employee>" (ShareUtils, ShareDialog). */
    val couponsUrl: String
        get() = baseUrl + "coupons"
}
