/*
 * Retrofit interface for file transfer; both calls take a full URL through @Url, and @Streaming
 * lets the download body be read as a stream instead of buffered.
 */
package com.dravabex.seller.net;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileApi {

    @Multipart
    @POST
    Call<String> uploadImage(@Url String uploadUrl, @Part List<MultipartBody.Part> partList);

    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
