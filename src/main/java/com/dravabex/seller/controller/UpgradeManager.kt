/*
 * Checks a server for a newer app build, gets the package from the APK cache directory or by
 * downloading it, and hands it to the system package installer. checkVersion compares the server's
 * version code (and, in debug builds, its build time) with the running build. It then reuses a
 * matching cached APK, starts a silent download on Wi-Fi, or shows a dialog whose button starts
 * the download. Download callbacks update the shared fields isDownloading, apkFile and
 * mUpgradeInfo and verify the checkCode MD5 when one is given. They then show the install dialog,
 * install directly, or open a browser page when the MD5 does not match.
 */
package com.dravabex.seller.controller

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.Constants
import com.dravabex.seller.R
import com.dravabex.seller.model.UpgradeInfo
import com.dravabex.seller.net.DownloadCallback
import com.dravabex.seller.net.FileRequest
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseObjectCallback
import com.dravabex.seller.utils.BuildUtils
import com.dravabex.seller.utils.MD5Utils
import com.dravabex.seller.utils.NetworkUtils
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.utils.TimeUtils
import com.dravabex.seller.utils.ToastUtils

import java.io.File
import java.io.IOException

/**
 * The network and download callbacks return early when this activity is finishing, so no UI is
 * touched after it closes.
 */
class UpgradeManager(private val mActivity: Activity) {
    /**
     * Created by checkDir both at construction and before each download, so a directory removed in
     * between is made again.
     */
    private var apkDir: File? = null
    private var mInstallDialog: UpgradeDialog? = null
    private var mUpgradeDialog: UpgradeDialog? = null

    /**
     * Volatile because download callbacks write it from their own threads while checkVersion and
     * downloadApk read it to refuse a second download.
     */
    @Volatile
    internal var isDownloading = false

    /**
     * Decides whether a finished download shows the install dialog or installs directly; nothing
     * in this class resets it once it is set.
     */
    @Volatile
    internal var isSilenceDownload = false
    /**
     * The last server response; downloadApk and both dialogs read it, so checkVersion must succeed
     * before any of them run.
     */
    internal var mUpgradeInfo: UpgradeInfo? = null
    /**
     * Either the cached APK that was found or the path a new download is written to.
     */
    internal var apkFile: File? = null

    init {
        checkDir()
    }

    private fun checkDir() {
        apkDir = File(Constants.APK_CACHE_DIR)
        if (!apkDir!!.exists()) {
            apkDir!!.mkdirs()
        }
    }

