/*
 * Checks the who-viewed-me screen. The server's visits are grouped under day headers, one for
 * today and one for two days back. The older day shows only part of its visits until its expand
 * button is tapped, after which the hidden visit appears and the button's label changes.
 */
package com.ld.hotpot.activity.dam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

/** J98 who viewed me: visits grouped by day, later days folded to one until 展开. */
@RunWith(RobolectricTestRunner.class)
public class DamSeeActivityTest {

    @Test
    public void visitsAreGroupedByDayAndAFoldedDayOpensOnTap() {
        ScreenDriver.logIn();
        DamSeeActivity see = ScreenDriver.open(DamSeeActivity.class);
        RecyclerView list = see.findViewById(R.id.recycle_view);
        ScreenDriver.waitFor("visits", () -> list.getAdapter() != null);
        ScreenDriver.item(list, 1);
        List<String> texts = ScreenDriver.texts(list);
        // The older group's header is the yyyy-MM-dd date of two days before the run, computed at
        // run time so it matches the server's data.
        assertTrue(texts.containsAll(List.of("今天", "新访客", "李四在09:30查看了你的《周末约火锅》动态", "王五在08:10查看了你的《主页》主页",
                LocalDate.now().minusDays(2).toString(), "老朋友", "李四在21:00查看了你的《主页》主页")));
        // This visit belongs to the folded day, so it must be absent before expanding.
        assertFalse(texts.contains("赵六在20:00查看了你的《周末约火锅》动态"));

        TextView all = ScreenDriver.item(list, 1).findViewById(R.id.btn_all);
        assertEquals("展开", all.getText().toString());
        all.performClick();
        // Row 1 is fetched again after the tap, so the texts read come from the expanded row.
        ScreenDriver.item(list, 1);
        assertTrue(ScreenDriver.texts(list).contains("赵六在20:00查看了你的《周末约火锅》动态"));
        assertEquals("收起", ((TextView) ScreenDriver.item(list, 1).findViewById(R.id.btn_all)).getText().toString());
    }
}
