package com.obvotra.glib.widget;

import com.ld.hotpot.MyUtil;

/**
 * dip2px(context, dp) is MyUtil's: dp to whole pixels, rounded.
 */
public class NumberProgressBar extends MyUtil {
}