    fun checkVersion(showToast: Boolean) {
        if (isDownloading) {
            return
        }
        HttpRequest.getInstance().checkUpgrade(object : ResponseObjectCallback<UpgradeInfo>(UpgradeInfo::class.java) {
            override fun onSuccess(upgradeInfo: UpgradeInfo?) {
                if (mActivity.isFinishing || upgradeInfo == null) {
                    return
                }
                mUpgradeInfo = upgradeInfo
                // For example, server versionCode 12 against installed 11 gives true; 12 against
                // 12 gives false.
                var hasNewVersion = mUpgradeInfo!!.versionCode > BuildUtils.getVersionCode()
                var apkName = "${mUpgradeInfo!!.versionCode}.apk"
                // Putting buildTime in the name, such as "12-300.apk", keeps two debug builds with
                // the same version code apart in the cache.
                if (BuildUtils.isDebug()) {
                    // debug版本,通过versionCode和buildTime对比来升级
                    apkName = "${mUpgradeInfo!!.versionCode}-${mUpgradeInfo!!.buildTime}.apk"

                    // Only consulted when the version codes do not already show a newer build and
                    // the server sent a build time.
                    if (!hasNewVersion && mUpgradeInfo!!.buildTime > 0L) {
                        // 设定 1 分钟作为一个感知阈值
                        val isDelay = TimeUtils.getDuration(mUpgradeInfo!!.buildTime, BuildUtils.getBuildTime()) > 60000

                        // When the two build times are within the threshold, hasNewVersion keeps
                        // its result from the version-code comparison.
                        if (isDelay) {
                            if (mUpgradeInfo!!.buildTime > BuildUtils.getBuildTime()) {
                                hasNewVersion = true
                            } else {
                                hasNewVersion = false
                            }
                        }
                    }
                }
                if (hasNewVersion) {
                    // 如果缓存目录存在这个apk , 直接跳到安装界面
                    var findApk = false
                    // Each cached file that is not the expected name with a matching checksum is
                    // deleted, so only the current build stays in the directory.
                    val fileArray = apkDir!!.listFiles()
                    if (fileArray != null && fileArray.size > 0) {
                        for (file in fileArray) {
                            // An empty checkCode accepts the file by name alone; a file that
                            // cannot be read gives a null MD5, which never equals a non-empty
                            // checkCode.
                            if (apkName == file.name && (TextUtils.isEmpty(mUpgradeInfo!!.checkCode) || mUpgradeInfo!!.checkCode == fileMd5(file))) {
                                findApk = true
                                apkFile = file
                                showInstallDialog()
                            } else {
                                file.delete()
                            }
                        }
                    }
                    // With no cached copy, apkFile points at the download target; on Wi-Fi the
                    // download starts without any UI, otherwise the dialog asks the user first.
                    if (!findApk) {
                        apkFile = File(apkDir, apkName)
                        if (NetworkUtils.isWiFi()) {
                            isSilenceDownload = true
                            downloadApk()
                        } else {
                            showUpgradeDialog()
                        }
                    }
                } else {
                    if (showToast) {
                        ToastUtils.showToast("当前已经是最新版本!")
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                if (mActivity.isFinishing) {
                    return
                }
                // Failures are only logged when the caller asked for feedback; otherwise they are
                // dropped.
                if (showToast) {
                    LogUtils.e("code=" + code + ", message=" + StringUtils.getNotNullStr(message))
                }
            }
        })
    }

    /**
     * Needs mUpgradeInfo and apkFile set by checkVersion; returns at once while a download is
     * already running.
     */
    internal fun downloadApk() {
        if (isDownloading) {
            return
        }
        checkDir()
        isDownloading = true
        FileRequest.getInstance().downloadFile(mUpgradeInfo!!.packageUrl, apkFile, object : DownloadCallback {
            // Clears the flag, then on the UI thread trusts the file when there is no checkCode,
            // or compares its MD5; a mismatch or a read error opens the browser page instead.
            override fun success() {
                if (mActivity.isFinishing) {
                    return
                }
                isDownloading = false
                mActivity.runOnUiThread {
                    if (TextUtils.isEmpty(mUpgradeInfo!!.checkCode)) {
                        if (isSilenceDownload) {
                            showInstallDialog()
                        } else {
                            installNormal(apkFile)
                        }
                    } else {
                        // 进行校验MD5
                        try {
                            val md5 = MD5Utils.fileMD5(apkFile!!.absolutePath)
                            if (mUpgradeInfo!!.checkCode == md5) {
                                if (isSilenceDownload) {
                                    showInstallDialog()
                                } else {
                                    installNormal(apkFile)
                                }
                            } else {
                                toBrowserDownload()
                            }
                        } catch (e: IOException) {
                            toBrowserDownload()
                            e.printStackTrace()
                        }
                    }
                }
            }

            // Resets the flag so the user can retry, re-enables the dialog button, and shows the
            // server message or a default text.
            override fun fail(message: String) {
                if (mActivity.isFinishing) {
                    return
                }
                isDownloading = false
                mActivity.runOnUiThread {
                    updateDownloadProgress(0, true)
                    Toast.makeText(mActivity, if (TextUtils.isEmpty(message)) "下载安装包失败!" else message, Toast.LENGTH_LONG).show()
                }
            }

            override fun progress(downloaded: Long, all: Long) {
                if (mActivity.isFinishing) {
                    return
                }
                isDownloading = true
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 512*100/2048 = 25.
                mActivity.runOnUiThread { updateDownloadProgress((downloaded * 100 / all).toInt(), false) }
            }
        })
    }

    /**
     * Returns null instead of throwing, so an unreadable file is treated as a checksum mismatch by
     * the caller.
     */
    private fun fileMd5(file: File): String? {
        return try {
            MD5Utils.fileMD5(file.absolutePath)
        } catch (e: IOException) {
            null
        }
    }

    /**
     * Always builds a fresh dialog, so its description text comes from the current mUpgradeInfo.
     */
    private fun showUpgradeDialog() {
        if (mUpgradeDialog != null && mUpgradeDialog!!.isShowing) {
            mUpgradeDialog!!.dismiss()
        }
        mUpgradeDialog = UpgradeDialog(mActivity)
        mUpgradeDialog!!.show()
    }

    /**
     * Reuses the upgrade layout but replaces the download listener set in initView, so tapping the
     * button installs apkFile instead of downloading.
     */
    internal fun showInstallDialog() {
        if (mInstallDialog != null && mInstallDialog!!.isShowing) {
            mInstallDialog!!.dismiss()
        }
        mInstallDialog = UpgradeDialog(mActivity)
        mInstallDialog?.tvOk?.setOnClickListener { installNormal(apkFile) }
        mInstallDialog?.tvOk?.text = "无需流量，闪电升级"
        mInstallDialog?.show()
    }

    /**
     * Only mUpgradeDialog shows progress; the install dialog and silent downloads have no progress
     * display.
     */
    internal fun updateDownloadProgress(progress: Int, failed: Boolean) {
        if (mUpgradeDialog != null && mUpgradeDialog!!.isShowing) {
            if (failed) {
                mUpgradeDialog!!.downloadFailed()
            } else {
                mUpgradeDialog!!.updateDownloadProgress(progress)
            }
        }
    }

    /**
     * Posts to the UI thread so download callbacks can call it directly, and closes the upgrade
     * dialog before launching the installer.
     */
    internal fun installNormal(file: File?) {
        mActivity.runOnUiThread {
            if (mUpgradeDialog != null && mUpgradeDialog!!.isShowing) {
                mUpgradeDialog!!.downloadSuccess()
            }
            val intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.action = Intent.ACTION_VIEW
            val uri: Uri
            // From API 24 a content URI from FileProvider is used, whose authority must match the
            // provider declared in the manifest; FLAG_GRANT_READ_URI_PERMISSION lets the installer
            // read it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mActivity, "com.dravabex.seller.FileProvider", file!!)
            } else {
                uri = Uri.fromFile(file)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            mActivity.startActivity(intent)
        }
    }

    /**
     * Closes the upgrade dialog and sends the user to a download page, a different one for debug
     * and release builds.
     */
    internal fun toBrowserDownload() {
        mActivity.runOnUiThread {
            if (mUpgradeDialog != null && mUpgradeDialog!!.isShowing) {
                mUpgradeDialog!!.downloadSuccess()
            }
            Toast.makeText(mActivity, "安装包MD5值校验失败, 进入浏览器下载", Toast.LENGTH_SHORT).show()
            val intent = Intent(Intent.ACTION_VIEW)
            if (BuildUtils.isDebug()) {
                intent.data = Uri.parse("https://fir.im/FIR_APP_ID")
            } else {
                intent.data = Uri.parse("https://www.pgyer.com/PGYER_APP_ID")
            }
            mActivity.startActivity(intent)
        }
    }

    /**
     * A non-cancelable, untitled dialog with a transparent window background; as an inner class it
     * reads mUpgradeInfo and calls downloadApk on the manager.
     */
    inner class UpgradeDialog(context: Context) : Dialog(context) {
        var tvOk: TextView? = null
        private var pbDownloadProgress: ProgressBar? = null
        private var tvDownloadProgress: TextView? = null

        init {
            val window = window
            if (window != null) {
                // requestFeature has to run before setContentView, which is why the window setup
                // comes first.
                window.requestFeature(Window.FEATURE_NO_TITLE)
                window.setBackgroundDrawableResource(android.R.color.transparent)
            }
            val view = View.inflate(context, R.layout.dialog_upgrade, null)
            initView(view)
            setContentView(view)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }

        override fun show() {
            super.show()
        }

        private fun initView(view: View) {
            val tvContent = view.findViewById<TextView>(R.id.tv_content)
            tvContent.movementMethod = ScrollingMovementMethod.getInstance()
            if (mUpgradeInfo != null && !TextUtils.isEmpty(mUpgradeInfo!!.desc)) {
                tvContent.text = mUpgradeInfo!!.desc
            }
            pbDownloadProgress = view.findViewById(R.id.pb_upgrade_download)
            tvDownloadProgress = view.findViewById(R.id.tv_upgrade_download)
            tvOk = view.findViewById(R.id.tv_ok)
            // An empty packageUrl closes the dialog with a message; otherwise the button is
            // disabled and the download starts.
            tvOk!!.setOnClickListener {
                if (mUpgradeInfo != null && TextUtils.isEmpty(mUpgradeInfo!!.packageUrl)) {
                    Toast.makeText(context, "新安装包下载地址为空！", Toast.LENGTH_SHORT).show()
                    dismiss()
                    return@setOnClickListener
                }
                startDownload()
                downloadApk()
            }
        }

        fun startDownload() {
            tvOk!!.text = "下载中..."
            tvOk!!.isEnabled = false
        }

        /**
         * Ignored once the activity is finishing; otherwise it locks the button and closes the
         * dialog.
         */
        fun downloadSuccess() {
            if (mActivity.isFinishing) {
                return
            }
            tvOk!!.text = "下载完成"
            tvOk!!.isEnabled = false
            dismiss()
        }

        /**
         * Only re-enables the button for a retry; the progress bar and percentage text keep their
         * last values.
         */
        fun downloadFailed() {
            tvOk!!.isEnabled = true
        }

        fun updateDownloadProgress(progress: Int) {
            pbDownloadProgress!!.progress = progress
            tvDownloadProgress!!.text = "$progress%"
        }
    }
}
