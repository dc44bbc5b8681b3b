/*
 * Stand-in for XPopup (com.lxj.xpopup): the Builder calls the app makes. The built-in popups
 * (confirm, lists, input, loading) are built in code on BasePopupView's Dialog.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;
        private Boolean dismissOnTouchOutside;
        private Boolean dismissOnBackPressed;
        private boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean value) {
            dismissOnTouchOutside = value;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean value) {
            dismissOnBackPressed = value;
            return this;
        }

        /** false: the confirm/select buttons leave the popup open. */
        public Builder autoDismiss(Boolean value) {
            autoDismiss = value;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popup) {
            if (dismissOnTouchOutside != null) {
                popup.dismissOnTouchOutside = dismissOnTouchOutside;
            }
            if (dismissOnBackPressed != null) {
                popup.dismissOnBackPressed = dismissOnBackPressed;
            }
            return popup;
        }

        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelBtnText,
                                       CharSequence confirmBtnText, OnConfirmListener confirmListener,
                                       OnCancelListener cancelListener, boolean isHideCancel) {
            BasePopupView popup = new CenterPopupView(context);
            LinearLayout box = box(popup, title);
            text(box, content, 15);
            LinearLayout buttons = buttons(box);
            if (!isHideCancel) {
                button(buttons, cancelBtnText != null ? cancelBtnText : "取消", 0xff666666, v -> {
                    popup.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                });
            }
            button(buttons, confirmBtnText != null ? confirmBtnText : "确定", 0xffff7437, v -> {
                if (autoDismiss) {
                    popup.dismiss();
                }
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            });
            return asCustom(popup);
        }

        public BasePopupView asCenterList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return list(new CenterPopupView(context), title, data, selectListener);
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, OnSelectListener selectListener) {
            return list(new BottomPopupView(context), title, data, selectListener);
        }

        private BasePopupView list(BasePopupView popup, CharSequence title, String[] data,
                                   OnSelectListener selectListener) {
            LinearLayout box = box(popup, title);
            for (int i = 0; i < data.length; i++) {
                final int position = i;
                TextView item = text(box, data[i], 16);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, dp(14), 0, dp(14));
                item.setOnClickListener(v -> {
                    if (autoDismiss) {
                        popup.dismiss();
                    }
                    if (selectListener != null) {
                        selectListener.onSelect(position, data[position]);
                    }
                });
            }
            return asCustom(popup);
        }

        public BasePopupView asInputConfirm(CharSequence title, CharSequence content, CharSequence inputContent,
                                            CharSequence hint, OnInputConfirmListener inputConfirmListener) {
            BasePopupView popup = new CenterPopupView(context);
            LinearLayout box = box(popup, title);
            text(box, content, 15);
            EditText input = new EditText(context);
            input.setText(inputContent);
            input.setHint(hint);
            box.addView(input);
            LinearLayout buttons = buttons(box);
            button(buttons, "取消", 0xff666666, v -> popup.dismiss());
            button(buttons, "确定", 0xffff7437, v -> {
                if (autoDismiss) {
                    popup.dismiss();
                }
                if (inputConfirmListener != null) {
                    inputConfirmListener.onConfirm(input.getText().toString());
                }
            });
            return asCustom(popup);
        }

        public BasePopupView asLoading() {
            return asLoading(null);
        }

        public BasePopupView asLoading(CharSequence title) {
            BasePopupView popup = new CenterPopupView(context);
            LinearLayout box = box(popup, null);
            box.setMinimumWidth(0);
            box.setGravity(Gravity.CENTER_HORIZONTAL);
            box.addView(new ProgressBar(context));
            text(box, title, 14);
            return asCustom(popup);
        }

        /** White panel holding the popup's views, with the title (if any) on top. */
        private LinearLayout box(BasePopupView popup, CharSequence title) {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setPadding(dp(16), dp(12), dp(16), dp(12));
            box.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels * 4 / 5);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(popup instanceof BottomPopupView ? 0 : dp(10));
            box.setBackground(background);
            popup.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView titleView = text(box, title, 17);
            if (titleView != null) {
                titleView.setGravity(Gravity.CENTER);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            return box;
        }

        private TextView text(LinearLayout box, CharSequence text, int sp) {
            if (text == null) {
                return null;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextSize(sp);
            view.setTextColor(0xff333333);
            view.setPadding(0, dp(8), 0, dp(8));
            box.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return view;
        }

        private LinearLayout buttons(LinearLayout box) {
            LinearLayout buttons = new LinearLayout(context);
            box.addView(buttons, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return buttons;
        }

        private void button(LinearLayout buttons, CharSequence text, int color, View.OnClickListener listener) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, dp(12), 0, dp(4));
            button.setOnClickListener(listener);
            buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        private int dp(int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
