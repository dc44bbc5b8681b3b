/*
 * Checks the first-run agreement dialog on the launch screen. Accepting it stores a flag, asks for
 * permissions and, once those are answered (even with every one denied), moves on to login.
 * Refusing closes the screen without storing the flag, so the dialog appears again on the next
 * launch. A stored flag together with a logged-in user skips the dialog and ends on the main
 * screen.
 */
package com.ld.hotpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.login.LoginActivity;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void acceptingTheAgreementAsksForPermissionsThenOpensLogin() {
        Activity launch = ScreenDriver.launch();
        Dialog dialog = ScreenDriver.dialog();
        // The dialog's texts are joined into one string so a phrase inside a longer sentence still
        // matches.
        assertTrue(ScreenDriver.texts(dialog.getWindow().getDecorView()).toString().contains("隐私政策"));

        dialog.findViewById(R.id.tv_ok).performClick();
        ScreenDriver.idle();

        // Accepting writes "1" under this key; the third test seeds the same value to skip the
        // dialog.
        assertEquals("1", SharedUtils.getData(launch, "xxxxxx"));
        assertFalse(dialog.isShowing());
        String[] asked = shadowOf(launch).getLastRequestedPermission().requestedPermissions;
        assertTrue(asked.length > 0);
        // Every requested permission is denied, which shows that launch goes on whatever the
        // answer is.
        launch.onRequestPermissionsResult(123, asked, denied(asked.length));
        assertTrue(launch.isFinishing());
        assertTrue(ScreenDriver.next(launch) instanceof LoginActivity);
    }

    @Test
    public void refusingTheAgreementLeavesAndAsksAgainNextTime() {
        Activity launch = ScreenDriver.launch();
        ScreenDriver.dialog().findViewById(R.id.tv_cancle).performClick();

        assertTrue(launch.isFinishing());
        // After a refusal the key still reads as empty, so nothing was stored.
        assertEquals("", SharedUtils.getData(launch, "xxxxxx"));
        assertNull(shadowOf(launch).getNextStartedActivity());
        ScreenDriver.launch();
        assertTrue(ScreenDriver.dialog().isShowing());
    }

    @Test
    public void aStoredTokenOpensMainWithoutAskingAgain() {
        SharedUtils.saveData(RuntimeEnvironment.getApplication(), "xxxxxx", "1");
        ScreenDriver.logIn();
        Activity launch = ScreenDriver.launch();

        // With the flag already stored, no dialog is shown at all.
        assertNull(ScreenDriver.dialog());
        String[] asked = shadowOf(launch).getLastRequestedPermission().requestedPermissions;
        launch.onRequestPermissionsResult(123, asked, denied(asked.length));
        assertTrue(ScreenDriver.next(launch) instanceof MainActivity);
    }

    /**
     * Builds one denial per requested permission, matching the length of the permission array
     * passed with it.
     */
    private static int[] denied(int count) {
        int[] results = new int[count];
        java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }
}
