/*
 * Hosts two order tabs, hot-pot and goods, in one container and switches between them by fragment
 * tag. showFragment first hides every fragment in mFragmentList. It then shows the tagged fragment
 * if the manager already holds it; otherwise it creates the fragment, tracks it, adds it under the
 * tag and checks that tab's radio button. The first tab comes from the "tag" intent extra.
 */
package com.ld.hotpot.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.hutool.core.util.ObjectUtil;

import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivity extends BaseActivity implements View.OnClickListener {
    FragmentTransaction transaction;
    List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setCenterText("订单中心");
        super.setContentView(R.layout.activity_orders);
        initView();
        // After a rotation or process restore the manager has brought the tab fragments back, so
        // they are listed to be hidden like the ones created here.
        mFragmentList.addAll(getSupportFragmentManager().getFragments());
        // A missing or empty extra opens "hotPot"; a tag other than "hotPot" or "goods" matches
        // neither branch, so nothing is added or shown.
        String tag = getIntent().getStringExtra("tag");
        showFragment(ObjectUtil.isEmpty(tag) ? "hotPot" : tag);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_hot_pot) {
            showFragment("hotPot");
        } else if (v.getId() == R.id.btn_goods) {
            showFragment("goods");
        }
    }

    private void initView() {
        btnHotPot = findViewById(R.id.btn_hot_pot);
        btnHotPot.setOnClickListener(this);
        btnGoods = findViewById(R.id.btn_goods);
        btnGoods.setOnClickListener(this);
        flContext = findViewById(R.id.fl_context);
    }

    protected RadioButton btnHotPot;
    protected RadioButton btnGoods;
    protected FrameLayout flContext;

    public void showFragment(String tag) {
        // hide commits its own transaction first, so all tracked tabs are hidden before this one
        // is shown or added.
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        // Radio buttons are checked only on creation; when a tab is shown again from its button,
        // the tap has already checked it.
        if (fragment == null) {
            if (tag.equals("hotPot")) {
                btnHotPot.setChecked(true);
                FragmentHotPotOrders fragmentHotPot = new FragmentHotPotOrders();
                mFragmentList.add(fragmentHotPot);
                transaction.add(R.id.fl_context, fragmentHotPot, tag);
            } else if (tag.equals("goods")) {
                btnGoods.setChecked(true);
                FragmentGoodsOrders order = new FragmentGoodsOrders();
                mFragmentList.add(order);
                transaction.add(R.id.fl_context, order, tag);
            }
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved,
        // unlike the plain commit in hide.
        transaction.commitAllowingStateLoss();
    }

    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        // Lists the fragments created by this instance and those the manager restored in onCreate.
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        // Committed transactions run in the order they were committed, so this hide runs before
        // the show transaction that follows.
        transaction.commit();
    }
}
