package com.dravabex.seller.menu

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.menu.model.MenuModel
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTitleBar

/**
 * 意见反馈: a 1-5 star mark, the feedback text (at most 200 characters, counted below the field)
 * and the submit button; MenuModel.commitFeedback sends them and closes the screen.
 */
class FeedbackActivity : BaseActivity() {

    companion object {
        private const val MAX_LENGTH = 200
    }

    private lateinit var model: MenuModel

    override fun getLayoutRes(): Int = R.layout.activity_feedback

    override fun initView() {
        findViewById<BackTitleBar>(R.id.titleBar).setTitle("意见反馈")
        model = ViewModelProviders.of(this).get(MenuModel::class.java)

        val stars = findViewById<LinearLayout>(R.id.feedbackStars)
        for (i in 0 until stars.childCount) {
            stars.getChildAt(i).setOnClickListener { model.fetch(i + 1) }
        }
        model.starNum.observe(this, Observer<Int> { num ->
            for (i in 0 until stars.childCount) {
                (stars.getChildAt(i) as ImageView).setImageResource(
                    if (i < num) R.drawable.ic_feedback_star_on else R.drawable.ic_feedback_star_off
                )
            }
        })

        val content = findViewById<EditText>(R.id.feedbackContent)
        content.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                model.editChangedNum(s?.length ?: 0)
            }
        })
        model.socreNum.observe(this, Observer<Int> { num ->
            findViewById<TextView>(R.id.feedbackCount).text = "$num/$MAX_LENGTH"
        })

        findViewById<TextView>(R.id.feedbackCommit).setOnClickListener {
            val text = content.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showToast("请输入反馈内容")
                return@setOnClickListener
            }
            model.commitFeedback(this, text, ArrayList(), model.starNum.value ?: 0)
        }
    }
}
