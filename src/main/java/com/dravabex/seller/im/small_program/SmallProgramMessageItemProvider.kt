/*
 * Renders SmallProgramMessage cards in RongCloud conversations and opens the mini program when one
 * is tapped. newView inflates the card layout and stores a ViewHolder in the view's tag; bindView
 * reads that tag back to fill in each message, so it only works on views made by newView.
 * getContentSummary gives the text for conversation previews, and onItemClick launches WeChat
 * through its open SDK using the message's appId, sourceId and appPath.
 */
package com.dravabex.seller.im.small_program

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.dravabex.seller.R
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.StringUtils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.Message

/**
 * 功能描述: 小程序消息展示item
 */
@ProviderTag(
        messageContent = SmallProgramMessage::class
)
class SmallProgramMessageItemProvider : IContainerItemProvider.MessageProvider<SmallProgramMessage>() {

    /**
     * Holds the views looked up once in newView, so that bindView can skip findViewById each time
     * a row is reused.
     */
    class ViewHolder {
        var tvTitle: TextView? = null
        var imSmallProgramDesc: TextView? = null
        var imSmallProgramIv: ImageView? = null
        var imSmallProgramBg: ImageView? = null

    }

    override fun newView(context: Context, group: ViewGroup): View {
        // Inflating with a null parent drops the layout params declared on the XML root.
        val view: View = LayoutInflater.from(context).inflate(R.layout.im_small_program_message, null)
        val holder: ViewHolder = ViewHolder()
        holder.tvTitle = view.findViewById(R.id.imSmallProgramTitle)
        holder.imSmallProgramDesc = view.findViewById(R.id.imSmallProgramDesc)
        holder.imSmallProgramIv = view.findViewById(R.id.imSmallProgramIv)
        holder.imSmallProgramBg = view.findViewById(R.id.imSmallProgramBg)
        view.tag = holder
        return view
    }

    override fun bindView(view: View, position: Int, content: SmallProgramMessage?, message: UIMessage?) {
        val holder = view.tag as ViewHolder
        // Outgoing messages get the right-hand white bubble; incoming ones, and a null message,
        // get the left bubble.
        if(message?.messageDirection==Message.MessageDirection.SEND){
            view.setBackgroundResource(R.drawable.im_message_right_white)
        }else{
            view.setBackgroundResource(R.drawable.rc_ic_bubble_left)
        }
        // 标题文字设置
        holder.tvTitle?.text = content?.appName
        // The card shows appName in its title view and the message title in its description view.
        holder.imSmallProgramDesc?.text = content?.title
        ImageLoadUtils.loadRoundImage(ImageBuilder(view.context, content?.appIcon, holder.imSmallProgramIv)
                .setPlaceHolder(R.drawable.icon_default_avatar_rect)
                .setError(R.drawable.icon_default_avatar_rect)
                .setScaleType(ImageView.ScaleType.CENTER_CROP))
        // Any other shareType, or null content, leaves the background view as it was.
        if (content?.shareType == 1) {
            ImageLoadUtils.loadRoundImage(ImageBuilder(view.context, content?.coverUrl, holder.imSmallProgramBg)
                    .setPlaceHolder(R.drawable.ic_small_program_default_bg)
                    .setError(R.drawable.ic_small_program_default_bg)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP))
        } else if (content?.shareType == 2) {
            // 阅读
            ImageLoadUtils.loadRoundImage(ImageBuilder(view.context, "", holder.imSmallProgramBg)
                    .setPlaceHolder(R.drawable.icon_reading_small_program)
                    .setError(R.drawable.icon_reading_small_program)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP))
        }

    }

    /**
     * Preview text is the fixed "[小程序]" prefix followed by the message title.
     */
    override fun getContentSummary(data: SmallProgramMessage?): Spannable {
        return SpannableString("[小程序]" + StringUtils.getNotNullStr(data?.title))
    }

    override fun onItemClick(view: View, position: Int, content: SmallProgramMessage?, message: UIMessage?) {
        LogUtils.e("打开小程序")
        val appId: String? = content?.appId
        // The SDK instance is created with the appId carried in the message.
        val mWXApi = WXAPIFactory.createWXAPI(view.context, appId)
        val req = WXLaunchMiniProgram.Req()
        // The mini program to open is identified by its original id, sourceId, not by appId.
        req.userName = content?.sourceId // 填小程序原始id
        req.path = content?.appPath            //拉起小程序页面的路径
        // 0 is the WeChat SDK value for the release build of the mini program.
        req.miniprogramType = 0// 小程序版本类型
        mWXApi.sendReq(req)
    }
}
