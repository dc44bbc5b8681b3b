/*
 * Exercises the ranking board: opening it from the Me tab, following and unfollowing someone on
 * the podium, the metric and period buttons, the row list below the podium, and the view of a user
 * who is not ranked. The three podium places are fixed views. NAMES, VALUES and FOLLOW line up by
 * place, so slot finds the place showing a name and the other arrays are indexed with it. Board
 * data loads asynchronously, so each check waits on text that only the expected response would
 * produce.
 */
package com.ld.hotpot.activity.user;

import static com.ld.hotpot.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {
    /**
     * Index 0 is first place, 1 second and 2 third, in all three arrays.
     */
    private static final int[] NAMES = {R.id.tv_name_no1, R.id.tv_name_no2, R.id.tv_name_no3};
    private static final int[] VALUES = {R.id.tv_rank_no1, R.id.tv_rank_no2, R.id.tv_rank_no3};
    private static final int[] FOLLOW = {R.id.btn_gz_no1, R.id.btn_gz_no2, R.id.btn_gz_no3};

    @Test
    public void meOpensTheBoardAndAFollowButtonTogglesFollowing() {
        ScreenDriver.logIn();
        MainActivity main = ScreenDriver.open(MainActivity.class);
        main.findViewById(R.id.btn_user).performClick();
        ScreenDriver.idle();
        main.findViewById(R.id.btn_rank).performClick();
        RankActivity rank = ScreenDriver.next(main);
        // Waits until both the podium and the user's own row are filled before asserting.
        ScreenDriver.waitFor("board", () -> slot(rank, "李四") >= 0 && text(rank, R.id.my_name).equals("张三"));
        // The month period is checked when the board opens.
        assertTrue(((RadioButton) rank.findViewById(R.id.btn_m)).isChecked());
        assertTrue(text(rank, R.id.my_rank).matches("我的排名：\\d+"));
        // The follow button on the user's own podium place is not shown.
        assertFalse(rank.findViewById(FOLLOW[slot(rank, "张三")]).isShown());
        TextView follow = rank.findViewById(FOLLOW[slot(rank, "李四")]);
        assertEquals("已关注", follow.getText().toString());

        // Each tap flips the state through the backend, so the label is waited on rather than
        // asserted at once.
        follow.performClick();
        ScreenDriver.waitFor("unfollowed", () -> follow.getText().toString().equals("+ 关注"));
        follow.performClick();
        ScreenDriver.waitFor("followed", () -> follow.getText().toString().equals("已关注"));
    }

    @Test
    public void metricAndPeriodButtonsReloadBothBoardsAndAnOutsiderIsUnranked() {
        ScreenDriver.logIn();
        RankActivity rank = ScreenDriver.open(RankActivity.class);
        ScreenDriver.waitFor("board", () -> slot(rank, "张三") >= 0);
        rank.findViewById(R.id.btn_commission).performClick();
        // Under commission the same value appears in the user's own row and in the user's podium
        // place.
        ScreenDriver.waitFor("commission", () -> text(rank, R.id.my_value).equals("28.84")
                && slot(rank, "张三") >= 0 && text(rank, VALUES[slot(rank, "张三")]).equals("28.84"));
        rank.findViewById(R.id.btn_w).performClick();
        ScreenDriver.waitFor("week", () -> text(rank, R.id.my_value).equals("19.90") && text(rank, R.id.tv_name_no1).equals("李四"));
        // For the week the user is second, behind the name now in first place.
        assertEquals("我的排名：2", text(rank, R.id.my_rank));
        rank.findViewById(R.id.btn_inv).performClick();
        ScreenDriver.waitFor("invites", () -> text(rank, R.id.my_value).equals("2"));
        // Choosing a metric puts the period back on month, even after week was picked.
        assertTrue(((RadioButton) rank.findViewById(R.id.btn_m)).isChecked());
        rank.findViewById(R.id.btn_a).performClick();
        RecyclerView list = rank.findViewById(R.id.rank_list);
        // The all-time board has exactly one row below the podium.
        ScreenDriver.waitFor("all time", () -> list.getAdapter().getItemCount() == 1);
        View row = ScreenDriver.item(list, 0);
        // The row shows place, name, a level tag, value and an unfollowed label.
        assertEquals(List.of("4", "吴一", "高", "1", "+ 关注"), ScreenDriver.texts(row));
        // The tag's background is a GradientDrawable whose solid colour has this ARGB value.
        assertEquals(0xFFF3E5F5, ((GradientDrawable) row.findViewById(R.id.tag).getBackground()).getColor().getDefaultColor());

        // A user absent from the board sees the unranked text and follows nobody on the podium.
        ScreenDriver.logIn("13900001302");
        RankActivity outsider = ScreenDriver.open(RankActivity.class);
        ScreenDriver.waitFor("my rank", () -> text(outsider, R.id.my_rank).length() > 0 && slot(outsider, "张三") >= 0);
        assertEquals("我的排名：未上榜", text(outsider, R.id.my_rank));
        assertEquals("+ 关注", text(outsider, FOLLOW[slot(outsider, "张三")]));
    }

    @Test
    public void aShorterBoardLeavesNoOneOfTheLastOnThePodium() {
        ScreenDriver.logIn();
        RankActivity rank = ScreenDriver.open(RankActivity.class);
        rank.findViewById(R.id.btn_inv).performClick();
        ScreenDriver.waitFor("invites", () -> true);
        rank.findViewById(R.id.btn_a).performClick();
        ScreenDriver.waitFor("all time", () -> text(rank, R.id.tv_name_no3).equals("公司户"));
        rank.findViewById(R.id.btn_m).performClick();
        ScreenDriver.waitFor("month", () -> true);
        assertEquals(List.of("中", "李四", "2", "已关注", "合", "张三", "2"), ScreenDriver.texts(rank.llTopInfo));
    }

    /**
     * Returns the podium place showing name, or -1 when none does. A name in second place gives 1.
     */
    private static int slot(RankActivity rank, String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (text(rank, NAMES[i]).equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
