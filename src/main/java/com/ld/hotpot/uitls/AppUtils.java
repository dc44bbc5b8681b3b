/*
 * Static helpers that convert between dp and px using the display density, and that read the
 * screen's pixel width and height from the window manager's default display.
 */
package com.ld.hotpot.uitls;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppUtils {
    /**
     * 将dp值转为px值
     *
     * @param dp dp值
     */
    public static int dp2px(Context context, float dp) {
        // The value is rounded by adding 0.5 and then truncating. For example, with density 3.0,
        // 10.2 dp gives 30.6 + 0.5 = 31.1, which becomes 31 px. This rounds correctly only for
        // non-negative input.
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // If reading the density throws (for example with a null context), the dp value is
            // returned unconverted, truncated to an int.
            return ((int) dp);
        }
        return ((int) (dp * scale + 0.5f));
    }

    /**
     * 将px值转为dp值
     */
    public static int px2dp(Context context, float px) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) px;
        }
        // With density 2.75, 100 px gives 36.36 + 0.5, which becomes 36 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * 获取手机的宽度
     */
    public static int getPhoneWidthPixels(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        // If the window service is unavailable, the DisplayMetrics stays newly constructed, so the
        // method returns its default width of 0.
        if (wm != null) wm.getDefaultDisplay().getMetrics(dm);

        return dm.widthPixels;
    }

    /**
     * 获取手机的高度
     */
    public static int getPhoneHeightPixels(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();

        if (wm != null) wm.getDefaultDisplay().getMetrics(dm);

        return dm.heightPixels;
    }

}
