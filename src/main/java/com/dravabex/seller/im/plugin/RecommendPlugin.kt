/*
 * Adds a goods-recommendation entry to the RongCloud chat extension panel, giving its icon and
 * title and, on tap, opening the recommendation screen for the customer of the hosting
 * conversation fragment.
 */
package com.dravabex.seller.im.plugin

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dravabex.seller.R
import com.dravabex.seller.fragment.CustomConversationFragment
import com.dravabex.seller.goods.recommend.RecommendGoodsActivity
import io.rong.imkit.RongExtension
import io.rong.imkit.plugin.IPluginModule

/**
 * 功能描述: 商品推荐自定义扩展功能
 */
class RecommendPlugin : IPluginModule {

    private lateinit var mFragment: CustomConversationFragment
    
    override fun obtainDrawable(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.ic_goods_plugin)
    }

    override fun obtainTitle(context: Context): String {
        return context.getString(R.string.rc_plugin_recommend)
        
    }

    override fun onClick(fragment: Fragment?, extension: RongExtension) {
       // Throws if the fragment is null or not a CustomConversationFragment, so this plugin only
       // works inside that conversation screen.
       mFragment = fragment as CustomConversationFragment
       val customerId = mFragment.customerId
        // Passes the customer id read from the fragment, with a fixed 0 as the third argument.
        RecommendGoodsActivity.start(extension.context,customerId,0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        TODO("not implemented")
    }
}
