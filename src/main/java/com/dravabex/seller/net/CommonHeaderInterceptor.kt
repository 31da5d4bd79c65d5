/*
 * Adds a JSON Content-Type header to each request and, if a user is logged in, that user's token
 * and id headers, then continues the chain.
 */
package com.dravabex.seller.net

import com.dravabex.seller.controller.LoginController
import com.dravabex.seller.utils.StringUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 为每个请求添加通用请求头（内容类型、登录用户的token和id）
 */
class CommonHeaderInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("Content-Type", "application/json")

        val user = LoginController.getUser()
        // With no logged-in user, no identity headers are added and the request still proceeds.
        if (null != user) {
            builder.addHeader("header-token", StringUtils.getNotNullStr(user.token))
            builder.addHeader("header-id", StringUtils.getNotNullStr(user.id))
        }
        return chain.proceed(builder.build())
    }

}
