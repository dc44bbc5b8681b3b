/*
 * Page transformer for a ViewPager that shrinks side pages. A page's scale falls in a straight
 * line from 1 at the centre to SCALE_MAX one page away. Each page is pivoted on the edge nearest
 * the centre.
 */
package com.ld.hotpot.uitls;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {

    // 两侧页面的scale值
    final float SCALE_MAX = .8f;
    // 最大透明度
    final float ALPHA_MAX = .5f;

    @Override
    public void transformPage(View page, float position) {
        // position在-1到1，所以scale的值为 <1
        float scaleFactor = SCALE_MAX + (1 - Math.abs(position)) * (1 - SCALE_MAX);
        // 以靠近中心的一侧为缩放支点
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        // 垂直方向以中点为支点
        page.setPivotY(page.getHeight() / 2);
        // x、y轴的缩放
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
    }
}
