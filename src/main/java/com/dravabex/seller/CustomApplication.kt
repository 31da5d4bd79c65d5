package com.dravabex.seller

import android.app.Application
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.Utils
import com.dravabex.common.base.SConstants
import com.dravabex.seller.controller.MessageManager
import com.dravabex.seller.controller.ReceiveMessageManager
import com.dravabex.seller.im.AddFriendMessage
import com.dravabex.seller.im.AddFriendMessageItemProvider
import com.dravabex.seller.im.CustomPushMessage
import com.dravabex.seller.im.CustomSightMessage
import com.dravabex.seller.im.CustomSightMessageItemProvider
import com.dravabex.seller.im.LinkMessage
import com.dravabex.seller.im.image.CustomImageMessage
import com.dravabex.seller.im.image.CustomImageMessageItemProvider
import com.dravabex.seller.im.money_related.MoneyRelatedMessage
import com.dravabex.seller.im.money_related.MoneyRetatedMessageItemProvider
import com.dravabex.seller.im.plugin.CustomImagePlugin
import com.dravabex.seller.im.plugin.CustomSightPlugin
import com.dravabex.seller.im.plugin.QuickPhrasesPlugin
import com.dravabex.seller.im.plugin.RecommendPlugin
import com.dravabex.seller.im.small_program.SmallProgramMessage
import com.dravabex.seller.im.small_program.SmallProgramMessageItemProvider
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.utils.initBugly
import com.dravabex.seller.utils.initRealm
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.rong.imkit.IExtensionModule
import io.rong.imkit.RongExtensionManager
import io.rong.imkit.RongIM
import io.rong.imkit.plugin.IPluginModule
import io.rong.imlib.model.Conversation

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
        initIM()
        initBugly(this)
    }

    /** The IM with the app's message types, their item providers, the chat plugins and the receive listener. */
    private fun initIM() {
        RongIM.init(this)
        listOf(LinkMessage::class.java, AddFriendMessage::class.java, CustomPushMessage::class.java, CustomImageMessage::class.java,
            CustomSightMessage::class.java, SmallProgramMessage::class.java, MoneyRelatedMessage::class.java)
            .forEach { RongIM.registerMessageType(it) }
        listOf(LinkMessageProvider(), AddFriendMessageItemProvider(), CustomImageMessageItemProvider(), CustomSightMessageItemProvider(),
            SmallProgramMessageItemProvider(), MoneyRetatedMessageItemProvider())
            .forEach { RongIM.registerMessageTemplate(it) }
        RongExtensionManager.getInstance().registerExtensionModule(MyStickerExtensionModule())
        RongExtensionManager.getInstance().registerExtensionModule(object : IExtensionModule {
            override fun getPluginModules(conversationType: Conversation.ConversationType): List<IPluginModule> =
                listOf(CustomImagePlugin(), CustomSightPlugin(), QuickPhrasesPlugin(), RecommendPlugin())
        })
        RongIM.setOnReceiveMessageListener(ReceiveMessageManager())
        MessageManager.bindSendMessageListener()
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

        init {
            // The lists pull down and up through the classic header and footer: SmartRefreshLayout 2.x, unlike the 1.1.x
            // that the code was written for, has none by default, and without a footer a load-more never finishes.
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> ClassicsHeader(context) }
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ -> ClassicsFooter(context) }
        }
    }
}
