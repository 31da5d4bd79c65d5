/*
 * Binds editable order-entry rows whose count, discount and total-amount fields update one another
 * and write back into the OrderEntry. Count and discount edits recompute the amount; amount edits
 * recompute the discount. The view's plain tag serves as a skip flag: it is set to true before a
 * programmatic setText so that field's own watcher ignores the change. The watcher itself is
 * stored under the keyed tag R.string.s_input_order_count so the next bind of a recycled row can
 * remove it. doubleFormat renders every computed money or discount value with two decimals.
 */
package com.dravabex.seller.order.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravabex.seller.R
import com.dravabex.seller.order.entry.OrderEntry
import com.dravabex.seller.utils.ImageBuilder
import com.dravabex.seller.utils.ImageLoadUtils
import com.dravabex.seller.utils.ToastUtils
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 录单Item
 */
class SInputOrderAdapter(data: MutableList<OrderEntry>) :
    BaseQuickAdapter<OrderEntry, BaseViewHolder>(R.layout.s_input_order_item, data) {

    var money: TextWatcher? = null

    override fun convert(helper: BaseViewHolder, item: OrderEntry) {
        val icon = helper.getView<ImageView>(R.id.sInputOrderItemIcon)
        val name = helper.getView<TextView>(R.id.sInputOrderItemName)
        val spec = helper.getView<TextView>(R.id.sInputOrderSpecifications)
        val money = helper.getView<TextView>(R.id.sInputOrderItemMoney)
        val time = helper.getView<TextView>(R.id.sInputOrderNumber)
        val count = helper.getView<EditText>(R.id.sInputOrderCount)
        val discount = helper.getView<EditText>(R.id.sInputOrderDiscount)
        val countMoney = helper.getView<EditText>(R.id.sInputOrderCountMoney)

        // Clearing the skip flags means addTextChangedListener below always attaches a watcher,
        // and a flag left over from the row's previous item cannot swallow the first edit.
        count.tag = null
        discount.tag = null
        countMoney.tag = null

        // Recycled views still carry the watcher bound to their old OrderEntry. Removing it stops
        // edits from updating the wrong item and stops watchers from stacking on every bind.
        if (count.getTag(R.string.s_input_order_count) != null) {
            count.removeTextChangedListener((count.getTag(R.string.s_input_order_count) as TextWatcher))
        }
        if (discount.getTag(R.string.s_input_order_count) != null) {
            discount.removeTextChangedListener((discount.getTag(R.string.s_input_order_count) as TextWatcher))
        }
        if (countMoney.getTag(R.string.s_input_order_count) != null) {
            countMoney.removeTextChangedListener((countMoney.getTag(R.string.s_input_order_count) as TextWatcher))
        }

        // Links the fields: count and discount both write the amount field, and the amount field
        // writes the discount field.
        this.addTextChangedListener(count, countMoney, item)
        this.addTextChangedListener(discount, countMoney, item)
        this.addTextChangedListener(countMoney, discount, item)

        ImageLoadUtils.loadRoundImage(ImageBuilder(mContext,item.goodsCover,icon)
            .setPlaceHolder(R.drawable.icon_default_square_round)
            .setError(R.drawable.icon_default_error_square_round))

        name.text = "名称：" + item.goodsName

        // The delete button is reported through the adapter's child-click listener instead of
        // being handled here.
        helper.addOnClickListener(R.id.sInputOrderDelete)

        val goodsAttrList = item.goodsAttrList
        //展示属性
        if (goodsAttrList.size > 0) {
            spec.visibility = View.VISIBLE
            var A = ""
            goodsAttrList?.forEach {
                A += "$it  "
            }
            spec.text = "规格： ${A.trim()}"
        } else {
            spec.visibility = View.GONE
        }
        //展示价格
        val goodsPrice = item.goodsPrice
        money.text = "¥${goodsPrice}"
        //展示时间
        val nowTime = TimeUtils.getNowMills()
        // A recordTime of 0 is treated as unset, so the current time is shown instead.
        val createTime = if (0L != item.recordTime)  item.recordTime else  nowTime
        time.text = "下单时间：" + com.dravabex.seller.utils.TimeUtils.getDateStr(createTime, "yyyy-MM-dd  HH:mm")

        //展示数量和金额
        val recordNum = item.recordNum
        val discountNum = item.discount

        // The watchers are already attached, so these setText calls run them and recompute
        // item.recordNum, discount and amount from the values shown.
        count.setText(recordNum.toString())
        count.setSelection(count.text.toString().length)
        discount.setText(discountNum.toString())
        discount.setSelection(discount.text.toString().length)
        // Initial amount is count × discount × price. For example, 2 × 0.8 × 10 gives 16.0, which
        // is shown as "16.00".
        countMoney.setText(doubleFormat((recordNum * discountNum * goodsPrice).toString()))
    }

    /**
     * @param editText editText输入进行联动
     * @param editText2 editText 联动目标
     * @param item 单位行数据
     */
    fun addTextChangedListener(
        editText: EditText,
        editText2: EditText,
        item: OrderEntry
    ) {
        // A field that already has a tag gets no new watcher; its flag is reset to false.
        if (null != editText.tag) {
            editText.tag = false
            return
        }

        val formatWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A true flag means the text was set by code, not typed. The flag is consumed here
                // so the next real edit is handled.
                if (editText.tag != null && editText.tag as Boolean) {
                    editText.tag = false
                    return
                }
                // Clearing a field sets the linked field to "0", with its flag raised so its
                // watcher does not react. The item itself is left unchanged.
                if (TextUtils.isEmpty(s)) {
                    editText2.tag = true
                    editText2.setText("0")
                    editText2.setSelection(1)
                    return
                }

                var result = s.toString().trim()

                when (editText.id) {
                    // Discounts above 1 are clamped. For example, typing "1.5" rewrites the field
                    // to "1" while its flag is raised, and 1.0 is then propagated. A leading "."
                    // becomes "0".
                    R.id.sInputOrderDiscount -> {
                        if (result.startsWith(".")) {
                            result = "0"
                        }
                        val discount = (result).toFloat()
                        var discountNumber = result.toFloat()
                        // 如果第一个结果是 小数点, 小数点字符长度为1  判断 discount.toFloat() < 1
                        if (result.startsWith(".") && result.length == 1) {
                            discountNumber = 0F
                        }
                        if (discount > 1f) {
                            discountNumber = 1f
                        }

                        editText.tag = true
                        if (discountNumber == 1f) {
                            editText.setText("1")
                            editText.setSelection("1".length)
                        } else {
                            editText.setText(result)
                            editText.setSelection(result.length)
                        }
                        editText.tag = false
                        result = discountNumber.toString()
                    }
                    // The amount may not exceed count × price. With price 10 and count 3, typing
                    // 45 shows a toast, resets the field to "30" and propagates 30.0.
                    R.id.sInputOrderCountMoney -> {
                        if (result.startsWith(".")) {
                            result = "0"
                        }
                        //总金额 根据当前商品的价格  与 数量计算  过滤有说明问题的金额
                        val recordMoney = item.recordNum * item.goodsPrice
                        val priceFloat: Float = recordMoney.toFloat()
                        var countMoney = result.toFloat()
                        if (result.toFloat() > priceFloat) {
                            ToastUtils.showToast("请输入正确的金额")

                            countMoney = priceFloat
                            editText.tag = true
                            editText.setText(recordMoney.toString())
                            editText.setSelection(recordMoney.toString().length)
                            editText.tag = false
                        }
                        result = countMoney.toString()
                    }
                }

                // Second phase: the cleaned value is pushed to the linked field, whose flag is
                // raised first so the write does not echo back.
                when (editText.id) {
                    R.id.sInputOrderCount -> {
                        editText2.tag = true
                        // New amount is count × item.discount × price. For example, count "3" with
                        // discount 0.5 and price 10 gives "15.00".
                        val s = result.toInt() * item.discount * item.goodsPrice
                        item.recordNum = result.toInt()
                        val amountStr = doubleFormat(s.toString())
                        item.amount = amountStr.toFloat()
                        editText2.setText(amountStr)
                        editText2.setSelection(amountStr.length)
                    }
                    R.id.sInputOrderCountMoney -> {
                        editText2.tag = true
                        //金额重新计算折扣
                        val total = item.goodsPrice * item.recordNum
                        // Discount is amount ÷ (price × count), rounded half-up to two places. For
                        // example, 12 ÷ 30 gives "0.40", and a zero total yields a discount of 0.
                        val s = if (total != 0) result.toFloat() / total else 0f
                        val bd = BigDecimal(s.toString()).setScale(2, BigDecimal.ROUND_HALF_UP)
                        val resultMon = bd.toFloat()
                        val resultStr = doubleFormat(resultMon.toString())
                        item.discount = resultStr.toFloat()
                        item.amount = result.toFloat()
                        editText2.setText(resultStr)
                        editText2.setSelection(resultStr.length)
                    }
                    R.id.sInputOrderDiscount -> {
                        editText2.tag = true
                        item.discount = result.toFloat()
                        // Amount is recomputed from the new discount with the stored count and
                        // price.
                        val f: Float = result.toFloat() * item.recordNum * item.goodsPrice
                        val resultMon = doubleFormat(f.toString())
                        item.amount = resultMon.toFloat()
                        editText2.setText(resultMon)
                        editText2.setSelection(resultMon.length)
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        editText.addTextChangedListener(formatWatcher)
        // Stores the watcher under the keyed tag, separate from the plain-tag flag, so convert can
        // find and remove it on the next bind.
        editText.setTag(R.string.s_input_order_count, formatWatcher)
    }

    /**
     * 保留小数点后2位，后面补全0
     */
    private fun doubleFormat(money: String): String {
        // Rounds half-up to two decimals through BigDecimal, then formats via Float with "#.00".
        // That pattern drops the leading zero, so ".46" becomes "0.46" below. Locale.ROOT keeps
        // "." as the separator, so the result can be parsed back with toFloat.
        val realMoneyBD = BigDecimal(money)
        val realMoneyBDHalf = realMoneyBD.setScale(2, BigDecimal.ROUND_HALF_UP)
        val realMoneyF = realMoneyBDHalf.toFloat()
        var price = DecimalFormat("#.00", DecimalFormatSymbols(Locale.ROOT)).format(realMoneyF)
        if (price.startsWith(".")) {
            price = "0$price"
        }
        return price
    }
}
