package com.obvotra.glib.widget;

import android.content.Context;

import com.lxj.xpopup.XPopup;

public class XPopups {

    /**
     * XPopup's builder under this name.
     */
    public static class Builder extends XPopup.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
