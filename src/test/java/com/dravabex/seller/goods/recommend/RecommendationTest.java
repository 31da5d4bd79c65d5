package com.dravabex.seller.goods.recommend;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dravabex.seller.AppCase;
import com.dravabex.seller.R;
import com.dravabex.seller.activity.GoodsRecommendListActivity;
import com.dravabex.seller.activity.WebViewActivity;
import com.dravabex.seller.customer.ConsumerDetailActivity;
import com.dravabex.seller.task.LossRetrieveActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods and reading recommended for a customer: from the customer's detail and from a task. */
public class RecommendationTest extends AppCase {

    @Test
    public void customerRecommendationListsEveryGoodsNotBought() {
        RecyclerView goods = customerRecommendation(signInToMain()).findViewById(R.id.mGRRv);
        assertTrue(texts(layOut(goods)).containsAll(Arrays.asList("轻薄羊毛混纺西装外套", "真丝印花丝巾")));
    }

    @Test
    public void recommendingAGoodsSendsItIntoTheCustomersChat() {
        Activity more = customerRecommendation(signInToMain());
        RecyclerView goods = more.findViewById(R.id.mGRRv);
        layOut(goods).getChildAt(0).findViewById(R.id.tv_recommend).performClick();
        idle();
        latestDialog().findViewById(R.id.tv_ok).performClick();
        waitFor(() -> shadowOf(more).peekNextStartedActivity() != null);
        String chat = shadowOf(more).getNextStartedActivity().getDataString();
        assertTrue(chat, chat.contains("targetId=acc_1002"));
    }

    @Test
    public void taskGoodsMoreListsTheRecommendedGoods() {
        Activity task = lossTask(signInToMain());
        waitFor(() -> task.findViewById(R.id.tvGoodsMore).getVisibility() == View.VISIBLE);
        click(task, R.id.rlGoodsMore);
        Activity more = startNext(task, GoodsRecommendListActivity.class);
        RecyclerView goods = more.findViewById(R.id.recyclerView);
        // 周强 bought the hoodie; the other four goods are recommended.
        waitFor(() -> goods.getAdapter().getItemCount() == 4);
        assertTrue(texts(layOut(goods)).contains("纯棉宽松圆领T恤"));
    }

    @Test
    public void taskReadingOpensTheArticle() {
        Activity task = lossTask(signInToMain());
        RecyclerView reading = task.findViewById(R.id.readingRecyclerView);
        waitFor(() -> reading.getAdapter() != null && reading.getAdapter().getItemCount() > 0);
        layOut(reading).getChildAt(0).findViewById(R.id.ll_root).performClick();
        Activity article = startNext(task, WebViewActivity.class);
        assertTrue(texts(article.getWindow().getDecorView()).contains("牛仔裤的正确洗护方法"));
    }

    // ------------------------------------------------------------------ the way there

    /** Customer tab → 李娜 → 推荐商品's more: the goods recommended to her, loaded. */
    private static Activity customerRecommendation(FragmentActivity main) {
        main.findViewById(R.id.mainTabCustomer).performClick();
        RecyclerView customers = main.findViewById(R.id.customRecyclerView);
        // The tab's header rows count before any customer has come, and the tab asks for its list more than once.
        waitFor(() -> texts(layOut(customers)).contains("李娜"));
        settle();
        rowWith(customers, "李娜").performClick();
        Activity detail = startNext(main, ConsumerDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.mCDetailGoodsMore).getVisibility() == View.VISIBLE);
        click(detail, R.id.mCDetailGoodsRl);
        Activity more = startNext(detail, RecommendGoodsActivity.class);
        RecyclerView goods = more.findViewById(R.id.mGRRv);
        // 李娜 bought the jeans; the other four goods are recommended on the first page.
        waitFor(() -> goods.getAdapter().getItemCount() == 4);
        return more;
    }

    /** Home tab → the 流失挽回 task in 我的任务. */
    private static Activity lossTask(FragmentActivity main) {
        RecyclerView tasks = main.findViewById(R.id.mHomeMyTaskRv);
        waitFor(() -> texts(layOut(tasks)).contains("流失挽回"));
        settle();
        rowWith(tasks, "流失挽回").findViewById(R.id.mMyTaskCL).performClick();
        return startNext(main, LossRetrieveActivity.class);
    }
}
