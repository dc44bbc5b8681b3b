/*
 * Exercises the post detail screen against the test server. It covers the author, text, like count
 * and comments with nested replies, and likes and follows that persist when the post is reopened.
 * It also covers comments and replies sent through the input dialog, and the refusal toast for an
 * unknown post id. open restarts the screen for an id and waits for its comment list, refreshing
 * the detail and comments fields that every other helper reads, so it must run before text or
 * send.
 */
package com.ld.hotpot.activity.dam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J89 a post and its comments, J90 like, J91 follow, J92 comment and reply. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailActivityTest {
    /**
     * Both fields are replaced on every open call.
     */
    private PostDetailActivity detail;
    private RecyclerView comments;

    @Before
    public void logIn() {
        ScreenDriver.logIn();
    }

    @Test
    public void aPostShowsItsAuthorTextCountsAndComments() {
        open("P1");
        List<String> texts = ScreenDriver.texts(detail.findViewById(android.R.id.content));
        assertTrue(texts.containsAll(List.of("李四", "已关注", "今天的牛油锅底太香了，毛肚七上八下刚刚好！", "2", "王五", "看着就好吃", "李四：下次一起", "赵六", "在哪家店？")));
        detail.findViewById(R.id.iv_head).performClick();
        // Tapping the avatar starts the user centre with the post author's id.
        Intent centre = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserCenterActivity.class.getName(), centre.getComponent().getClassName());
        assertEquals("U2", centre.getStringExtra("userId"));
        detail.findViewById(R.id.iv_img).performClick();
        // Tapping the image passes all of the post's images as a JSON array of absolute addresses
        // built from the test server's base.
        assertEquals("[\"" + ScreenDriver.server().url() + "/img/p1a.png\",\"" + ScreenDriver.server().url() + "/img/p1b.png\"]",
                shadowOf(detail).getNextStartedActivity().getStringExtra("img"));
    }

    @Test
    public void likeThenUnlikeMovesTheCountAndIsKept() {
        open("P3");
        // The starting count is read from the screen, so the test checks only the change relative
        // to it.
        int likes = Integer.parseInt(text(R.id.tv_zan_num));
        detail.findViewById(R.id.btn_zan).performClick();
        ScreenDriver.waitFor("like", () -> text(R.id.tv_zan_num).equals(String.valueOf(likes + 1)));
        // The liked state shows the yzan drawable on btn_zan1; unliking is done through btn_zan1
        // and restores the zan drawable on btn_zan.
        assertEquals(R.mipmap.yzan, shadowOf(((ImageView) detail.findViewById(R.id.btn_zan1)).getDrawable()).getCreatedFromResId());
        // Reopening the post checks that the server kept the like.
        open("P3");
        assertEquals(String.valueOf(likes + 1), text(R.id.tv_zan_num));
        detail.findViewById(R.id.btn_zan1).performClick();
        ScreenDriver.waitFor("unlike", () -> text(R.id.tv_zan_num).equals(String.valueOf(likes)));
        assertEquals(R.mipmap.zan, shadowOf(((ImageView) detail.findViewById(R.id.btn_zan)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followFlipsBetweenFollowAndFollowedAndIsHiddenOnMyOwnPost() {
        open("P3");
        // after is the opposite label of before, so the test works whichever follow state the post
        // starts in.
        String before = text(R.id.btn_follow), after = before.equals("关注") ? "已关注" : "关注";
        detail.findViewById(R.id.btn_follow).performClick();
        ScreenDriver.waitFor("follow", () -> text(R.id.btn_follow).equals(after));
        open("P3");
        assertEquals(after, text(R.id.btn_follow));
        detail.findViewById(R.id.btn_follow).performClick();
        ScreenDriver.waitFor("unfollow", () -> text(R.id.btn_follow).equals(before));

        open("P2");
        // Post P2 is expected to be the logged-in user's own post, where the follow button is not
        // shown.
        assertFalse(detail.findViewById(R.id.btn_follow).isShown());
    }

    @Test
    public void aCommentIsAppendedAndARepliesNamesWhoIsAnswered() {
        open("P3");
        // A new comment is expected at index rows, just after the existing comments.
        int rows = comments.getAdapter().getItemCount();
        detail.findViewById(R.id.btn_pl).performClick();
        send("好地方");
        ScreenDriver.waitFor("comment", () -> comments.getAdapter().getItemCount() == rows + 1);
        assertTrue(ScreenDriver.texts(ScreenDriver.item(comments, rows)).containsAll(List.of("张三", "好地方")));

        // Four replies are sent to the new comment: each of the first three appears inline as name
        // and text, while the fourth is folded behind a four-comment link, so the wait for it
        // looks for the link instead.
        for (String reply : List.of("同意1", "同意2", "同意3", "同意4")) {
            ScreenDriver.item(comments, rows).performClick();
            send(reply);
            ScreenDriver.waitFor("reply", () -> ScreenDriver.texts(ScreenDriver.item(comments, rows)).contains(reply.equals("同意4") ? "共4条评论 >" : "张三：" + reply));
        }
        assertFalse(ScreenDriver.texts(ScreenDriver.item(comments, rows)).contains("张三：同意4"));
        ScreenDriver.clickText(ScreenDriver.item(comments, rows), "共4条评论 >");
        // Tapping the link unfolds the fourth reply into the row.
        assertTrue(ScreenDriver.texts(ScreenDriver.item(comments, rows)).contains("张三：同意4"));

        open("P1");
        RecyclerView replies = ScreenDriver.item(comments, 0).findViewById(R.id.pl_list);
        // Tapping a nested reply makes the next message a reply to its author, so the row then
        // shows both the replier and the name being answered.
        ScreenDriver.item(replies, 0).performClick();
        send("再加一个");
        ScreenDriver.waitFor("reply to a reply", () -> ScreenDriver.texts(ScreenDriver.item(comments, 0)).contains("张三回复李四：再加一个"));
    }

    @Test
    public void emptyTextIsNotSentAndAMissingPostIsReported() {
        open("P3");
        detail.findViewById(R.id.btn_pl1).performClick();
        Dialog input = ScreenDriver.dialog();
        // Confirming with an empty box leaves the same dialog showing, so nothing is sent.
        input.findViewById(R.id.confirm_btn).performClick();
        assertSame(input, ScreenDriver.dialog());

        detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", "P0"));
        // The unknown id P0 makes the screen show the not-found toast once the server answers.
        ScreenDriver.waitFor("refusal", () -> "数据不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void open(String id) {
        detail = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", id));
        comments = detail.findViewById(R.id.pl_list);
        ScreenDriver.waitFor("post and comments", () -> comments.getAdapter() != null);
    }

    private void send(String text) {
        // The input dialog must already be open; confirming non-empty text closes it.
        Dialog input = ScreenDriver.dialog();
        assertNotNull(input);
        ((EditText) input.findViewById(R.id.et_input_message)).setText(text);
        input.findViewById(R.id.confirm_btn).performClick();
        assertFalse(input.isShowing());
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
