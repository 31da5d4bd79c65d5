/*
 * Shows the tag groups for one customer so tags can be picked. start() puts the customer id in the
 * launching intent, and initData() reads it back, closing the screen at once if it is absent. It
 * then asks HttpRequest for the customer's tag list. Each returned TagGroup becomes its own
 * TagSelectLayout, given the customer id and that group, and is appended to the llTags container
 * with fixed margins and spacing. A null, empty or failed response only writes a log line.
 */
package com.dravabex.seller.activity

import android.content.Context
import android.content.Intent
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.model.TagGroup
import com.dravabex.seller.net.HttpRequest
import com.dravabex.seller.net.ResponseListCallback
import com.dravabex.seller.utils.StringUtils
import com.dravabex.seller.view.TagSelectLayout
import com.dravabex.seller.view.titlebar.BackTitleBar

class AddTagActivity: BaseActivity() {

    companion object {
        private var KEY_CONSUMER_ID = "consumer_id"

        /**
         * Callers should launch through this so the id extra is present; initData() reads an
         * absent extra as -1 and closes the screen.
         */
        fun start(context: Context, consumerId:Long) {
            val intent = Intent(context, AddTagActivity::class.java)
            intent.putExtra(KEY_CONSUMER_ID, consumerId)
            context.startActivity(intent)
        }
    }

    private var consumerId: Long = 0

    override fun getLayoutRes(): Int {
        return R.layout.activity_add_tag
    }

    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("为客户打标签")
    }

    override fun initData() {
        // -1 is the default for a missing extra, so a real id of -1 would be rejected the same
        // way.
        consumerId = intent.getLongExtra(KEY_CONSUMER_ID, -1)
        if (consumerId == (-1).toLong()) {
            LogUtils.e("客户ID错误")
            finish()
            return
        }
        HttpRequest.getInstance().getTagList(consumerId, object : ResponseListCallback<TagGroup>(TagGroup::class.java) {
            override fun onSuccess(response: MutableList<TagGroup>?) {
                // The reply can arrive after the user has left, so views are only added while the
                // activity is not finishing.
                if (!isFinishing) {
                    if (response != null && !response.isEmpty()) {
                        for (tagGroup in response) {
                            // A fresh LayoutParams is built for each group so every added view
                            // holds its own instance; groups stack in the order the response lists
                            // them.
                            val params1 = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            params1.topMargin = resources.getDimensionPixelOffset(R.dimen.dp_15)
                            params1.leftMargin = resources.getDimensionPixelOffset(R.dimen.dp_20)
                            val tagSelectLayout = TagSelectLayout(mActivity)
                            tagSelectLayout.setSpace(resources.getDimensionPixelOffset(R.dimen.dp_20), resources.getDimensionPixelOffset(R.dimen.dp_10))
                            tagSelectLayout.setTagGroup(consumerId, tagGroup)
                            findViewById<LinearLayout>(R.id.llTags).addView(tagSelectLayout, params1)
                        }
                    } else {
                        LogUtils.e("客户标签为空")
                    }
                }
            }

            override fun onFail(code: Int, message: String) {
                if (!isFinishing) {
                    LogUtils.e("获取客户标签失败：$code, ${StringUtils.getNotNullStr(message)}")
                }
            }
        })
    }
}
