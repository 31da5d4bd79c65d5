package com.dravabex.seller

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.dravabex.common.base.SConstants
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.utils.initRealm
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager

/**
 * Keeps the application instance and the Qiniu UploadManager, and starts the app-wide parts.
 * The upload host comes from system property seller.uploadHost (default: the backend's "upload").
 */
class CustomApplication : Application() {

    /** Made at first use, so the upload host set by then is the one used. */
    @get:JvmName("uploadManager")
    val uploadManager: UploadManager by lazy { createUploadManager() }

    fun getUploadManager(): UploadManager = uploadManager

    override fun onCreate() {
        super.onCreate()
        application = this
        // utilcode starts itself from the provider in its library manifest, which this build does
        // not merge; SPUtils and the other helpers need it before their first use.
        Utils.init(this)
        ToastUtils.init(this)
        initRealm(this)
        JPushInterface.init(this)
    }

    private fun createUploadManager(): UploadManager {
        val uploadHost = System.getProperty("seller.uploadHost", SConstants.baseUrl + "upload")
        val https = uploadHost.startsWith("https://")
        val domain = uploadHost.substringAfter("://")
        val config = Configuration.Builder()
            .zone(FixedZone(arrayOf(domain)))
            .useHttps(https)
            .build()
        return UploadManager(config)
    }

    companion object {
        @JvmField
        var application: CustomApplication? = null

        /** Set in onCreate, before any screen or service runs. */
        fun getApplication(): CustomApplication = application!!
    }
}
