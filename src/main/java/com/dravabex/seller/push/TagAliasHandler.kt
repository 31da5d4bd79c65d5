/*
 * Registers the JPush alias and tags for the logged-in account when a set-alias message arrives,
 * and reports the outcome to mAliasCallback.
 */
package com.dravabex.seller.push

import android.os.Handler
import android.os.Message
import cn.jpush.android.api.JPushInterface
import com.blankj.utilcode.util.SPUtils
import com.dravabex.common.base.BaseActivity
import java.lang.ref.WeakReference

class TagAliasHandler(mBaseActivity: BaseActivity) : Handler() {
    var mWeakReference: WeakReference<BaseActivity> = WeakReference(mBaseActivity)

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // It acts only on what 1001 with a non-null account id, and only until a success has
        // stored MSG_IS_SETTING as true.
        if (msg.what == 1001 && msg.obj != null && !SPUtils.getInstance().getBoolean(MSG_IS_SETTING, false)) {
            val tags = HashSet<String>()
            tags.add("production")
            JPushInterface.setAliasAndTags(
                mWeakReference.get(),
                msg.obj.toString(),
                tags,
                mAliasCallback
            )
        }
    }
}
