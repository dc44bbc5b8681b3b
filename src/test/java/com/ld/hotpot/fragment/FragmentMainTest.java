/*
 * Tests the home tab of MainActivity for several accounts on the ScreenDriver server. openHome
 * logs in by phone, stores a location, starts the activity, and waits until the nearest-store
 * label and the recommendation list are filled. It then clears the Intents started so far, so that
 * next() sees only those from the test's own clicks. The tests check the popup each account gets
 * on opening (partner greeting, visitor upgrade, formed-table payment), where clicks lead, how an
 * unknown token is handled, and which banner URLs are shown as images.
 */
package com.ld.hotpot.fragment;

import static com.ld.hotpot.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.dresser.DresserActivity;
import com.ld.hotpot.activity.food.TableDetailActivity;
import com.ld.hotpot.activity.login.LoginActivity;
import com.ld.hotpot.activity.order.OrdersActivity;
import com.ld.hotpot.activity.store.StoreDetailActivity;
import com.obvotra.glib.adapter.BannersAdapter;
import com.obvotra.glib.utils.SharedUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainTest {
    private MainActivity main;
    private View home;

    /** Opens the home tab as this user (by phone) from where the last location fix was stored (second store). */
    private void openHome(String phone) {
        ScreenDriver.logIn(phone);
        // The location is saved as strings before start, so the home tab reads it from
        // preferences. The test expects it to resolve to the second store, S2.
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "lat", "22.5330");
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "lon", "114.0550");
        main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        home = main.getSupportFragmentManager().findFragmentByTag("main").getView();
        // The address button shows the "最近火锅店" prefix only once the nearest store has been found,
        // so this wait marks the home data as loaded.
        ScreenDriver.waitFor("home", () -> text(home, R.id.btn_address).startsWith("最近火锅店"));
        ScreenDriver.waitFor("recommended", () -> ((RecyclerView) home.findViewById(R.id.dam_list)).getAdapter() != null);
        // Startup may already have asked for Activities, and those would otherwise be returned by
        // the first next().
        shadowOf(main).clearNextStartedActivities();
    }

    @Test
    public void theHomePageShowsBannerNoticeNearestStoreGreetingAndRecommendations() {
        openHome("13800000001");
        assertEquals("最近火锅店：二号店", text(home, R.id.btn_address));
        assertEquals("新店开业，套餐八折优惠", text(home, R.id.tv_notify).trim());
        assertEquals(2, ((Banner<?, ?>) home.findViewById(R.id.banner)).getRealCount());
        // The partner greeting popup is found by its title and must show the logged-in user's
        // name.
        assertTrue(ScreenDriver.texts(ScreenDriver.dialog("尊敬的合伙人欢迎您").getWindow().getDecorView()).contains("张三"));

        home.findViewById(R.id.btn_address).performClick();
        assertEquals("S2", next(StoreDetailActivity.class).getStringExtra("storeId"));
        RecyclerView list = home.findViewById(R.id.dam_list);
        // The loop stops at the adapter's count or at the first row item() cannot give, whichever
        // comes first.
        for (int i = 0; i < list.getAdapter().getItemCount() && ScreenDriver.item(list, i) != null; i++) {
            View row = ScreenDriver.item(list, i);
            row.performClick();
            Intent opened = next(null);
            // A visible price marks a shared-table row, which opens TableDetailActivity with a
            // batchId starting with "B". Other rows open a post whose id starts with "P".
            if (row.findViewById(R.id.tv_price).getVisibility() == View.VISIBLE) {
                assertEquals(TableDetailActivity.class.getName(), opened.getComponent().getClassName());
                assertTrue(opened.getStringExtra("batchId").startsWith("B"));
            } else {
                assertTrue(opened.getStringExtra("id").startsWith("P"));
            }
        }
    }

    @Test
    public void aVisitorIsShownTheUpgradePopupLeadingToTheDresser() {
        openHome("13800000005");
        // The upgrade popup is found by its image view id, through shown(), rather than by a text.
        View image = shown(R.id.iv_image).findViewById(R.id.iv_image);
        image.performClick();
        next(DresserActivity.class);
    }

    @Test
    public void aFormedSharedTableAsksToBePaidAndLeadsToItsOrders() {
        openHome("13800000004");
        Dialog pay = ScreenDriver.dialog("拼桌已成功!请支付拼桌订单,30分钟未支付拼桌将会被取消");
        List<String> buttons = ScreenDriver.texts(pay.getWindow().getDecorView());
        // The pay button must be the dialog's last text.
        assertEquals("去支付", buttons.get(buttons.size() - 1));
        ScreenDriver.clickText(pay.getWindow().getDecorView(), "去支付");

        assertTrue(!pay.isShowing());
        OrdersActivity orders = ScreenDriver.next(main);
        // OrdersActivity is opened on its "hotPot" fragment, whose pager must start on the tab
        // titled "拼桌中".
        assertEquals("hotPot", orders.getIntent().getStringExtra("tag"));
        ViewPager tabs = orders.getSupportFragmentManager().findFragmentByTag("hotPot").getView().findViewById(R.id.vp);
        assertEquals("拼桌中", tabs.getAdapter().getPageTitle(tabs.getCurrentItem()));
    }

    @Test
    public void aTokenTheServerNoLongerKnowsSendsBackToLoginKeepingTheLocation() {
        // Only the server is prepared here. There is no log-in, so the stored token is one the
        // server does not know.
        ScreenDriver.server();
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "token", "TK-expired");
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "lat", "22.5330");
        main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ScreenDriver.waitFor("refusal", () -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

        // After the refusal, the token is cleared to "" while the stored latitude survives.
        assertEquals("", SharedUtils.getToken(main));
        assertEquals("22.5330", SharedUtils.getData(main, "lat"));
        Intent login = next(LoginActivity.class);
        // The login screen is started with FLAG_ACTIVITY_REORDER_TO_FRONT set.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void bannerImagesInEitherCaseOrWithAQueryAreShownAsImages() {
        // The three URLs cover a lowercase extension, an uppercase one and one followed by a query
        // string. All three must bind to a visible image view.
        for (String url : List.of("http://h/a.jpeg", "http://h/b.JPG", "http://h/c.png?w=200")) {
            // The raw cast lets the adapter's create and bind be called without its own type
            // parameters. Each URL gets a fresh one-item adapter.
            RecyclerView.Adapter<RecyclerView.ViewHolder> banners = (RecyclerView.Adapter) new BannersAdapter(List.of(url), RuntimeEnvironment.getApplication());
            RecyclerView.ViewHolder page = banners.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            banners.onBindViewHolder(page, 0);
            assertEquals(url, View.VISIBLE, page.itemView.findViewById(R.id.iv_image).getVisibility());
        }
    }

    /** The latest shown popup holding this view id. */
    private static Dialog shown(int id) {
        // Dialogs are scanned newest first and only showing ones count. The first holding the id
        // wins, and an AssertionError is thrown when none does.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no popup");
    }

    /** The screen the app asked for last, checked to be of this type when one is given. */
    private Intent next(Class<?> type) {
        // getNextStartedActivity pops the Intent, so calling next() twice for one click fails on
        // null. Passing null as the type skips the class check.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        if (type != null) {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }
}
