/*
 * Renders AddFriendMessage as a centered notice in a conversation, with no portrait, progress or
 * warning. newView inflates the row and stores a ViewHolder as its tag, and bindView reuses that
 * holder to split the text and show an action label chosen by notice type. The label for type 2
 * opens an input dialog that looks up the customer and posts a friend request. Clicking the whole
 * item looks up the conversation target and may open CaptureActivity, and getContentSummary
 * supplies the conversation-list preview.
 */
package com.dravabex.seller.im;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.dravabex.common.base.dialog.InputDialog;
import com.dravabex.seller.R;
import com.dravabex.seller.android.result.CaptureActivity;
import com.dravabex.seller.customer_list.entry.CustomerDetailsInfo;
import com.dravabex.seller.customer_list.helper.CustomerHelper;
import com.dravabex.seller.model.CustomerInfo;
import com.dravabex.seller.model.SimpleModel;
import com.dravabex.seller.net.HttpRequest;
import com.dravabex.seller.net.ResponseObjectCallback;
import com.dravabex.seller.utils.StringUtils;
import com.dravabex.seller.utils.ToastUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@ProviderTag(
        messageContent = AddFriendMessage.class,
        showProgress = false,
        showWarning = false,
        showSummaryWithName = false,
        showPortrait = false,
        centerInHorizontal = true
)
public class AddFriendMessageItemProvider extends IContainerItemProvider.MessageProvider<AddFriendMessage> {

    class ViewHolder {
        TextView tvMessageHello;
        TextView tvMessageSeller;
        TextView tvInputOrder;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // With a null parent, the layout_* attributes on the layout's root are ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.item_im_new_friend, null);
        ViewHolder holder = new ViewHolder();
        holder.tvMessageHello = view.findViewById(R.id.tv_message_hello);
        holder.tvMessageSeller = view.findViewById(R.id.tv_message_seller);
        holder.tvInputOrder = view.findViewById(R.id.tv_input_order);
        // bindView casts this tag back to reach the same TextViews without searching the view tree
        // again.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, AddFriendMessage addFriendMessage, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // The text uses '$' as a separator: "Hi$Welcome" puts "Hi" in the greeting and "Welcome"
        // in the seller line. Text without '$', or null (treated as ""), gives one part and hides
        // the greeting, and any parts after the second are not shown.
        String[] strArr = (addFriendMessage.getMessage() == null ? "" : addFriendMessage.getMessage()).split("\\$");
        if (strArr.length == 1) {
            holder.tvMessageHello.setVisibility(View.GONE);
            holder.tvMessageSeller.setText(strArr[0]);
        } else {
            holder.tvMessageHello.setVisibility(View.VISIBLE);
            holder.tvMessageHello.setText(strArr[0]);
            holder.tvMessageSeller.setText(strArr[1]);
        }

