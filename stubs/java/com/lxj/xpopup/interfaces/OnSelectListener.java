/*
 * Stand-in for XPopup's OnSelectListener.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
