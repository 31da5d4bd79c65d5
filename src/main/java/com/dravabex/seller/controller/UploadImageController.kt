/*
 * Uploads local images to Qiniu cloud storage and returns the public URL built from the server's
 * download prefix and the stored key. The two sync methods first fetch an upload token through
 * getUploadToken, re-encode any file of 400 KB or more into the cache directory at falling JPEG
 * quality, then block on the application's Qiniu UploadManager. uploadImage instead takes a token
 * the caller has already fetched, downsamples large images via preHandle, sends them through
 * FileRequest and reports an UploadImageResult code instead of showing toasts. The uploadData
 * field, the dirPath cache directory and the isExpireToken flag are shared by every call on this
 * singleton.
 */
package com.dravabex.seller.controller

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UploadOptions
import com.dravabex.common.base.Constants
import com.dravabex.seller.CustomApplication
import com.dravabex.seller.login.SLoginActivity
import com.dravabex.seller.model.UploadData
import com.dravabex.seller.net.BaseResponse
import com.dravabex.seller.net.FileRequest
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ToastUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * 上传图片控制器
 */
object UploadImageController {

    /**
     * Holds the token and prefixes from the most recent getUploadToken call; the sync methods
     * overwrite it on every call, with null when the fetch fails.
     */
    private var uploadData: UploadData? = null
    /**
     * Set to true whenever a sync upload is not OK; nothing in this object sets it back to false.
     */
    var isExpireToken = false
    /**
     * Cache directory for re-encoded JPEGs; created on demand before each write, and its files are
     * not deleted here.
     */
    private val dirPath = File(Constants.IMAGE_CACHE_UPLOAD)

