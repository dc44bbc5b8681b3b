/*
 * Opens VideoListActivity for post P4 of U2 and waits for the pager to fill. It expects a single
 * page whose player title is the post's text. Tapping the full-screen button must start an
 * ACTION_VIEW intent on the post's mp4 rather than play it in the app.
 */
package com.ld.hotpot.activity.dam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J100 the video list: the chosen post's video first, played by the device's video app. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Test
    public void theChosenVideoIsTheFirstPageAndPlaysFullScreen() {
        ScreenDriver.logIn();
        VideoListActivity videos = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)
                .putExtra("id", "P4").putExtra("userId", "U2"));
        ViewPager2 pager = videos.findViewById(R.id.view_pager2);
        ScreenDriver.waitFor("videos", () -> pager.getAdapter().getItemCount() > 0);
        assertEquals(1, pager.getAdapter().getItemCount());
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, which is where the
        // holder for position 0 is found.
        RecyclerItemNormalHolder page = (RecyclerItemNormalHolder) ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(0);
        assertEquals("涮毛肚的正确姿势", page.getPlayer().getTitleTextView().getText().toString());

        page.getPlayer().getFullscreenButton().performClick();
        // The intent is read from the application's shadow, since the player starts it outside the
        // activity.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertTrue(play.getDataString().endsWith("/img/maodu.mp4"));
    }
}
