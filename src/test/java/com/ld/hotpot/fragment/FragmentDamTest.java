/*
 * Drives the posts tab of MainActivity under Robolectric, talking to the ScreenDriver server. The
 * @Before method logs in and switches to the tab. Each test then finds rows in the tab's ViewPager
 * pages by the texts they show, clicks them, and checks which Activity was asked for and with
 * which extras. row() scrolls through load-more pages until the wanted text appears, and open()
 * clicks a row and pops the next started Intent from the shadow activity. Each click must
 * therefore be followed by reading its Intent before the next click, or the Intents are read out
 * of order.
 */
package com.ld.hotpot.fragment;

import static com.ld.hotpot.ScreenDriver.loadMoreAfterAFailure;
import static com.ld.hotpot.ScreenDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;
import com.ld.hotpot.activity.PreViewActivity;
import com.ld.hotpot.activity.PreviewAdapter;
import com.ld.hotpot.activity.dam.DamSeeActivity;
import com.ld.hotpot.activity.dam.PostDetailActivity;
import com.ld.hotpot.activity.dam.ReleaseDamActivity;
import com.ld.hotpot.activity.dam.VideoListActivity;
import com.ld.hotpot.activity.food.TableDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The posts tab: J86 recommended, J87 followed posts (J95 report, J96 images), entries to J97 and J98. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDamTest {
    private MainActivity main;
    private View dam;

    @Before
    public void openPostsTab() {
        // Logging in comes before start, so MainActivity starts with a token already stored.
        ScreenDriver.logIn();
        main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Clicking btn_cate switches to the posts tab, and idle() runs the pending fragment work
        // on the main looper. Without it, the lookup by the "dam" tag can find no fragment, or a
        // fragment with no view.
        main.findViewById(R.id.btn_cate).performClick();
        ScreenDriver.idle();
        // The fragment's root view is the base for every later findViewById and clickText in these
        // tests.
        dam = main.getSupportFragmentManager().findFragmentByTag("dam").getView();
    }

    @Test
    public void recommendedCardsOpenAPostAVideoOrATable() {
        // Page 0 of the pager is the recommended list. An adapter being set is taken as the sign
        // that the first answer has been bound.
        RecyclerView list = page(0);
        ScreenDriver.waitFor("recommended posts", () -> list.getAdapter() != null);
        assertTrue(ScreenDriver.texts(row(list, "今天的牛油锅底太香了，毛肚七上八下刚刚好！")).contains("李四"));
        // The third text of a shared-table row must be a price with exactly two decimals, such as
        // "¥58.00". A bare "¥58" fails the match.
        assertTrue(ScreenDriver.texts(row(list, "拼桌")).get(2).matches("¥\\d+\\.\\d\\d"));

        // Recommended rows route by kind: a post goes to PostDetailActivity with its id, a video
        // to VideoListActivity, and a table to TableDetailActivity with a non-empty batchId.
        Intent post = open(list, "今天的牛油锅底太香了，毛肚七上八下刚刚好！");
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("P1", post.getStringExtra("id"));
        Intent video = open(list, "涮毛肚的正确姿势");
        assertEquals(VideoListActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("P4", video.getStringExtra("id"));
        Intent table = open(list, "拼桌");
        assertEquals(TableDetailActivity.class.getName(), table.getComponent().getClassName());
        assertFalse(table.getStringExtra("batchId").isEmpty());
    }

    @Test
    public void followedPostsShowTheirUsersPostsAndOpenDetailImagesVideoAndCentre() {
        ScreenDriver.clickText(dam, "关注");
        // Advancing the main looper two simulated seconds lets the pager switch to page 1 and the
        // followed list's delayed work run before the list is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = page(1);
        ScreenDriver.waitFor("followed posts", () -> list.getAdapter() != null);
        ScreenDriver.item(list, 0);
        List<String> texts = ScreenDriver.texts(list);
        assertTrue(texts.containsAll(List.of("李四", "今天的牛油锅底太香了，毛肚七上八下刚刚好！", "涮毛肚的正确姿势")));
        // A post from a user who is not followed must not show on this tab, even though the server
        // holds it.
        assertFalse(texts.contains("周末约火锅，有一起的吗？"));

        assertEquals("P1", open(list, "今天的牛油锅底太香了，毛肚七上八下刚刚好！").getStringExtra("id"));
        View row = row(list, "今天的牛油锅底太香了，毛肚七上八下刚刚好！");
        ((ViewGroup) row.findViewById(R.id.nine_image)).getChildAt(1).performClick();
        PreViewActivity preview = ScreenDriver.next(main);
        assertEquals(1, ((ViewPager) preview.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.vp)).getAdapter().getCount());
        // The avatar opens the poster's centre, which is passed as the userId extra.
        row.findViewById(R.id.iv_head).performClick();
        assertEquals("U2", shadowOf(main).getNextStartedActivity().getStringExtra("userId"));
        ((ViewGroup) row(list, "涮毛肚的正确姿势").findViewById(R.id.nine_image)).getChildAt(0).performClick();
        assertEquals(VideoListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The more button opens a dialog. Choosing the report entry there must produce the success
        // toast.
        row.findViewById(R.id.btn_more).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "举报");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPreviewPagerOfImageViewsShowsThem() {
        // The pager is added to the content view so it is attached and laid out. With ViewPager's
        // default offscreen limit of 1, both of the two pages get instantiated as its children, in
        // order.
        List<ImageView> images = List.of(new ImageView(main), new ImageView(main));
        ViewPager pager = new ViewPager(main);
        pager.setAdapter(new PreviewAdapter(images, main));
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
        ScreenDriver.idle();
        assertEquals(2, pager.getChildCount());
        assertEquals(images.get(0), pager.getChildAt(0));
    }

    @Test
    public void aFailedLoadMoreOnEachTabIsAskedForAgain() throws Exception {
        // The token is that of another account, used to post directly to the server.
        String url = ScreenDriver.server().url(), token = ScreenDriver.server().tokenFor("13800000002");
        // Ten extra posts are added through the server's addDynamic endpoint so that each tab has
        // more than one page of 10 rows. execute() is synchronous, and close() frees each
        // response.
        for (int i = 0; i < 10; i++) {
            new OkHttpClient().newCall(new Request.Builder().url(url + "/openDam/addDynamic").header("token", token)
                    .post(new FormBody.Builder().add("info", "新动态" + i).add("imgList[0]", url + "/img/x.png").add("type", "1").build()).build()).execute().close();
        }
        // The tab's index in this array is also its pager page index, which page(i) relies on.
        String[] tabs = {"推荐", "关注", "文章"};
        for (int i = 0; i < tabs.length; i++) {
            ScreenDriver.clickText(dam, tabs[i]);
            RecyclerView list = page(i);
            // Each list sits directly inside a SmartRefreshLayout, which drives refresh and
            // load-more.
            SmartRefreshLayout pull = (SmartRefreshLayout) list.getParent();
            settle(pull);
            // autoRefresh returns false when the layout does not start a refresh, which fails the
            // test here. The surrounding settle calls let the layout go quiet before and after.
            assertTrue(pull.autoRefresh());
            settle(pull);
            // After a refresh, the first page holds exactly 10 rows. The tab name is the failure
            // message, so a failure says which tab broke.
            assertEquals(tabs[i], 10, list.getAdapter().getItemCount());
            loadMoreAfterAFailure(pull);
            // More than 10 rows means the page asked for again after the failed load-more was
            // appended.
            assertTrue(tabs[i], list.getAdapter().getItemCount() > 10);
        }
    }

    @Test
    public void theTopButtonsOpenWhoViewedMeAndPublishing() {
        dam.findViewById(R.id.btn_see).performClick();
        assertEquals(DamSeeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        dam.findViewById(R.id.btn_release).performClick();
        assertEquals(ReleaseDamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The i-th child of the pager is taken as page i. This holds only when the pages were created
     * in order, and a page that was never created gives no child.
     */
    private RecyclerView page(int i) {
        ViewPager vp = dam.findViewById(R.id.vp);
        return vp.getChildAt(i).findViewById(R.id.recycle_view);
    }

    /** The row showing text, scrolling on (load-more) while the list has further pages. */
    private View row(RecyclerView list, String text) {
        // Rows are scanned from 0 until item() gives null. If none shows the text, one more page
        // is loaded and the scan restarts from the top.
        while (true) {
            int i = 0;
            for (; ScreenDriver.item(list, i) != null; i++) {
                if (ScreenDriver.texts(ScreenDriver.item(list, i)).contains(text)) {
                    return ScreenDriver.item(list, i);
                }
            }
            int rows = i;
            // A full last page means more may follow, so load-more is tried. For example, 10 rows
            // give 10 % 10 == 0 and another page is loaded, while 13 rows mean the last page was
            // partial and the text is reported missing. An empty list (0 rows) also tries
            // load-more.
            assertTrue("no row shows " + text, rows % 10 == 0);
            ((SmartRefreshLayout) list.getParent()).autoLoadMore();
            ScreenDriver.waitFor("next page", () -> {
                // Each poll advances the looper 100 ms, so the delayed load-more callback can run
                // and add rows before the count is compared.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return list.getAdapter().getItemCount() > rows;
            });
        }
    }

    /**
     * The next started Intent is popped, so each call returns the Intent for its own click.
     */
    private Intent open(RecyclerView list, String text) {
        row(list, text).performClick();
        return shadowOf(main).getNextStartedActivity();
    }
}
