/*
 * Exercises the user centre screen against the test server. open(userId) starts UserCenterActivity
 * and waits until the post, follow and fan lists all have adapters. The tests then read texts and
 * tap rows, tabs, follow buttons and the more-menu dialog. Some tests first seed the server with
 * direct OkHttp form posts that carry a token, adding posts or follows, and then pin and delete a
 * post or page through posts and fans after a failed load-more. The fields centre and posts are
 * set by open and are read by the tests and by row.
 */
package com.ld.hotpot.activity.dam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.obvotra.glib.utils.SharedUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J93 a user's centre, J94 delete or pin my post, J95 report another's post, J91 from the user lists. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    /**
     * Set by open, or directly by the unknown-user test, which does not wait for adapters.
     */
    private UserCenterActivity centre;
    private RecyclerView posts;

    @Before
    public void logIn() {
        ScreenDriver.logIn();
    }

    @Test
    public void aUsersCentreShowsProfileCountsPostsFollowsAndFans() {
        open("U2");
        // Asking for row 0 first makes sure the posts are bound before the screen's texts are
        // read.
        ScreenDriver.item(posts, 0);
        List<String> texts = ScreenDriver.texts(centre.findViewById(android.R.id.content));
        // Counts render as number, CRLF, then label, which is why the expected strings contain
        // "\r\n".
        assertTrue(texts.containsAll(List.of("李四", "ID:100002", "已关注", "2\r\n动态", "1\r\n关注", "3\r\n粉丝", "今天的牛油锅底太香了，毛肚七上八下刚刚好！", "涮毛肚的正确姿势")));

        // Row 0 is an image post and opens PostDetailActivity with id P1. Row 1 is a video and
        // opens VideoListActivity with the author's userId, not a post id.
        ScreenDriver.item(posts, 0).performClick();
        Intent post = shadowOf(centre).getNextStartedActivity();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("P1", post.getStringExtra("id"));
        ScreenDriver.item(posts, 1).performClick();
        Intent video = shadowOf(centre).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("U2", video.getStringExtra("userId"));

        // Switching to the follow tab fills its list and hides the post list.
        centre.findViewById(R.id.btn_gz).performClick();
        RecyclerView follows = centre.findViewById(R.id.follow_list);
        ScreenDriver.item(follows, 0);
        assertEquals(List.of("张三"), ScreenDriver.texts(follows));
        assertFalse(posts.isShown());
        centre.findViewById(R.id.btn_fans).performClick();
        RecyclerView fans = centre.findViewById(R.id.fans_list);
        ScreenDriver.item(fans, 0);
        assertTrue(ScreenDriver.texts(fans).containsAll(List.of("张三", "王五", "赵六")));
    }

    @Test
    public void followingAFanFromTheListFlipsItsButton() {
        open("U2");
        centre.findViewById(R.id.btn_fans).performClick();
        RecyclerView fans = centre.findViewById(R.id.fans_list);
        int row = 0;
        // Walks the rows until one shows the wanted fan; this relies on that fan being in the
        // list.
        while (!ScreenDriver.texts(ScreenDriver.item(fans, row)).contains("赵六")) {
            row++;
        }
        TextView button = ScreenDriver.item(fans, row).findViewById(R.id.btn_gz);
        // The expected label after the tap is the opposite of the current one, so the test holds
        // whether or not the fan was already followed.
        String before = button.getText().toString(), after = before.equals("关注") ? "已关注" : "关注";
        button.performClick();
        // A final copy of row so the lambdas can capture it.
        int at = row;
        ScreenDriver.waitFor("follow", () -> ((TextView) ScreenDriver.item(fans, at).findViewById(R.id.btn_gz)).getText().toString().equals(after));
        ((TextView) ScreenDriver.item(fans, at).findViewById(R.id.btn_gz)).performClick();
        ScreenDriver.waitFor("unfollow", () -> ((TextView) ScreenDriver.item(fans, at).findViewById(R.id.btn_gz)).getText().toString().equals(before));
    }

    @Test
    public void onMyCentreAPostCanBePinnedThenDeleted() throws Exception {
        String url = ScreenDriver.server().url();
        // Seeds a type 1 post with the logged-in token, using the form keys the server expects
        // (imgList[0]). Being the newest, it is expected at row 0.
        new OkHttpClient().newCall(new Request.Builder().url(url + "/openDam/addDynamic").header("token", SharedUtils.getToken(RuntimeEnvironment.getApplication()))
                .post(new FormBody.Builder().add("info", "待删除的动态").add("imgList[0]", url + "/img/x.png").add("type", "1").build()).build()).execute().close();
        open("U1");
        // On the logged-in user's own centre the follow button is hidden.
        assertFalse(centre.findViewById(R.id.btn_follow).isShown());
        // Remembered so the delete can be checked as removing exactly one row.
        int rows = posts.getAdapter().getItemCount();
        assertEquals(0, row("待删除的动态"));
        // Row 1's text is remembered so the same post can be found once pinning reorders the list.
        String pinned = ((TextView) ScreenDriver.item(posts, 1).findViewById(R.id.tv_content)).getText().toString();

        ScreenDriver.item(posts, 1).findViewById(R.id.btn_more).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "置顶");
        // Pinning triggers a refresh. Each check idles the main looper for 100 ms so delayed work
        // runs, until the pinned post reaches row 0.
        ScreenDriver.waitFor("pinned first after the refresh", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return row(pinned) == 0;
        });

        // The seeded post's row is looked up again because pinning moved it.
        ScreenDriver.item(posts, row("待删除的动态")).findViewById(R.id.btn_more).performClick();
        ScreenDriver.clickText(ScreenDriver.dialog().getWindow().getDecorView(), "删除");
        ScreenDriver.waitFor("delete", () -> posts.getAdapter().getItemCount() == rows - 1);
        assertFalse(ScreenDriver.texts(posts).contains("待删除的动态"));
    }

    @Test
    public void anUnknownUserIsReportedAndNoListLoadsNorIsFollowed() {
        // U0 is unknown. The server answers with a not-found toast, the post list never gets an
        // adapter, the count stays at zero, and tapping follow leaves its label unchanged.
        centre = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("userId", "U0"));
        ScreenDriver.waitFor("refusal", () -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) centre.findViewById(R.id.post_list)).getAdapter());
        assertEquals("0\r\n动态", ((TextView) centre.findViewById(R.id.btn_dt)).getText().toString());
        centre.findViewById(R.id.btn_follow).performClick();
        assertEquals("关注", ((TextView) centre.findViewById(R.id.btn_follow)).getText().toString());
    }

    @Test
    public void onAnotherUsersCentreMoreOnlyReports() {
        open("U3");
        ScreenDriver.item(posts, 0).findViewById(R.id.btn_more).performClick();
        View menu = ScreenDriver.dialog().getWindow().getDecorView();
        // On another user's post the menu holds only its title and the report entry.
        assertEquals(List.of("更多", "举报"), ScreenDriver.texts(menu));
        ScreenDriver.clickText(menu, "举报");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadMoreOfPostsOrFansIsAskedForAgain() throws IOException {
        String url = ScreenDriver.server().url(), token = ScreenDriver.server().tokenFor("13800000002");
        // Ten posts are added with the token for the given phone number, and ten follows of U2
        // come from numbers built by appending i (i = 3 gives "13900002003"). Together they make
        // the first page of each list full.
        for (int i = 0; i < 10; i++) {
            send(url + "/openDam/addDynamic", token, new FormBody.Builder().add("info", "新动态" + i).add("imgList[0]", url + "/img/x.png").add("type", "1"));
            send(url + "/openDam/addOrCancelAttention", ScreenDriver.server().tokenFor("1390000200" + i), new FormBody.Builder().add("attentionId", "U2"));
        }
        open("U2");
        // pullPost and pullFans are the screen's refresh layouts for the two lists.
        loadMoreAfterAFailure(centre.pullPost, posts);
        centre.findViewById(R.id.btn_fans).performClick();
        loadMoreAfterAFailure(centre.pullFans, centre.findViewById(R.id.fans_list));
    }

    private static void send(String url, String token, FormBody.Builder form) throws IOException {
        // The response is closed so each seeding call releases its connection.
        new OkHttpClient().newCall(new Request.Builder().url(url).header("token", token).post(form.build()).build()).execute().close();
    }

    /** A load-more that fails on a closed port, then one that reaches the stand-in and adds the second page. */
    private static void loadMoreAfterAFailure(SmartRefreshLayout pull, RecyclerView list) {
        // Settling first lets the initial load finish. Exactly 10 rows are expected there: one
        // full page.
        ScreenDriver.settle(pull);
        assertEquals(10, list.getAdapter().getItemCount());
        ScreenDriver.loadMoreAfterAFailure(pull);
        assertTrue(list.getAdapter().getItemCount() > 10);
    }

    /**
     * Waits for all three adapters because each list loads on its own, and the tests switch tabs
     * freely.
     */
    private void open(String userId) {
        centre = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("userId", userId));
        posts = centre.findViewById(R.id.post_list);
        ScreenDriver.waitFor("centre", () -> posts.getAdapter() != null && ((RecyclerView) centre.findViewById(R.id.fans_list)).getAdapter() != null
                && ((RecyclerView) centre.findViewById(R.id.follow_list)).getAdapter() != null);
    }

    /**
     * Scans until ScreenDriver.item returns null and returns -1 if no row shows the text.
     */
    private int row(String text) {
        for (int i = 0; ScreenDriver.item(posts, i) != null; i++) {
            if (ScreenDriver.texts(ScreenDriver.item(posts, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
