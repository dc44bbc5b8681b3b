/*
 * Covers how the main screen obtains a location. On opening it asks for fine location, and it
 * creates its location client only when that permission is granted. A fix stores latitude,
 * longitude, city, area code and place name in shared data, and the next main screen uses these to
 * show the nearest store. A denial, a cancelled rationale dialog and a fix carrying an error code
 * all leave the location keys at their defaults.
 */
package com.ld.hotpot.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.ld.hotpot.R;
import com.ld.hotpot.ScreenDriver;
import com.obvotra.glib.utils.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainLocationTest {
    /**
     * The only permission the main screen is expected to request.
     */
    private static final String[] FINE = {Manifest.permission.ACCESS_FINE_LOCATION};

    private MainActivity openMain() {
        ScreenDriver.logIn();
        return ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void aFixIsStoredOnceLocationIsAllowedAndTheNextHomeFindsTheNearestStore() {
        MainActivity main = openMain();
        assertArrayEquals(FINE, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // The grant is recorded in the shadow application and also passed to the callback, so the
        // permission state and the callback agree.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(main.mlocationClient);

        // The fix is built by hand and delivered through the listener method directly.
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(22.533);
        fix.setLongitude(114.055);
        fix.setCity("深圳市");
        fix.setAdCode("440304");
        fix.setAoiName("福田中心");
        main.onLocationChanged(fix);
        assertEquals("22.533", SharedUtils.getData(main, "lat"));
        assertEquals("114.055", SharedUtils.getData(main, "lon"));
        assertEquals("深圳市", SharedUtils.getData(main, "citys"));
        assertEquals("440304", SharedUtils.getData(main, "cityCode"));
        assertEquals("福田中心", SharedUtils.getData(main, "addressDetail"));

        // A second main screen reads the stored coordinates; its home label then names the nearest
        // store for them.
        MainActivity next = ScreenDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        TextView store = next.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.btn_address);
        ScreenDriver.waitFor("home", () -> store.getText().toString().startsWith("最近火锅店"));
        assertEquals("最近火锅店：二号店", store.getText().toString());
    }

    @Test
    public void aRefusedPermissionOrAFailedFixStoresNoLocation() {
        MainActivity main = openMain();
        main.onRequestPermissionsResult(0, FINE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝,暂无法定位", ShadowToast.getTextOfLatestToast());
        assertNull(main.mlocationClient);

        // Making the rationale show on the next open sends the screen through its explanation
        // dialog instead of a direct request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(FINE[0], true);
        // Clearing the toast record ensures the later assertion sees the toast from the cancel
        // path, not the one from the denial above.
        ShadowToast.reset();
        main = openMain();
        View rationale = ScreenDriver.dialog("应用需获取定位权限用于获取当前所在城市").getWindow().getDecorView();
        ScreenDriver.clickText(rationale, "取消");
        assertEquals("权限被拒绝,暂无法定位", ShadowToast.getTextOfLatestToast());

        AMapLocation failed = new AMapLocation("gps");
        failed.setErrorCode(12);
        main.onLocationChanged(failed);
        // After the failed fix, lat reads "0" and citys reads empty, which are the stored
        // defaults, so nothing from that fix was written.
        assertEquals("0", SharedUtils.getData(main, "lat"));
        assertEquals("", SharedUtils.getData(main, "citys"));
    }
}