        //点此闪电录单
        if (addFriendMessage.getNoticeType() == 1) {
            // Type 1 shows the flash-order label, and its click only writes a log line.
            holder.tvInputOrder.setVisibility(View.VISIBLE);
            holder.tvInputOrder.setText("点此闪电录单");
            holder.tvInputOrder.setTag("flash_input_order");
            holder.tvInputOrder.setOnClickListener(view1 -> LogUtils.e("点击闪电录单 tvInputOrder"));

            // 发送好友验证
        } else if (addFriendMessage.getNoticeType() == 2) {
            // Type 2 turns the label into a button that opens the verification dialog for this
            // message's consumer id.
            holder.tvInputOrder.setVisibility(View.VISIBLE);
            holder.tvInputOrder.setText("发送朋友验证");
            holder.tvInputOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddFriendDialog(v.getContext(), addFriendMessage.getConsumerId());
                }
            });
        } else if (addFriendMessage.getNoticeType() == 5) {
            // Type 5 hides the label and greeting and overwrites the seller text set above with a
            // fixed failure notice.
            holder.tvInputOrder.setVisibility(View.GONE);
            holder.tvMessageHello.setVisibility(View.GONE);
            holder.tvMessageSeller.setVisibility(View.VISIBLE);
            holder.tvMessageSeller.setText("微信不在线，消息发送失败");
        } else {
            // Any other type, including 0 from a missing field, hides the label.
            holder.tvInputOrder.setVisibility(View.GONE);
        }
    }

    private void showAddFriendDialog(Context context, String consumerId) {
        // Inputs are allowed to be empty and have no filters, so a request can be sent without
        // verification text.
        InputDialog inputDialog = new InputDialog(context);
        String dialogContent = "输入添加好友的微信验证信息。\r\n等待对方通过";
        inputDialog.setText(dialogContent, "发送", "取消");
        inputDialog.setInputHint("");
        inputDialog.setListener(new InputDialog.ClickListener() {
            @Override
            public void ok(String content) {
                // consumerId must be a decimal integer string, since parseInt throws otherwise.
                // The request is sent only when the customer lookup calls its listener back.
                CustomerHelper.INSTANCE.getCustomer(Integer.parseInt(consumerId)).setCustomerListener(new Function1<CustomerInfo, Unit>() {
                    @Override
                    public Unit invoke(CustomerInfo customerInfo) {
                        sendFriendRequest(consumerId, content, customerInfo);
                        // Returning null satisfies Function1's Unit return type for Kotlin
                        // interop.
                        return null;
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
        inputDialog.removeFilters().enableEmptyContent(true).show();
    }

    private void sendFriendRequest(String consumerId, String content, CustomerInfo customer) {
        String wxid = null;
        // The WeChat id is used only when the looked-up customer's id matches consumerId as a
        // string, so id 42 matches "42" but not "042". Otherwise wxid stays null and a toast
        // reports that the customer was not found.
        if (String.valueOf(customer.getId()).equals(consumerId)) {
            wxid = customer.getBindWxId();
        }
        if (TextUtils.isEmpty(wxid)) {
            ToastUtils.showToast("未找到该客户信息");
            return;
        }

        HttpRequest.getInstance().addFriendAfterDel(wxid, consumerId, content, new ResponseObjectCallback<SimpleModel>(SimpleModel.class) {
            @Override
            public void onSuccess(SimpleModel response) {
                ToastUtils.showToast("已发送好友请求");
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request is only logged and not shown to the user.
                LogUtils.e("发送好友请求失败：" + errCode + ": " + StringUtils.getNotNullStr(errMsg));
            }
        });
    }


    @Override
    public Spannable getContentSummary(AddFriendMessage addFriendMessage) {
        // The preview for type 5 is a fixed bracketed notice. Other types show the raw message,
        // including any '$' separator, or a default label when it is null.
        if (addFriendMessage.getNoticeType() == 5) {
            String content = "[微信不在线，消息发送失败]";
            return new SpannableString(content);
        } else {
            String content = addFriendMessage.getMessage() == null ? "新加客户提醒" : addFriendMessage.getMessage();
            return new SpannableString(content);
        }
    }

    @Override
    public void onItemClick(View view, int i, AddFriendMessage addFriendMessage, UIMessage uiMessage) {
        // Nothing opens unless the lookup for the conversation target returns CustomerDetailsInfo.
        // The casts below assume the clicked view is a LinearLayout of TextViews.
        CustomerHelper.INSTANCE.getAccount(uiMessage.getTargetId()).setListener(new Function1<Object, Unit>() {
            @Override
            public Unit invoke(Object o) {
                // Any other result type makes the click do nothing.
                if (o instanceof CustomerDetailsInfo) {
                    CustomerDetailsInfo customer = (CustomerDetailsInfo) o;
                    // 遇到第一个不是"发送朋友验证"的子项时打开扫码页
                    for (int j = 0; j < ((LinearLayout) view).getChildCount(); j++) {
                        // Every child is cast to TextView, and its text decides the action.
                        String text = ((TextView) ((LinearLayout) view).getChildAt(j)).getText().toString();
                        // Only a child whose text is exactly the verification label reopens the
                        // dialog, and the loop continues. The first child with any other text ends
                        // the loop by opening the capture page, so children ["发送朋友验证", "Hi"] show
                        // the dialog and then the page.
                        if (!"点此闪电录单".equals(text) && "发送朋友验证".equals(text)) {
                            showAddFriendDialog(view.getContext(), addFriendMessage.getConsumerId());
                            continue;
                        }
                        CustomerInfo customerTable = null;
                        // customerTable is set only when the looked-up customer's id equals this
                        // message's consumerId.
                        if (String.valueOf(customer.getId()).equals(addFriendMessage.getConsumerId())) {
                            customerTable = CustomerHelper.INSTANCE.customerToCustomerTable(customer);
                        }
                        if (customerTable == null) {
                            // Without a match, the capture page opens with no customer id.
                            Intent intent = new Intent(view.getContext(), CaptureActivity.class);
                            view.getContext().startActivity(intent);
                            return null;
                        }
                        Intent intent = new Intent(view.getContext(), CaptureActivity.class);
                        // The matched customer's id is passed as the string extra "customerId".
                        intent.putExtra("customerId", String.valueOf(customerTable.getId()));
                        view.getContext().startActivity(intent);
                        return null;
                    }
                }
                // Reached when the result is not CustomerDetailsInfo or no child's text opened the
                // capture page.
                return null;
            }
        });
    }
}
