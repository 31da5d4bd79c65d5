/*
 * Drives the coupon flow end to end under Robolectric. The home tab's marketing entry opens the
 * coupon list, a coupon row opens its details, and the details' share sheet is used twice. The
 * WeChat choice must end in a failure toast. The customer choice ticks two customers, confirms the
 * send dialog, and then reads each account's newest private message from the IM client to check
 * the link card. The navigation and waiting helpers come from the AppCase base.
 */
package com.dravabex.seller.view;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.customer.ConsumerSelectActivity;
import com.dravabex.seller.im.LinkMessage;
import com.dravabex.seller.marketing.MarketingActivity;
import com.dravabex.seller.marketing.MarketingDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A coupon's share sheet, from the home tab's 营销: to WeChat through ShareSDK, and as a link to chosen customers. */
public class CouponShareTest extends AppCase {

    @Test
    public void couponIsSharedToWechatAndToCustomers() {
        FragmentActivity main = signInToMain();
        click(main, R.id.mHomeMarketingCL);
        MarketingActivity marketing = startNext(main, MarketingActivity.class);
        RecyclerView coupons = marketing.findViewById(R.id.issueRv);
        // The list fills only after its request returns, so the test polls until the coupon's name
        // is among the rendered row texts.
        waitFor(() -> texts(layOut(coupons)).contains("新客满300减50"));
        rowWith(coupons, "新客满300减50").findViewById(R.id.marketingRootBg).performClick();
        MarketingDetailsActivity details = startNext(marketing, MarketingDetailsActivity.class);
        waitFor(() -> texts(details.getWindow().getDecorView()).contains("新客满300减50"));

        // The ShareSDK stand-in reaches no WeChat client, and the app says so.
        click(details, R.id.marketingDetailsShare);
        // The dialog just shown is the share sheet opened by the click above.
        latestDialog().findViewById(R.id.shareWechatCL).performClick();
        idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        // A fresh share sheet is opened for the customer path.
        click(details, R.id.marketingDetailsShare);
        latestDialog().findViewById(R.id.shareCustomerCL).performClick();
        idle();
        ConsumerSelectActivity select = startNext(details, ConsumerSelectActivity.class);
        RecyclerView customers = select.findViewById(R.id.recycler_view_all);
        waitFor(() -> texts(layOut(customers)).containsAll(Arrays.asList("李娜", "吴悦")));
        // Both customers are ticked by their select icons before confirming. The selection screen
        // finishing is the signal that sending is done.
        rowWith(customers, "李娜").findViewById(R.id.iv_select).performClick();
        rowWith(customers, "吴悦").findViewById(R.id.iv_select).performClick();
        click(select, R.id.tv_ok);
        latestDialog().findViewById(R.id.tv_send).performClick();
        waitFor(select::isFinishing);
        for (String account : new String[]{"acc_1002", "acc_1004"}) {
            LinkMessage link = (LinkMessage) lastMessage(account).getContent();
            assertEquals("新客满300减50", link.getName());
            // The link must carry this coupon's query, with t=200, id=9701 and e=101 at its end.
            assertTrue(link.getLinkUrl(), link.getLinkUrl().endsWith("?t=200&id=9701&e=101"));
        }
    }

    /** The last message that the IM stand-in holds in the private conversation with this account. */
    private static Message lastMessage(String account) {
        List<Message> found = new ArrayList<>();
        // An oldest id of -1 asks the IM client to start from the newest message, and a count of 1
        // keeps only that message.
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, account, -1, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        // The callback fills the list that the wait below polls.
                        found.addAll(messages);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode code) {
                    }
                });
        // An error adds nothing to the list, so this wait cannot end through the error path.
        waitFor(() -> !found.isEmpty());
        // Index 0 is the single newest message that was asked for.
        return found.get(0);
    }
}
