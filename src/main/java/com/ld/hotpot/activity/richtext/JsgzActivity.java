/*
 * Static promotion-rules page with a single image, whose height is set in code by MyUtil.getHeight
 * with the arguments 0, 750 and 6449.
 */
package com.ld.hotpot.activity.richtext;

import android.os.Bundle;
import android.widget.ImageView;

import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;

public class JsgzActivity extends BaseActivity {

    protected ImageView ivJsgz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("晋升规则");
        super.setContentView(R.layout.activity_jsgz);
        initView();
    }

    private void initView() {
        ivJsgz = findViewById(R.id.iv_jsgz);
        // The height is written into the layout params in onCreate, before the first layout pass,
        // so the first measure already uses it.
        ivJsgz.getLayoutParams().height= MyUtil.getHeight(this,0,750,6449);
    }
}
