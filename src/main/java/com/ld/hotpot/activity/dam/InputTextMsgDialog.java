/*
 * Shows a bottom bar at full width with the soft keyboard raised, holding one text field and a
 * confirm button. Confirm passes the trimmed text on only when it is non-empty and a listener is
 * set, then dismisses. Every call to dismiss also notifies the listener, so the host learns the
 * bar closed whether or not anything was sent.
 */
package com.ld.hotpot.activity.dam;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.ld.hotpot.R;

/**
 * Bottom input bar for a comment or reply. Send hands the text to the listener and closes.
 */
public class InputTextMsgDialog extends Dialog {
    private EditText etInputMessage;
    private OnTextSendListener mOnTextSendListener;

    public InputTextMsgDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_input_text_msg);
        etInputMessage = findViewById(R.id.et_input_message);
        findViewById(R.id.confirm_btn).setOnClickListener(v -> {
            String msg = etInputMessage.getText().toString().trim();
            // Empty text is not sent.
            if (!TextUtils.isEmpty(msg) && mOnTextSendListener != null) {
                mOnTextSendListener.onTextSend(msg);
                dismiss();
            }
        });
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Asks for the keyboard to be shown when the dialog's window takes focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        this.mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        // The listener hears of the close after the dialog is gone, including when it closes
        // without sending.
        super.dismiss();
        if (mOnTextSendListener != null) {
            mOnTextSendListener.dismiss();
        }
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        void dismiss();
    }
}
