/*
 * Checks that SharedUtils.removeAllData clears the login token to "" but keeps the location and
 * the search history. "lon" was never saved, so reading it gives the default "0".
 */
package com.obvotra.glib.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Test
    public void logoutKeepsOnlyTheDeviceKeys() {
        Context context = RuntimeEnvironment.getApplication();
        SharedUtils.saveData(context, "token", "abc");
        SharedUtils.saveData(context, "lat", "30.5");
        SharedUtils.saveData(context, "history", "hotpot");
        SharedUtils.saveData(context, "nickName", "null");

        SharedUtils.removeAllData(context);

        assertEquals("", SharedUtils.getToken(context));
        assertEquals("30.5", SharedUtils.getData(context, "lat"));
        assertEquals("hotpot", SharedUtils.getData(context, "history"));
        assertEquals("0", SharedUtils.getData(context, "lon"));
    }
}
