/*
 * Shows the details of one phrase group by hosting a single UnKnownFragment under a title bar.
 * Callers open it through start, which packs the title, the group id and an optional CustomerInfo
 * into the Intent. initView reads the title and the id back, hides the title bar's line, and then
 * calls initFragment. That method builds the fragment from the customer and gives it arguments
 * holding the group id and a details flag set to true. groupId must be set before initFragment
 * runs, because the fragment's arguments are read from that field.
 */
package com.dravabex.seller.phrases

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dravabex.common.base.BaseActivity
import com.dravabex.seller.R
import com.dravabex.seller.model.CustomerInfo
import com.dravabex.seller.phrases.fragment.UnKnownFragment
import kotlinx.android.synthetic.main.activity_phrases_details.*

class PhrasesDetailsActivity : BaseActivity() {

    private var groupId: String? = null

    companion object {
        private const val PHRASES_DETAILS_TITLE = "phrases_details_title"

        fun start(context: Context, title: String, groupId: String, customerInfo: CustomerInfo?) {
            val intent = Intent(context, PhrasesDetailsActivity::class.java)
            val bundle = Bundle()
            // The customer goes into its own nested Bundle, so initFragment has to read it back
            // under the same two keys.
            bundle.putSerializable("customerInfo_details", customerInfo)
            intent.putExtra("customerInfo_details_bundle", bundle)
            intent.putExtra(PHRASES_DETAILS_TITLE, title)
            intent.putExtra(PHRASES_ID, groupId)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        val title = this.intent.getStringExtra(PHRASES_DETAILS_TITLE)
        this.groupId = this.intent.getStringExtra(PHRASES_ID)
        titleBar.setTitle(title)
        titleBar.findViewById<View>(R.id.textTitleBarLine).visibility = View.GONE
        initFragment()
    }

    private fun initFragment() {
        val bundle = Bundle()
        val customerInfo =
            intent.getBundleExtra("customerInfo_details_bundle").getSerializable("customerInfo_details") as CustomerInfo?
        bundle.putString(PHRASES_ID, groupId)
        bundle.putBoolean(PHRASES_IS_DETAILS, true)
        val fragment = UnKnownFragment.initUnKnown(customerInfo)
        fragment.arguments = bundle
        val tx = supportFragmentManager.beginTransaction()
        tx.add(R.id.mPhrasesDetailsF, fragment)
        tx.commit()
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_phrases_details
    }
}
