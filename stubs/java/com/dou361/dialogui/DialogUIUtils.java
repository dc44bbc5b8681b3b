/*
 * Stand-in for DialogUI (com.dou361.dialogui): showCustomAlert shows the given view in an
 * android.app.Dialog, full width, at the given gravity.
 */
package com.dou361.dialogui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class DialogUIUtils {

    public static Alert showCustomAlert(Context context, View contentView, int gravity) {
        return new Alert(context, contentView, gravity);
    }

    public static class Alert {
        private final Dialog dialog;

        Alert(Context context, View contentView, int gravity) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public Dialog show() {
            dialog.show();
            return dialog;
        }
    }
}
