/*
 * Uploads a local file synchronously and returns its download URL, caching upload credentials in a
 * singleton between calls. syncUpload fetches credentials through getUploadToken only when none
 * with a token are cached. It then passes the file to the application's upload manager under its
 * file name. Finally it joins the cached download prefix with the "key" field of the upload
 * response. A failed upload clears the cache, so the next call fetches fresh credentials.
 */
package com.dravabex.seller.friend

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.login.SLoginActivity
import com.dravabex.seller.model.UploadData
import com.dravabex.seller.net.BaseResponse
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.utils.ToastUtils
import org.json.JSONException
import java.io.File
import java.io.IOException

object UploadVideoController {
    /**
     * Holds the cached credentials that later uploads reuse until a failure resets them to null.
     */
    private var uploadData: UploadData? = null

    fun syncUpload(filePath: String): String? {
        if (uploadData == null || TextUtils.isEmpty(uploadData!!.token)) {
            uploadData = getUploadToken()
        }

        // Checked again because getUploadToken returns null on an HTTP failure, an IO or JSON
        // exception, or a non-zero code.
        if (uploadData == null || TextUtils.isEmpty(uploadData!!.token)) {
            LogUtils.e("获取上传文件 token 失败")
            return null
        }

        // Yields null when the application or its uploadManager is unset, which leads into the
        // failure branch below.
        val resultInfo = CustomApplication.application?.uploadManager?.let {
            val file = File(filePath)
            it.syncPut(file, file.name, uploadData?.token, null)
        }
        if (null == resultInfo || !resultInfo.isOK) {
            uploadData = null
            ToastUtils.showToast("上传文件失败！")
            return null
        }

        try {
            // Plain concatenation with no separator added, so a prefix "P" and key "K" give "PK".
            return uploadData?.downloadUrl + resultInfo.response.getString("key")
        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.e("获取上传文件地址失败！")
        }
        return null
    }

    private fun getUploadToken(): UploadData? {
        try {
            val response = HttpRequest.getInstance().getUploadData()
            if (response != null && response.isSuccessful) {
                val baseResponse = BaseResponse(response.body())
                // Code 0 means success, and the three prefixes or token are read from the data
                // object.
                if (baseResponse.code == 0) {
                    uploadData = UploadData()
                    uploadData?.token = baseResponse.data.getString("upLoadToken")
                    uploadData?.uploadUrl = baseResponse.data.getString("upLoadPrefix")
                    uploadData?.downloadUrl = baseResponse.data.getString("downLoadPrefix")
                    return uploadData
                } else if (-100 == baseResponse.code) {
                    if (!TextUtils.isEmpty(baseResponse.message)) {
                        ToastUtils.showToast(baseResponse.message)
                    }
                    SLoginActivity.start()
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return null
    }
}
