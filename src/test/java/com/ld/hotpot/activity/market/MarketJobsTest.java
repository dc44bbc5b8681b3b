/*
 * Tests the market: the home page, search with its stored history, the goods list with sorting,
 * layouts and paging, the goods detail with its spec sheet and poster, and ordering through the
 * confirm screen to the cashier. Each test starts logged in through the @Before. Most tests use
 * the data ScreenDriver's server gives. answering() instead points the app at a local HttpServer
 * that returns one fixed data value for every path. It covers cases that data cannot produce: a
 * goods without specs, or a backend that disappears mid-list. started() consumes the next intent a
 * screen started, so repeated taps can be checked one after another.
 */
package com.ld.hotpot.activity.market;

import static com.ld.hotpot.ScreenDriver.item;
import static com.ld.hotpot.ScreenDriver.later;
import static com.ld.hotpot.ScreenDriver.text;
import static com.ld.hotpot.ScreenDriver.texts;
import static com.ld.hotpot.ScreenDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.address.AddressJobsTest;
import com.ld.hotpot.activity.group.GroupGoodsActivity;
import com.ld.hotpot.activity.order.GoodsOrderDetailActivity;
import com.ld.hotpot.activity.pay.PayActivity;
import com.obvotra.glib.utils.SharedUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {
    @Before
    public void logIn() {
        ScreenDriver.logIn();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one, or
     * null when nothing was started.
     */
    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Points the app at a backend that answers every path with this data until end() (stopping it
     * first makes the next request fail as on a lost connection).
     */
    public static HttpServer answering(String data) throws IOException {
        // The data text is spliced in unescaped, so callers must pass complete JSON; the envelope
        // always reports code "200" with an empty msg.
        byte[] body = ("{\"code\":\"200\",\"msg\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        backend.createContext("/", exchange -> {
            // The request body is drained before the reply is sent.
            exchange.getRequestBody().readAllBytes();
            // With a fixed length, the headers must be sent before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
        System.setProperty("hotpot.server", "http://127.0.0.1:" + backend.getAddress().getPort());
        return backend;
    }

    public static void end(HttpServer backend) {
        // stop(0) shuts down at once with no grace period; offline(false) then clears
        // ScreenDriver's offline flag.
        backend.stop(0);
        ScreenDriver.offline(false);
    }

    @Test
    public void homeShowsCategoriesAndGoodsAndLeadsOn() {
        MarketActivity home = ScreenDriver.open(MarketActivity.class);
        waitFor("head page", () -> home.adapter != null);
        assertEquals(View.VISIBLE, home.banner.getVisibility());
        // The icon row holds four categories, the group area and the category entry.
        assertEquals(List.of("锅底", "蘸料", "丸滑", "周边", "拼团专区", "分类"), texts(home.iconList));
        View row = item(home.mainList, 0);
        assertEquals("锅底", text(row, R.id.tv_cate_name));
        View goods = item(row.findViewById(R.id.goods_list), 1);
        assertEquals(List.of("清汤锅底", "锅底", "¥29.90", "80人已下单"), texts(goods));
        goods.performClick();
        assertEquals("G2", started(home).getStringExtra("goodsId"));
        row.performClick();
        // Tapping the category row itself, not a goods inside it, opens that category.
        assertEquals("C1", started(home).getStringExtra("categoryId"));
        item(home.iconList, 1).performClick();
        assertEquals("C2", started(home).getStringExtra("categoryId"));
        item(home.iconList, 4).performClick();
        // The fifth icon opens the group goods list.
        assertEquals(GroupGoodsActivity.class.getName(), started(home).getComponent().getClassName());
        item(home.iconList, 5).performClick();
        // The last icon starts nothing.
        assertNull(started(home));
        home.btnSearch.performClick();
        assertTrue(ScreenDriver.next(home) instanceof MarketSearchActivity);
    }

    @Test
    public void searchOpensTheListAndKeepsHistoryNewestFirst() {
        // History is stored oldest first, each term followed by "|", and the screen shows it
        // reversed.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "history", "丸|虾滑|");
        MarketSearchActivity search = ScreenDriver.open(MarketSearchActivity.class);
        assertEquals(List.of("虾滑", "丸"), texts(search.historyList));
        // Row 1 is "丸", the older of the two terms.
        search.historyList.getChildAt(1).performClick();
        assertEquals("丸", started(search).getStringExtra("searchWord"));

        search = ScreenDriver.open(MarketSearchActivity.class);
        search.etContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("empty input searches nothing", started(search));
        search.etContent.setText("锅底");
        // Typing shows the cancel button, which then runs the search and closes the screen.
        assertEquals(View.VISIBLE, search.btnCancel.getVisibility());
        search.btnCancel.performClick();
        assertEquals("锅底", started(search).getStringExtra("searchWord"));
        assertTrue(search.isFinishing());
        // The new term is appended at the end: "丸|虾滑|" becomes "丸|虾滑|锅底|".
        assertEquals("丸|虾滑|锅底|", SharedUtils.getData(search, "history"));

        search = ScreenDriver.open(MarketSearchActivity.class);
        search.etContent.setText("虾滑");
        search.etContent.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("a repeated term is kept once", "丸|虾滑|锅底|", SharedUtils.getData(search, "history"));
        // Clearing empties the stored history, and a reopened screen hides the history block.
        search.btnDel.performClick();
        assertEquals("", SharedUtils.getData(search, "history"));
        assertEquals(View.GONE, ScreenDriver.open(MarketSearchActivity.class).llHistory.getVisibility());
    }

    @Test
    public void historyShowsTheEightNewestTerms() {
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "history", "t1|t2|t3|t4|t5|t6|t7|t8|t9|");
        MarketSearchActivity search = ScreenDriver.open(MarketSearchActivity.class);
        // Nine stored terms show as the eight newest, t9 down to t2; t1 is left out.
        assertEquals(List.of("t9", "t8", "t7", "t6", "t5", "t4", "t3", "t2"), texts(search.historyList));
    }

    @Test
    public void aFailedLoadMoreAsksForThatPageAgain() throws IOException {
        // Ten identical rows of G1 fill the first page, which the local backend returns for every
        // path.
        HttpServer backend = answering("[" + String.join(",", Collections.nCopies(10, "{\"id\":\"G1\",\"name\":\"牛油锅底\"}")) + "]");
        try {
            MarketGoodsActivity list = ScreenDriver.open(MarketGoodsActivity.class);
            waitFor("first page", () -> list.adapter != null);
            later();
            // Stopping only after the first page arrived makes only the load-more fail.
            backend.stop(0);
            list.ptrlList.autoLoadMore();
            // later() runs in each poll so the failure is delivered and loading ends.
            waitFor("failed load-more", () -> {
                later();
                return !list.ptrlList.isLoading();
            });
            // A page still at 1 means the same page is requested again next time.
            assertEquals(1, list.page);
        } finally {
            end(backend);
        }
    }

    @Test
    public void goodsListSortsSwitchesLayoutAndOpensAGoods() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketGoodsActivity.class).putExtra("categoryId", "C1");
        MarketGoodsActivity list = ScreenDriver.start(intent);
        waitFor("goods", () -> list.adapter != null);
        assertEquals(List.of("牛油锅底", "¥39.90", "120人下单"), texts(item(list.goodsList, 0)));
        // The first tab opens the sort-type panel; btn3 picks price ascending, and the tab then
        // takes that label.
        list.btnTab1.performClick();
        assertEquals(View.VISIBLE, list.llType.getVisibility());
        list.btn3.performClick();
        later();
        waitFor("price ascending", () -> "清汤锅底".equals(list.dataList.get(0).getName()));
        later();
        assertEquals("价格升序", list.btnTab1.getText().toString());
        list.btnTab2.performClick();
        later();
        waitFor("sales descending", () -> "牛油锅底".equals(list.dataList.get(0).getName()));
        // btnCate switches the list to adapter1, and a tap in that layout still opens the goods.
        list.btnCate.performClick();
        assertEquals(list.adapter1, list.goodsList.getAdapter());
        item(list.goodsList, 1).performClick();
        assertEquals("G2", started(list).getStringExtra("goodsId"));

        MarketSearchActivity search = ScreenDriver.open(MarketSearchActivity.class);
        search.etContent.setText("虾");
        search.btnCancel.performClick();
        // Searching "虾" through the cancel button opens a goods list with exactly one match.
        MarketGoodsActivity found = ScreenDriver.next(search);
        waitFor("search", () -> found.adapter != null);
        assertEquals(List.of("手打虾滑"), texts(found.goodsList).subList(0, 1));
        assertEquals(1, found.dataList.size());
    }

    static View sheet() {
        return ScreenDriver.dialog().getWindow().getDecorView();
    }

    static MarketGoodsDetailActivity detail(String goodsId) {
        MarketGoodsDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MarketGoodsDetailActivity.class).putExtra("goodsId", goodsId));
        // As in the group helper, a finishing screen also ends the wait, as with G404.
        waitFor("goods " + goodsId, () -> detail.goodsDetail != null || detail.isFinishing());
        return detail;
    }

    @Test
    public void goodsDetailShowsTheGoodsAndItsSpecSheet() {
        MarketGoodsDetailActivity detail = detail("G1");
        assertEquals(List.of("牛油锅底", "39.90", "120人下单", "包邮", "500g", "自营"), List.of(detail.tvTitle.getText().toString(),
                detail.tvPrice1.getText().toString(), detail.tvNum.getText().toString(), detail.tvYf.getText().toString(),
                detail.tvTags.getText().toString(), detail.btnBrand.getText().toString()));
        detail.btnBuy.performClick();
        View sheet = sheet();
        // The sheet shows the first spec, 500g, with 49.90 and 39.90 as its two prices.
        assertEquals(List.of("规格参数：500g", "49.90", "39.90"), List.of(text(sheet, R.id.tv_tag), text(sheet, R.id.tv_buy_price0), text(sheet, R.id.tv_buy_price)));
        ((ViewGroup) sheet.findViewById(R.id.fl_desc1)).getChildAt(1).performClick();
        // Choosing the second spec chip, 1kg, updates both the sheet and the detail page behind it
        // to 69.90.
        assertEquals(List.of("规格参数：1kg", "69.90", "1kg", "69.90"), List.of(text(sheet, R.id.tv_tag), text(sheet, R.id.tv_buy_price),
                detail.tvTags.getText().toString(), detail.tvPrice1.getText().toString()));
        sheet.findViewById(R.id.btn_sub).performClick();
        // Minus at quantity 1 keeps it at 1; plus then makes it 2.
        assertEquals("1", text(sheet, R.id.et_num));
        sheet.findViewById(R.id.btn_add).performClick();
        assertEquals("2", text(sheet, R.id.et_num));
        sheet.findViewById(R.id.btn_cancel).performClick();
        // Tapping the detail row opens a sheet that names the brand.
        detail.llDetail.performClick();
        assertEquals("自营", text(sheet(), R.id.tv_brand));

        MarketGoodsDetailActivity missing = detail("G404");
        assertTrue(missing.isFinishing());
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGoodsWithoutSpecsOpensNoSpecSheet() throws IOException {
        // A goods whose goodsSkuList is empty.
        HttpServer backend = answering("{\"id\":\"G9\",\"name\":\"火锅礼盒\",\"minimumPrice\":\"0\",\"details\":\"\",\"goodsImgList\":[],\"goodsSkuList\":[]}");
        try {
            MarketGoodsDetailActivity detail = detail("G9");
            detail.btnBuy.performClick();
            detail.llTag.performClick();
            // Neither the buy button nor the tag row opens a spec sheet.
            assertNull(ScreenDriver.dialog());
        } finally {
            end(backend);
        }
    }

    @Test
    public void aGoodsIsSharedAsAPoster() {
        MarketGoodsDetailActivity detail = detail("G1");
        ((ViewGroup) detail.findViewById(R.id.actionbar)).getChildAt(2).performClick();
        // The action bar's third child opens the share chooser; the wait allows for it to appear
        // late.
        waitFor("chooser", () -> ScreenDriver.dialog() != null && texts(sheet()).contains("请选择分享方式"));
        ScreenDriver.clickText(sheet(), "分享海报");
        ScreenDriver.idle();
        View poster = sheet();
        // The poster carries the goods name, its price, and the logged-in user's name and phone.
        assertEquals(List.of("牛油锅底", "¥39.90", "张三", "13800000001"), List.of(text(poster, R.id.tv_goods_name),
                text(poster, R.id.tv_goods_price), text(poster, R.id.tv_name), text(poster, R.id.tv_phone)));
        poster.findViewById(R.id.btn_wxhy).performClick();
        // Sharing from the poster to a friend ends in the failure toast here.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingASpecCreatesTheOrderAndOpensTheCashier() {
        MarketGoodsDetailActivity detail = detail("G1");
        detail.btnBuy.performClick();
        // One tap on plus makes 2 of the first spec, K1, and btn_buy2 goes to the confirm screen
        // with buy type "buy".
        sheet().findViewById(R.id.btn_add).performClick();
        sheet().findViewById(R.id.btn_buy2).performClick();
        MarketConfirmActivity confirm = ScreenDriver.next(detail);
        assertEquals(List.of("K1", "2", "buy"), List.of(confirm.getIntent().getStringExtra("goodsSkuId"),
                confirm.getIntent().getStringExtra("buyNum"), confirm.getIntent().getStringExtra("buyType")));
        waitFor("confirm data", () -> confirm.skuAndGoodsInfoVO != null);
        // The total 79.80 is 2 × 39.90, with free shipping.
        assertEquals(List.of("张三", "广东省深圳市南山区", "科技园1号", "共2件", "包邮", "79.80"), List.of(confirm.tvName.getText().toString(),
                confirm.tvCity.getText().toString(), confirm.tvAddress.getText().toString(), confirm.tvNum.getText().toString(),
                confirm.tvYf.getText().toString(), confirm.tvPriceAll.getText().toString()));
        confirm.llAddress.performClick();
        // Picking the second address replaces the street shown.
        AddressJobsTest.pick(confirm, 1);
        assertEquals("春熙路8号", confirm.tvAddress.getText().toString());
        confirm.btnUp.performClick();
        waitFor("order", confirm::isFinishing);
        PayActivity pay = ScreenDriver.next(confirm);
        // Market orders reach the cashier as order type 801 with type "market".
        assertEquals(801, pay.getIntent().getIntExtra("orderType", 0));
        assertEquals("market", pay.getIntent().getStringExtra("type"));
        assertEquals("¥79.80", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void aSelfPickupOrderIsSentAsSelfPickup() {
        MarketConfirmActivity confirm = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MarketConfirmActivity.class)
                .putExtra("goodsSkuId", "K1").putExtra("buyNum", "1").putExtra("buyType", "buy"));
        waitFor("confirm data", () -> confirm.skuAndGoodsInfoVO != null);
        // btnZt switches the order to self-pickup before it is submitted.
        confirm.btnZt.performClick();
        confirm.btnUp.performClick();
        waitFor("order", confirm::isFinishing);
        // The order id is cut from the JSON text in the "response" extra. If no "id" field
        // matched, replaceAll would return the whole text and the wait below would not succeed.
        String id = started(confirm).getStringExtra("response").replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        GoodsOrderDetailActivity detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), GoodsOrderDetailActivity.class).putExtra("orderId", id));
        TextView orderNo = detail.findViewById(R.id.tv_order_no);
        waitFor("order " + id, () -> id.equals(orderNo.getText().toString()));
        assertEquals("no delivery address for a pickup", View.GONE, detail.findViewById(R.id.ll_address).getVisibility());
    }

    @Test
    public void anOrderNeedsAnAddress() {
        // The user logged in here gets no address on the confirm screen, so tvCheck shows.
        ScreenDriver.logIn("13912000001");
        MarketConfirmActivity confirm = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MarketConfirmActivity.class)
                .putExtra("goodsSkuId", "K4").putExtra("buyNum", "1").putExtra("buyType", "buy"));
        waitFor("confirm data", () -> confirm.skuAndGoodsInfoVO != null);
        // K4 shows 6.00 shipping and a 15.90 total.
        assertEquals(List.of("6.00元", "15.90"), List.of(confirm.tvYf.getText().toString(), confirm.tvPriceAll.getText().toString()));
        assertEquals(View.VISIBLE, confirm.tvCheck.getVisibility());
        confirm.btnUp.performClick();
        // Submitting without an address stops at a toast and starts nothing.
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertNull(started(confirm));
    }
}
