/*
 * Drives the coupon screens through the signed-in app and checks what they show against backend
 * rows read with row(). The list and detail tests reach MarketingActivity from the home tab's
 * marketing tile through openCoupons(). The detail test then follows a tap on a list row into
 * MarketingDetailsActivity and uses its save and share actions. The verification tests start
 * VerificationActivity directly through verify() and compare its texts, and the couponChecks row
 * after confirming. waitFor polls until the asynchronous answers have filled the views, so each
 * assertion comes after the wait for the view it reads.
 */
package com.dravabex.seller.marketing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.R;
import com.dravabex.seller.customer.ConsumerSelectActivity;
import com.dravabex.seller.fragment.home.HomeCase;
import com.dravabex.seller.utils.TimeUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coupons: the lists (from the home tab's 营销活动), a coupon's detail with share and poster, verifying a code. */
public class CouponJobsTest extends HomeCase {

    /**
     * Signs in, taps the home tab's marketing tile and returns the MarketingActivity that this
     * starts from the main screen.
     */
    private MarketingActivity openCoupons() {
        Activity main = signInToMain();
        click(main, R.id.mHomeMarketingCL);
        return startNext(main, MarketingActivity.class);
    }

    /**
     * Builds the period text the way a list row shows it: both millisecond fields are formatted as
     * yyyy-MM-dd and joined with one hyphen, so two dates give "yyyy-MM-dd-yyyy-MM-dd".
     */
    private static String period(JsonObject coupon) {
        return TimeUtils.getDateStr(coupon.get("startTime").getAsLong(), "yyyy-MM-dd") + "-"
                + TimeUtils.getDateStr(coupon.get("endTime").getAsLong(), "yyyy-MM-dd");
    }

    @Test
    public void listsShowActiveAndExpiredCouponsInTheirTerms() {
        // The expected period comes from row 9701 before the screen opens; that coupon is the
        // second active row, as the share extras in the detail test confirm.
        String first = period(row("coupons", 9701));
        MarketingActivity coupons = openCoupons();
        RecyclerView active = coupons.findViewById(R.id.issueRv);
        // layOut forces a layout pass so the child count reflects the adapter's rows; the wait
        // ends at exactly two active coupons.
        waitFor(() -> layOut(active).getChildCount() == 2);
        // Newest first.
        assertEquals(Arrays.asList("9", "折", "无门槛", "外套九折券"), texts(active.getChildAt(0)).subList(0, 4));
        // Row 0 is compared only on its first four texts, while row 1 is compared in full,
        // including the computed period and the remaining count.
        assertEquals(Arrays.asList("50", "元", "满300可用", "新客满300减50", first, "剩余100张"), texts(active.getChildAt(1)));
        RecyclerView expired = coupons.findViewById(R.id.overdueRv);
        waitFor(() -> layOut(expired).getChildCount() == 1);
        // containsAll ignores order and extra texts, and the message prints the actual texts when
        // the check fails.
        assertTrue(texts(expired).toString(), texts(expired).containsAll(Arrays.asList("满200可用", "夏季满200减30")));
        assertEquals(View.VISIBLE, expired.getChildAt(0).findViewById(R.id.marketingOverdue).getVisibility());
    }

    @Test
    public void detailShowsTermsAndQrSharesAndSavesThePoster() {
        MarketingActivity coupons = openCoupons();
        RecyclerView active = coupons.findViewById(R.id.issueRv);
        waitFor(() -> layOut(active).getChildCount() == 2);
        // Taps the second active row, which is coupon 9701.
        active.getChildAt(1).findViewById(R.id.marketingRootBg).performClick();
        MarketingDetailsActivity detail = startNext(coupons, MarketingDetailsActivity.class);
        // The name arriving shows that the detail answer has been applied, so the other fields can
        // be read without waiting again.
        waitFor(() -> text(detail, R.id.marketingDetailsName).equals("新客满300减50"));
        assertEquals("50元", text(detail, R.id.marketingDetailsMoney));
        assertEquals("剩余数量100张", text(detail, R.id.marketingRemainingNum));
        assertEquals("发放说明：\n仅限新客户领取\n购物满300元扫码领取优惠券，减免50元\n全场通用", text(detail, R.id.marketingInfo));
        // The employee's QR comes from the stand-in, not the error picture.
        ImageView qr = detail.findViewById(R.id.marketingCodeIV);
        // A drawable that was not created from a resource reports -1 here, so a placeholder
        // inflated from a resource id keeps the wait going.
        waitFor(() -> {
            Drawable d = qr.getDrawable();
            return d != null && shadowOf(d).getCreatedFromResId() == -1;
        });
        click(detail, R.id.marketingSave);
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.marketingDetailsShare);
        // The share dialog's customer option has to start ConsumerSelectActivity, carrying the
        // coupon's id in its extras.
        latestDialog().findViewById(R.id.shareCustomerCL).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ConsumerSelectActivity.class.getName(), next.getComponent().getClassName());
        // The extras are checked as their string form, which must include id=9701 to tie the share
        // to the tapped coupon.
        assertTrue(String.valueOf(next.getExtras()), String.valueOf(next.getExtras()).contains("id=9701"));
    }

    /** VerificationActivity has no caller in the app (no scan leads there); started as its start() builds it. */
    private static VerificationActivity verify(Activity main, String code) {
        // start() builds and starts the intent for this code, and startNext then picks up the
        // started activity.
        VerificationActivity.Companion.start(main, code);
        return startNext(main, VerificationActivity.class);
    }

    @Test
    public void verifyingAnUnusedCodeMarksItUsed() {
        VerificationActivity screen = verify(signInToMain(), "9801");
        waitFor(() -> text(screen, R.id.verificationInfo).equals("此券尚未使用"));
        assertEquals("满300减50元", text(screen, R.id.verificationDetails));
        assertEquals("核销码：NEW50", text(screen, R.id.verificationMarketingCode));
        assertEquals("全部商品可用", text(screen, R.id.verificationInfoOther));
        // Confirming takes two taps: the screen's OK button, then marketingOk in the dialog it
        // opens.
        click(screen, R.id.verificationOK);
        latestDialog().findViewById(R.id.marketingOk).performClick();
        waitFor(() -> text(screen, R.id.verificationInfo).equals("此优惠券已经被使用过了"));
        // The backend row for code 9801 now has status 1.
        assertEquals(1, row("couponChecks", 9801).get("status").getAsInt());
        // After use the button reads 返回首页, and tapping it finishes the screen.
        assertEquals("返回首页", text(screen, R.id.verificationOK));
        click(screen, R.id.verificationOK);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void usedAndUnknownCodesCannotBeVerified() {
        Activity main = signInToMain();
        // Both screens are started from the same main screen before any wait, so their answers
        // arrive independently.
        VerificationActivity unknown = verify(main, "12345");
        VerificationActivity used = verify(main, "9802");
        waitFor(() -> text(used, R.id.verificationInfo).equals("此优惠券已经被使用过了"));
        assertEquals("仅限购买商品\n轻薄羊毛混纺西装外套\n", text(used, R.id.verificationInfoShopping));
        assertEquals("返回首页", text(used, R.id.verificationOK));
        // The unknown code shows no coupon, once its answer came.
        settle();
        // After settle() the unknown code's screen has had its answer and still shows an empty
        // name.
        assertEquals("", text(unknown, R.id.verificationName));
    }

    /** The active list asks for a page of 20: all three active coupons show. */
    @Test
    public void activeListShowsAWholePage() {
        // Moves coupon 9703's end one day (86400000 ms) past now, so it counts as active and the
        // list holds three rows.
        row("coupons", 9703).addProperty("endTime", System.currentTimeMillis() + 86400000L);
        MarketingActivity coupons = openCoupons();
        RecyclerView active = coupons.findViewById(R.id.issueRv);
        waitFor(() -> layOut(active).getChildCount() == 3);
        // With 9703 active, the test also expects overdueMarketingEV to become visible.
        waitFor(() -> coupons.findViewById(R.id.overdueMarketingEV).getVisibility() == View.VISIBLE);
    }
}
