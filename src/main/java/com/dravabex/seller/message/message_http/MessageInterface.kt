/*
 * Retrofit API returning a Call for one page of notices from notice/list, with page and size as
 * query parameters.
 */
package com.dravabex.seller.message.message_http

import com.dravabex.seller.message.MessageEntry
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MessageInterface {

    @GET("notice/list")
    fun getMessageList(
            @Query("page") page: Int,
            @Query("size") size: Int): Call<MessageEntry>
}
