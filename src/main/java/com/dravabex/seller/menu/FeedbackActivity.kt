package com.dravabex.seller.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dravabex.common.base.AppExecutors
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.controller.UploadImageController
import com.dravabex.seller.friend.openFeedPhotoAlbum
import com.dravabex.seller.menu.adapter.OpinionAdapter
import com.dravabex.seller.menu.entry.OpinionEntry
import com.dravabex.seller.menu.model.MenuModel
import com.dravabex.seller.utils.ToastUtils
import com.dravabex.seller.view.titlebar.BackTitleBar

/**
 * 意见反馈: a 1-5 star mark, the feedback text (at most 200 characters, counted below the field),
 * up to four pictures from the album and the submit button; the pictures are uploaded, then
 * MenuModel.commitFeedback sends all and closes the screen.
 */
class FeedbackActivity : BaseActivity() {

    companion object {
        private const val MAX_LENGTH = 200
        private const val MAX_IMAGES = 4
        // The request code that openFeedPhotoAlbum starts the picker with.
        private const val REQUEST_CODE_IMAGE = 10

        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    private lateinit var model: MenuModel
    // The pictures, then the add slot (OpinionAdapter hides the slot once four pictures are held).
    private val mList: MutableList<OpinionEntry> = arrayListOf(OpinionEntry(""))
    private val mAdapter = OpinionAdapter(mList)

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
        model.scoreNum.observe(this, Observer<Int> { num ->
            findViewById<TextView>(R.id.feedbackCount).text = "$num/$MAX_LENGTH"
        })

        val imageRv = findViewById<RecyclerView>(R.id.feedbackImageRv)
        imageRv.layoutManager = GridLayoutManager(this, MAX_IMAGES)
        imageRv.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, view, position ->
            openFeedPhotoAlbum(position, imagePaths(), this, mList, view.findViewById(R.id.opinionItemIv), mAdapter)
        }
        model.imageList.observe(this, Observer<List<OpinionEntry>> { images ->
            mList.clear()
            mList.addAll(images)
            mList.add(OpinionEntry(""))
            mAdapter.notifyDataSetChanged()
        })

        findViewById<TextView>(R.id.feedbackCommit).setOnClickListener {
            val text = content.text.toString().trim()
            if (text.isEmpty()) {
                ToastUtils.showToast("请输入反馈内容")
                return@setOnClickListener
            }
            val images = imagePaths()
            showLoadingDialog()
            AppExecutors.getInstance().runOnBackground {
                // Uploaded in order; the first failed upload (UploadImageController shows its toast)
                // stops the feedback.
                val urls = ArrayList<String>()
                for (image in images) {
                    urls.add(UploadImageController.syncUpload(image) ?: break)
                }
                runOnUiThread {
                    dismissLoadingDialog()
                    if (urls.size == images.size) {
                        model.commitFeedback(this, text, urls, model.starNum.value ?: 0)
                    }
                }
            }
        }
    }

    /** The paths of the pictures held now; the viewer's 删除 removes entries from mList. */
    private fun imagePaths(): ArrayList<String> = ArrayList(mList.filter { it.isImage }.map { it.url })

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_IMAGE && resultCode == Activity.RESULT_OK) {
            // The picker's paths join those held, up to four; the rest are dropped.
            data?.getStringArrayListExtra("key_goods_image")?.let { picked ->
                model.imageList.value = (imagePaths() + picked).take(MAX_IMAGES).map { OpinionEntry(it, true) }
            }
        }
    }
}
