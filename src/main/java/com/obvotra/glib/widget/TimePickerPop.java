package com.obvotra.glib.widget;

import android.content.Context;

import com.lxj.xpopupext.popup.TimePickerPopup;

/**
 * XPopup's time picker under this name; Mode is TimePickerPopup's.
 */
public class TimePickerPop extends TimePickerPopup {

    public TimePickerPop(Context context) {
        super(context);
    }
}
