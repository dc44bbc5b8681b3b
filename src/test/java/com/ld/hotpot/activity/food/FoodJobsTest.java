/*
 * Tests the set-meal flows: the meal list, a meal's detail, and buying a meal through the confirm
 * screen into the cashier. It also covers starting a shared table through a store picker and a
 * time-and-table picker, sharing a meal as a poster, and loading while offline. Each test logs in
 * first, and meal() opens a detail screen by id and waits for its data. handBack drives the
 * screens opened for a result: it starts the queued request, lets the test act there, and delivers
 * the result back to the form. Later asserts therefore see what the picker returned.
 */
package com.ld.hotpot.activity.food;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.offline;
import static com.ld.hotpot.ScreenDriver.settle;
import static com.ld.hotpot.ScreenDriver.text;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.pay.PayActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodJobsTest {
    @Before
    public void logIn() {
        ScreenDriver.logIn();
    }

    /**
     * Starts the detail directly rather than from the list, and returns only once the loaded data
     * has set ptDetail.
     */
    static FoodDetailActivity meal(String id) {
        FoodDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class).putExtra("id", id));
        waitFor("meal", () -> detail.ptDetail != null);
        return detail;
    }

    @Test
    public void setMealsListAndATapOpensTheMeal() {
        FoodActivity list = ScreenDriver.open(FoodActivity.class);
        waitFor("meals", () -> list.adapter != null);
        assertEquals(4, list.adapter.getData().size());
        // Row 1 is the second meal. Its click is checked through the id in the started intent,
        // which is consumed here rather than opened.
        View row = item(list.recycleView, 1);
        assertEquals(List.of("四人套餐", "199.00"), texts(row));
        row.performClick();
        assertEquals("F2", shadowOf(list).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void aMealShowsPricesDishesAndFoldsItsList() {
        FoodDetailActivity detail = meal("F1");
        assertEquals("双人套餐", text(detail, R.id.tv_title));
        assertEquals("¥99.00", text(detail, R.id.tv_price1));
        assertEquals("¥129.00", text(detail, R.id.tv_price2));
        assertEquals("销量100", text(detail, R.id.tv_seal_num));
        assertEquals(View.VISIBLE, detail.llRich.getVisibility());
        assertEquals(List.of("牛油锅底", "x1", "¥39.00"), texts(item(detail.menuList, 0)));
        // btnOpen toggles the dish list between its folded and unfolded labels.
        assertEquals("更多菜品", text(detail, R.id.btn_open));
        detail.btnOpen.performClick();
        assertEquals("收起", text(detail, R.id.btn_open));
        // Meal F3 has no rich content, so its rich section stays hidden.
        assertEquals(View.GONE, meal("F3").llRich.getVisibility());
    }

    @Test
    public void buyingAMealCreatesTheOrderAndOpensTheCashier() {
        FoodDetailActivity detail = meal("F3");
        detail.btnBuy.performClick();
        ConfirmFoodsActivity confirm = ScreenDriver.next(detail);
        waitFor("confirm data", () -> confirm.ptDetail != null);
        assertEquals("当前剩余消费金20.00元", text(confirm, R.id.tv_xfj));
        // The consumption-money box refuses to be checked and gives its reason by toast.
        confirm.cbXfj.performClick();
        assertEquals("消费金升级中", ShadowToast.getTextOfLatestToast());
        assertTrue(!confirm.cbXfj.isChecked());
        confirm.etRemark.setText("少辣");
        confirm.btnConfirm.performClick();
        // peekNextStartedActivity leaves the intent queued, so it is still there for
        // ScreenDriver.next below.
        waitFor("order", () -> shadowOf(confirm).peekNextStartedActivity() != null);

        Intent pay = shadowOf(confirm).peekNextStartedActivity();
        assertEquals("food", pay.getStringExtra("type"));
        assertEquals(803, pay.getIntExtra("orderType", 0));
        PayActivity cashier = ScreenDriver.next(confirm);
        assertEquals("¥49.00", text(cashier, R.id.tv_price));
    }

    @Test
    public void startingASharedTableOpensItDatedThisYear() {
        ConfirmShareTablesActivity form = shareForm();
        form.btnStore.performClick();
        handBack(form, picker -> {
            RecyclerView list = picker.findViewById(R.id.goods_list);
            waitFor("reservable stores", () -> list.getAdapter() != null);
            item(list, 1).performClick();
        });
        assertEquals("二号店", form.btnStore.getText().toString());
        form.btnNum.performClick();
        handBack(form, screen -> {
            CheckInfoActivity info = (CheckInfoActivity) screen;
            // Date position 6 is the day six days from today, and the table detail later shows it
            // with the first time slot, 18:00:00. Party position 1 yields the size 4, and the
            // first table yields A01.
            choose(info, 6);
            info.btnOk.performClick();
        });
        // specifiedNum and the location button hold what the picker handed back.
        assertEquals("4", form.specifiedNum);
        assertEquals("A01", form.btnLocation.getText().toString());
        form.etRemark.setText("靠窗");
        form.btnConfirm.performClick();
        waitFor("table", () -> shadowOf(form).peekNextStartedActivity() != null);

        TableDetailActivity table = ScreenDriver.next(form);
        waitFor("table detail", () -> table.ptDetail != null);
        String day = LocalDate.now().plusDays(6).toString();
        assertEquals(day + " 18:00:00", text(table, R.id.btn_time));
        assertEquals(List.of("四人套餐", "1人拼", "¥199.00"), List.of(text(table, R.id.tv_title), text(table, R.id.tv_num), text(table, R.id.tv_price)));
        assertEquals("已加入", text(table, R.id.btn_join));
        // The user who started the table has already joined and is offered the invite button.
        assertEquals(View.VISIBLE, table.btnInv.getVisibility());
    }

    @Test
    public void aSharedTableNeedsAStoreThenEachChoice() {
        ConfirmShareTablesActivity form = shareForm();
        // Before a store is chosen, the number picker and the confirm button each refuse with
        // their own toast.
        form.btnNum.performClick();
        assertEquals("请先选择门店", ShadowToast.getTextOfLatestToast());
        form.btnConfirm.performClick();
        assertEquals("请选择门店", ShadowToast.getTextOfLatestToast());
        form.btnStore.performClick();
        handBack(form, picker -> {
            RecyclerView list = picker.findViewById(R.id.goods_list);
            waitFor("reservable stores", () -> list.getAdapter() != null);
            item(list, 0).performClick();
        });
        // With a store chosen but no party details, confirming asks for the meal time.
        form.btnConfirm.performClick();
        assertEquals("请选择就餐时间", ShadowToast.getTextOfLatestToast());

        form.btnNum.performClick();
        CheckInfoActivity info = ScreenDriver.next(form);
        waitFor("slots", () -> info.timeAdapter != null);
        // Each confirm names the first missing choice, and each pass fills that choice so the next
        // toast moves on. No table is ever picked, so the picker stays open.
        String[] asks = {"请选择用餐人数", "请选择日期", "请选择时间", "请选择桌号"};
        for (int step = 0; step < asks.length; step++) {
            info.btnOk.performClick();
            assertEquals(asks[step], ShadowToast.getTextOfLatestToast());
            if (step == 0) item(info.numList, 0).performClick();
            if (step == 1) item(info.dateList, 0).performClick();
            if (step == 2) item(info.timeList, 0).performClick();
        }
        assertTrue(!info.isFinishing());
    }

    @Test
    public void sharingAMealOffersTheCardAndThePoster() {
        FoodDetailActivity detail = meal("F1");
        ((ViewGroup) detail.findViewById(R.id.actionbar)).getChildAt(2).performClick();
        waitFor("share data", () -> detail.shareParams != null);
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "分享海报");
        // The poster is read from the screen's pdDialog field.
        Dialog poster = detail.pdDialog;
        View card = poster.getWindow().getDecorView();
        assertTrue(poster.isShowing());
        assertEquals(List.of("张三", "13800000001", "双人套餐", "¥99.00"),
                List.of(text(card, R.id.tv_name), text(card, R.id.tv_phone), text(card, R.id.tv_goods_name), text(card, R.id.tv_goods_price)));
        View root = poster.getWindow().getDecorView();
        // Gives the poster a real size, 1080 pixels wide and at most 1920 high, before the share
        // button acts on it.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        poster.findViewById(R.id.btn_wxhy).performClick();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // A failed share still closes the poster.
        assertTrue(!poster.isShowing());
    }

    @Test
    public void aMealsListPageThatFailedIsAskedForAgain() {
        // The first page is requested while offline, so it fails.
        offline(true);
        FoodActivity list = ScreenDriver.open(FoodActivity.class);
        SmartRefreshLayout pull = list.findViewById(R.id.ptrl_list);
        // The condition is already true, so this only lets the failed request finish before the
        // network comes back.
        waitFor("the failed first page", () -> true);
        offline(false);
        // A load-more after the failure fetches the first page again, which fills all four meals.
        loadMore(pull);
        assertEquals(4, list.adapter.getData().size());

        // Clears any no-more-data state left by the previous load, so that another load-more is
        // started.
        pull.setNoMoreData(false);
        offline(true);
        loadMore(pull);
        offline(false);
        // A page that fails offline does not advance the page counter, so the next load asks for
        // the same page again.
        assertEquals(1, list.page);
    }

    @Test
    public void theDishListToggleWaitsForTheMeal() {
        offline(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodDetailActivity.class).putExtra("id", "F2");
        // The same id extra is reused for the detail, confirm and share-table screens, and on each
        // of them the toggle does nothing until the meal has loaded.
        for (Class<?> type : List.of(FoodDetailActivity.class, ConfirmFoodsActivity.class, ConfirmShareTablesActivity.class)) {
            Activity screen = ScreenDriver.start(new Intent(intent).setClass(RuntimeEnvironment.getApplication(), type));
            waitFor("the failed load", () -> true);
            String label = text(screen, R.id.btn_open);
            screen.findViewById(R.id.btn_open).performClick();
            assertEquals(label, text(screen, R.id.btn_open));
        }
        // Back online, so that later steps in the same run are unaffected.
        offline(false);
    }

    /**
     * Starts a load-more and then settles the layout before the caller reads the results.
     */
    private static void loadMore(SmartRefreshLayout pull) {
        pull.autoLoadMore();
        settle(pull);
    }

    /**
     * Reaches the share-table form from meal F2's detail and waits for the form's own meal data.
     */
    private static ConfirmShareTablesActivity shareForm() {
        FoodDetailActivity detail = meal("F2");
        detail.btnPz.performClick();
        ConfirmShareTablesActivity form = ScreenDriver.next(detail);
        waitFor("meal", () -> form.ptDetail != null);
        return form;
    }

    /** Picks party size, a date, its time and the first table, as a user does on the picker. */
    static void choose(CheckInfoActivity info, int date) {
        // The lists are filled only after the slots load, so the clicks wait for timeAdapter
        // first.
        waitFor("slots", () -> info.timeAdapter != null);
        item(info.numList, 1).performClick();
        item(info.dateList, date).performClick();
        item(info.timeList, 0).performClick();
        info.btnTable.performClick();
        // The table choice opens in tabDialog, where the first table is taken and confirmed.
        item(info.tabDialog.findViewById(R.id.table_list), 0).performClick();
        info.tabDialog.findViewById(R.id.btn_ok).performClick();
    }

    /** Opens the screen the form started for a result, lets the user act there, and hands its result back. */
    static void handBack(Activity form, java.util.function.Consumer<Activity> act) {
        // getNextStartedActivity removes the queued request, so each call hands back exactly one
        // screen.
        Intent request = shadowOf(form).getNextStartedActivity();
        Activity child = ScreenDriver.start(request);
        act.accept(child);
        // The action must have made the child finish; the result is read only after that.
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the form as the reply to the same request
        // intent.
        shadowOf(form).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