    /**
     * 获取七牛云上传的token
     */
    fun getUploadToken(): UploadData? {
        try {
            // Any response that is missing or not successful, and any code other than 0 or -100,
            // falls through to return null without a message.
            val response: Response<String>? = HttpRequest.getInstance().uploadData
            if (null != response && response.isSuccessful) {
                val baseResponse = BaseResponse(response.body())
                if (baseResponse.code == 0) {
                    uploadData = UploadData()
                    // All three keys must be present in data; a missing one throws JSONException,
                    // which is caught below, so the method returns null.
                    uploadData!!.token = baseResponse.data.getString("upLoadToken")
                    uploadData!!.uploadUrl = baseResponse.data.getString("upLoadPrefix")
                    uploadData!!.downloadUrl = baseResponse.data.getString("downLoadPrefix")
                    return uploadData
                } else if (-100 == baseResponse.code) {
                    if (!TextUtils.isEmpty(baseResponse.message)) {
                        ToastUtils.showToast(baseResponse.message)
                    }
                    // code==-100表示token失效了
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

    /**
     * 同步上传文件到七牛服务器，需要根据返回值判断是否上传成功
     *
     * @param filePath 需要上传的图片路径
     */
    fun syncUpload(filePath: String): String? {
        // The token must be fetched before the upload; if that fails, a null token is passed to
        // syncPut and the upload is reported as failed.
        uploadData = getUploadToken()
        val customApplication = CustomApplication.getApplication()
        var file = File(filePath)
        // Files under 400 KB, or files that cannot be opened, are uploaded unchanged.
        if (isOver1M(file)) {
            val photoSrc = ImageLoadUtils.loadBitmap(customApplication, file, 1080, 1080)
            if (null != photoSrc) {
                var quality = 100
                // The name joins a fresh object's hash code and the current milliseconds, so
                // successive calls get different names in dirPath.
                val fileName = "${Any().hashCode()}_${System.currentTimeMillis()}.jpg"
                // dirPath is created here when missing. If opening destFile still fails,
                // compressFile returns false, and the original file is used.
                if (!dirPath.exists()) {
                    dirPath.mkdirs()
                }
                val destFile = File(dirPath, fileName)
                var isSucceed = compressFile(photoSrc, destFile, quality)
                // Each pass overwrites destFile at 5 points lower quality; for example, a file
                // still over the limit at 100 and 95 but not at 90 is written three times and ends
                // at quality 90.
                while (isSucceed && isOver1M(destFile)) {
                    quality -= 5
                    isSucceed = compressFile(photoSrc, destFile, quality)
                }
                // If any write fails, the original file is uploaded instead of a partial result.
                if (isSucceed) {
                    file = destFile
                }
            }
        }
        // syncPut blocks until Qiniu answers, so this method should not run on the main thread;
        // the file name is used as the storage key.
        val responseInfo: ResponseInfo? = customApplication?.uploadManager?.syncPut(
                file, file.name, uploadData?.token, null)
        return if (responseInfo != null && responseInfo.isOK) {
            try {
                // The download prefix and the key are joined with no separator, so the prefix must
                // end with any slash the URL needs.
                uploadData!!.downloadUrl + responseInfo.response.getString("key")
            } catch (e: JSONException) {
                e.printStackTrace()
                LogUtils.e("获取上传文件地址失败！")
                null
            }
        } else {
            LogUtils.e(responseInfo?.error)
            // A missing response (no application or no upload manager) also takes this branch, so
            // the flag and the toast do not always mean the token expired.
            isExpireToken = true
            ToastUtils.showToast("上传文件失败！")
            null
        }
    }

    /**
     * 同步上传文件到七牛服务器，需要根据返回值判断是否上传成功
     *
     * @param filePath 需要上传的图片路径
     * @param options  上传配置
     */
    fun syncSendUpload(filePath: String, options: UploadOptions): String? {
        // Same flow as syncUpload, except that the caller's UploadOptions are passed through to
        // syncPut.
        uploadData = getUploadToken()
        val customApplication = CustomApplication.getApplication()
        var file = File(filePath)
        if (isOver1M(file)) {
            val photoSrc = ImageLoadUtils.loadBitmap(customApplication, file, 1080, 1080)
            if (null != photoSrc) {
                var quality = 100
                val fileName = "${Any().hashCode()}_${System.currentTimeMillis()}.jpg"
                if (!dirPath.exists()) {
                    dirPath.mkdirs()
                }
                val destFile = File(dirPath, fileName)
                var isSucceed = compressFile(photoSrc, destFile, quality)
                while (isSucceed && isOver1M(destFile)) {
                    quality -= 5
                    isSucceed = compressFile(photoSrc, destFile, quality)
                }
                if (isSucceed) {
                    file = destFile
                }
            }
        }
        // The options are passed as the fourth argument, where syncUpload passes null.
        val responseInfo: ResponseInfo? = customApplication?.uploadManager?.syncPut(
                file, file.name, uploadData?.token, options)
        return if (responseInfo != null && responseInfo.isOK) {
            try {
                uploadData!!.downloadUrl + responseInfo.response.getString("key")
            } catch (e: JSONException) {
                e.printStackTrace()
                LogUtils.e("获取上传文件地址失败！")
                null
            }
        } else {
            LogUtils.e(responseInfo?.error)
            isExpireToken = true
            ToastUtils.showToast("上传文件失败！")
            null
        }
    }

    // 上传结果状态码
    val SUCCESS = 0
    /**
     * Result codes returned by uploadImage in UploadImageResult.resultCode; SUCCESS is also the
     * starting value.
     */
    val ERROR_CODE_FILE_NOT_EXIST = 1
    val ERROR_CODE_COMPRESS_FILE_FAILED = 2
    val ERROR_CODE_UPLOAD_TO_SERVER_FAILED = 3
    val ERROR_CODE_JSON = 4
    val ERROR_CODE_TOKEN = 5

    /**
     * resultCode holds one of the codes above; succeedUrl is set only when the code stays SUCCESS.
     */
    class UploadImageResult {
        var resultCode: Int = 0
        var succeedUrl: String? = null
    }

    /**
     * 静默上传
     */
    fun uploadImage(uploadData: UploadData?, filePath: String): UploadImageResult {
        // The checks run in order (token, file, preprocessing, upload, response parsing), and the
        // first failure returns its code at once.
        val result = UploadImageResult()
        result.resultCode = SUCCESS
        if (null == uploadData) {
            result.resultCode = ERROR_CODE_TOKEN
            return result
        }
        val file = File(filePath)
        // Rejects directories and missing paths before any decoding is attempted.
        if (!file.isFile || !file.exists()) {
            result.resultCode = ERROR_CODE_FILE_NOT_EXIST
            return result
        }
        // 需要做压缩等预处理
        val destPath = preHandle(filePath)
        // An empty result means decoding ran out of memory or the JPEG write failed; small files
        // come back with their original path, so they never reach this branch.
        if (TextUtils.isEmpty(destPath)) {
            result.resultCode = ERROR_CODE_COMPRESS_FILE_FAILED
            return result
        }

        // 上传处理
        var response: Response<*>? = null
        try {
            // An IOException leaves response null, which is reported below as
            // ERROR_CODE_UPLOAD_TO_SERVER_FAILED.
            response = FileRequest.getInstance().uploadImage(uploadData, File(destPath!!))
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (null != response && response.isSuccessful) {
            try {
                result.resultCode = SUCCESS
                // The body is parsed as a JSON object carrying "key"; a body that is not JSON, or
                // that has no key, gives ERROR_CODE_JSON with no URL.
                val downloadUrl = uploadData.downloadUrl + JSONObject(response.body() as String?).getString("key")
                result.succeedUrl = downloadUrl
            } catch (e: JSONException) {
                e.printStackTrace()
                result.resultCode = ERROR_CODE_JSON
            }

        } else {
            result.resultCode = ERROR_CODE_UPLOAD_TO_SERVER_FAILED
        }
        return result
    }

    /**
     * 预处理：进行图片的压缩等操作
     *
     * @param filePath 源文件
     * @return 所得文件路径
     */
    private fun preHandle(filePath: String): String? {
        // 生成缓存文件路径
        val fileName = "${Any().hashCode()}_${System.currentTimeMillis()}.jpg"
        // The destination path is built even when no compression is needed; in that case no file
        // is written to it.
        val destPath = dirPath.toString() + "/" + fileName

        // 判断是否需要压缩
        if (!isNeedCompress(filePath)) {
            // Files that cannot be opened also return their own path here, because isNeedCompress
            // reports false for them.
            return filePath
        }

        // 压缩文件，获取Bitmap
        val isPortrait = isPortrait(filePath)
        // The target box follows the image's orientation, so the long side is limited to 1080 and
        // the short side to 720.
        val bitmap = if (isPortrait) {
            compressPhotoFromFile(filePath, 720, 1080)
        } else {
            compressPhotoFromFile(filePath, 1080, 720)
        }
        if (null == bitmap) {
            return null
        }

        // 缓存目录不存在时创建
        if (!dirPath.exists()) {
            dirPath.mkdirs()
        }

        // 压缩图片写入缓存文件
        val destFile = File(destPath)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(destFile)
            // The downsampled bitmap is written once at fixed quality 85; unlike the sync methods,
            // there is no loop to push the size under 400 KB.
            val result = bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos)
            return if (result) destPath else null
        } catch (e: IOException) {
            e.printStackTrace()
            if (null != fos) {
                try {
                    fos.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
            return null
        } finally {
            if (null != fos) {
                try {
                    fos.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
        }
    }

    /**
     * 判断文件是否不小于400K
     */
    fun isOver1M(file: File): Boolean {
        var fis: FileInputStream? = null
        try {
            fis = FileInputStream(file)
            // The count of bytes available on a freshly opened FileInputStream is used as the file
            // size.
            val length = fis.available()
            // The limit is 400 × 1024 = 409,600 bytes; a file of exactly that size counts as over.
            return length >= 400 * 1024
        } catch (e: IOException) {
            e.printStackTrace()
            if (null != fis) {
                try {
                    fis.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
            return false
        } finally {
            if (null != fis) {
                try {
                    fis.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }
            }
        }
    }

    /**
     * Opening the stream truncates an existing file, which lets the sync methods rewrite the same
     * destFile on each quality pass; returns false when the stream cannot be opened or encoding
     * fails.
     */
    fun compressFile(bitmap: Bitmap, file: File, quality: Int): Boolean {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(file)
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
        } catch (e: IOException) {
            e.printStackTrace()
            if (null != fos) {
                try {
                    fos.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
            return false
        } finally {
            if (null != fos) {
                try {
                    fos.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
        }
    }

    /**
     * 判断是否需要压缩：（文件不存在不需要压缩,小于400k不需要压缩）
     *
     * @param srcPath 源文件路径
     * @return 是否需要
     */
    private fun isNeedCompress(srcPath: String): Boolean {
        var fis: FileInputStream? = null
        try {
            val file = File(srcPath)
            fis = FileInputStream(file)
            val length = fis.available()
            // Same 409,600-byte limit as isOver1M, but this version takes a path and is used only
            // by preHandle.
            return length >= 400 * 1024
        } catch (e: IOException) {
            e.printStackTrace()
            if (null != fis) {
                try {
                    fis.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
            return false
        } finally {
            if (null != fis) {
                try {
                    fis.close()
                } catch (e1: IOException) {
                    e1.printStackTrace()
                }

            }
        }
    }

    /**
     * 判断图片是否是肖像模式
     *
     * @param fileSrc 图片路径
     * @return 是否是肖像模式
     */
    private fun isPortrait(fileSrc: String): Boolean {
        val options = BitmapFactory.Options()
        // Decoding only the bounds reads the width and height without allocating pixel memory.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(fileSrc, options)
        // A square image counts as portrait.
        return options.outHeight >= options.outWidth
    }

    /**
     * 按目标宽高采样解码图片
     *
     * @param srcFilePath 源文件路径
     * @param width       目标宽度（像素）
     * @param height      目标高度（像素）
     * @return 图片Bitmap
     */
    private fun compressPhotoFromFile(srcFilePath: String, width: Int, height: Int): Bitmap? {
        var options: BitmapFactory.Options? = null
        // With a zero or negative target, options stay null and the file is decoded at full size.
        if (width > 0 && height > 0) {
            options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(srcFilePath, options)
            // The first decode fills in outWidth and outHeight, which the sample size is
            // calculated from; the second decode below then loads the pixels.
            options.inSampleSize = calculateInSampleSize(options, width, height)
            options.inJustDecodeBounds = false
            options.inInputShareable = true
            options.inPurgeable = true
        }
        return try {
            BitmapFactory.decodeFile(srcFilePath, options)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            null
        }

    }

    /**
     * 计算压缩倍率
     *
     * @param options   Options
     * @param reqWidth  需要的宽度
     * @param reqHeight 需要的高度
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options,
                                      reqWidth: Int, reqHeight: Int): Int {
        // 源图片的高度和宽度
        val height = options.outHeight
        val width = options.outWidth
        // 初始化压缩倍率
        var inSampleSize = 1
        // Images that already fit inside the target box keep a sample size of 1 and decode at full
        // size.
        if (height > reqHeight || width > reqWidth) {
            // 压缩倍率为2的N次幂
            val halfHeight = height / 2
            val halfWidth = width / 2
            // Doubling stops once either half-dimension would fall below its target; for example,
            // a 4000×3000 image with a 1080×720 target gives 2, since 1500/2 = 750 ≥ 720 but
            // 2000/2 = 1000 < 1080, and so decodes at 2000×1500.
            while (halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        // The result is always a power of two, because it starts at 1 and is only ever doubled.
        return inSampleSize
    }
}
