/*
 * Checks the personal code screen reached from the Me tab. It covers its card pages, saving the
 * card image after storage permission is granted or refused, closing the screen, and what share
 * and save do when the cards never loaded. The @Before hook walks the real path: main screen, user
 * tab, code button. It leaves the loaded activity in codes, and the offline test replaces it with
 * its own. asked holds the permissions the screen requested, and answers builds a matching result
 * array so onRequestPermissionsResult can be fed by hand.
 */
package com.ld.hotpot.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.viewpager.widget.ViewPager;

import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.ld.hotpot.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyCodesActivityTest {
    private MyCodesActivity codes;
    private String[] asked;

    @Before
    public void openMyCardFromTheMeTab() {
        ScreenDriver.logIn();
        MainActivity main = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.btn_user).performClick();
        // Lets the tab switch finish, so the fragment tagged "user" has a view before its button
        // is looked up.
        ScreenDriver.idle();
        main.getSupportFragmentManager().findFragmentByTag("user").getView().findViewById(R.id.btn_code).performClick();
        codes = ScreenDriver.next(main);
        ViewPager pager = codes.findViewById(R.id.vp);
        // The pager gets its adapter only once the cards are ready. idle then lets the pages lay
        // out before tests read them.
        ScreenDriver.waitFor("cards", () -> pager.getAdapter() != null);
        ScreenDriver.idle();
    }

    @Test
    public void myCardShowsMeAndIsSavedOnceStorageIsAllowed() {
        // mView holds three pages. The first is the logged-in user's own card with name and ID.
        assertEquals(3, codes.mView.size());
        assertTrue(ScreenDriver.texts(codes.mView.get(0)).containsAll(Arrays.asList("张三", "ID:100001")));
        codes.findViewById(R.id.btn_share_wx).performClick();

        codes.findViewById(R.id.btn_save).performClick();
        asked = shadowOf(codes).getLastRequestedPermission().requestedPermissions;
        // Grants the permissions in the shadow application too, then delivers the result by hand
        // with request code 1, since nothing answers the request otherwise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        codes.onRequestPermissionsResult(1, asked, answers(PackageManager.PERMISSION_GRANTED));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved image went to the shared external images collection as the first insert.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(codes.getContentResolver()).getInsertStatements().get(0).getUri());
        codes.findViewById(R.id.btn_close).performClick();
        assertTrue(codes.isFinishing());
    }

    @Test
    public void refusedStorageSavesNothing() {
        codes.findViewById(R.id.btn_save).performClick();
        asked = shadowOf(codes).getLastRequestedPermission().requestedPermissions;
        // A denial shows the refusal toast, and no row is inserted.
        codes.onRequestPermissionsResult(1, asked, answers(PackageManager.PERMISSION_DENIED));

        assertEquals("权限被拒绝,暂无法保存", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(codes.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void shareAndSaveWaitForTheCards() {
        // The network stays off only while the screen loads. finally turns it back on even if the
        // wait fails.
        ScreenDriver.offline(true);
        try {
            codes = ScreenDriver.open(MyCodesActivity.class);
            ScreenDriver.waitFor("failure", () -> "当前网络不佳...".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ScreenDriver.offline(false);
        }
        codes.findViewById(R.id.btn_share_wx).performClick();
        codes.findViewById(R.id.btn_save).performClick();
        // Without cards, save requests no permission, and neither button closes the screen.
        assertNull(shadowOf(codes).getLastRequestedPermission());
        assertFalse(codes.isFinishing());
    }

    /**
     * Needs asked to be set first. For two requested permissions it returns a two-element array
     * with answer in both places.
     */
    private int[] answers(int answer) {
        int[] results = new int[asked.length];
        Arrays.fill(results, answer);
        return results;
    }
}
