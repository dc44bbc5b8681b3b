/*
 * Stand-in for XPopup's OnInputConfirmListener.
 */
package com.lxj.xpopup.interfaces;

public interface OnInputConfirmListener {
    void onConfirm(String text);
}
