/*
 * Checks the main screen after login. Each bottom-bar button shows its own fragment, and only one
 * is visible at a time. The back key has to be pressed twice to close the screen: the first press
 * only shows the exit toast.
 */
package com.ld.hotpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.fragment.FragmentDam;
import com.ld.hotpot.fragment.FragmentMain;
import com.ld.hotpot.fragment.FragmentMsg;
import com.ld.hotpot.fragment.FragmentUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void logInAndOpenMain() {
        ScreenDriver.logIn();
        // Every test starts from a freshly started main screen with a logged-in user.
        main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void theBottomBarSwitchesBetweenTheFourTabs() {
        assertTrue(shown() instanceof FragmentMain);
        main.findViewById(R.id.btn_cate).performClick();
        // idle runs the fragment transaction the click posted, so visibility is checked after the
        // switch.
        ScreenDriver.idle();
        assertTrue(shown() instanceof FragmentDam);
        main.findViewById(R.id.btn_store).performClick();
        ScreenDriver.idle();
        assertTrue(shown() instanceof FragmentMsg);
        main.findViewById(R.id.btn_user).performClick();
        ScreenDriver.idle();
        assertTrue(shown() instanceof FragmentUser);
        // The first tab is reached through rb_main, not through a btn_ button like the others.
        main.findViewById(R.id.rb_main).performClick();
        ScreenDriver.idle();
        assertTrue(shown() instanceof FragmentMain);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // Key events go straight to onKeyDown; the first press leaves the screen open and only
        // shows the string resource's toast.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(main.getString(R.string.main_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    /**
     * Scans every fragment the manager holds and fails if more than one is visible; it returns
     * null when none is.
     */
    private Fragment shown() {
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                assertTrue("one tab at a time", shown == null);
                shown = fragment;
            }
        }
        return shown;
    }
}
