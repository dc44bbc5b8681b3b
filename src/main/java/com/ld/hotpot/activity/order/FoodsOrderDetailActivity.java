/*
 * Shows one food order fetched from the server and offers cancel, pay, call and copy actions on
 * it. getData posts the order id with the lat and lon params. On success it stores the parsed data
 * in ptDetail and rebuilds every section: the dish list, the table and store block, the
 * verification code and the bottom bar. getData runs from onCreate, again on every onResume, and
 * after a successful cancel, so the page follows the server after returning from payment. onClick
 * ignores taps until the first successful load sets ptDetail, and a caller that passes isBackHome
 * "1" gets backHome when the screen is destroyed.
 */
package com.ld.hotpot.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.FoodsOrderDetailBean;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodsOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView ivGoods1;
    protected TextView tvTitle;
    protected TextView tvTag;
    protected TextView tvPrice;
    protected TextView tvNum;
    protected RecyclerView userList1;
    protected TextView btnOpen;
    protected Banner banner;
    protected TextView tvStoreName;
    protected TextView tvStoreAddress;
    protected TextView tvRange;
    protected TextView btnLocation;
    protected TextView btnTime;
    protected TextView btnCall;
    protected RoundLinearLayout llStore;
    protected TextView tvOrderNo;
    protected TextView tvName;
    protected TextView tvPhone;
    protected TextView tvTime;
    protected TextView tvNum2;
    protected TextView tvAllPrice;
    protected ImageView ivCode;
    protected RoundLinearLayout llCode;
    protected ImageView ivUsed;
    protected ImageView btnCustomer;
    protected TextView btnFirst;
    protected TextView btnSecond;
    protected LinearLayout llBottom;
    protected TextView tvRemark;
    protected TextView tvCode;
    protected RoundLinearLayout llTableInfo;
    /**
     * Starts false, and setShowOnlyThree flips it before applying it, so the first call collapses
     * the list to 3 rows. Every successful load sets it back to false first, so each load starts
     * collapsed.
     */
    boolean isShowOnlyThree = false;
    /**
     * Dish rows of the current load; replaced, together with foodAdapter1, on each successful
     * getData.
     */
    List<FoodsOrderDetailBean.DataBean.FoodsInfoBean.FoodsDetailsVOListBean> foodData;
    RBaseAdapter<FoodsOrderDetailBean.DataBean.FoodsInfoBean.FoodsDetailsVOListBean> foodAdapter1;
    /**
     * Null until the first successful load; onClick checks it before running any action.
     */
    FoodsOrderDetailBean.DataBean ptDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_foods_order_detail);
        actionbar.setCenterText("详情");
        initView();
        getData();
    }

    private void initView() {
        ivGoods1 = findViewById(R.id.iv_goods1);
        tvTitle = findViewById(R.id.tv_title);
        tvTag = findViewById(R.id.tv_tag);
        tvNum = findViewById(R.id.tv_num);
        tvPrice = findViewById(R.id.tv_price);
        userList1 = findViewById(R.id.user_list1);
        // A one-column grid, so the dishes stack as a single vertical list.
        userList1.setLayoutManager(new GridLayoutManager(this, 1));

        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        banner = findViewById(R.id.banner);

        tvStoreName = findViewById(R.id.tv_store_name);
        tvStoreAddress = findViewById(R.id.tv_store_address);
        tvRange = findViewById(R.id.tv_range);
        btnLocation = findViewById(R.id.btn_location);
        btnTime = findViewById(R.id.btn_time);
        btnCall = findViewById(R.id.btn_call);
        btnCall.setOnClickListener(this);
        llTableInfo = findViewById(R.id.ll_table_info);
        llStore = findViewById(R.id.ll_store);
        tvOrderNo = findViewById(R.id.tv_order_no);
        tvOrderNo.setOnClickListener(this);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvTime = findViewById(R.id.tv_time);
        tvNum2 = findViewById(R.id.tv_num2);
        tvAllPrice = findViewById(R.id.tv_all_price);
        ivCode = findViewById(R.id.iv_code);
        llCode = findViewById(R.id.ll_code);
        ivUsed = findViewById(R.id.iv_used);
        btnCustomer = findViewById(R.id.btn_customer);
        btnFirst = findViewById(R.id.btn_first);
        btnFirst.setOnClickListener(this);
        btnSecond = findViewById(R.id.btn_second);
        btnSecond.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        tvRemark = findViewById(R.id.tv_remark);
        tvCode = findViewById(R.id.tv_code);
    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        // The same orderId extra is sent again by cancel and passed to PayActivity as "id".
        map.put("orderId", getIntent().getStringExtra("orderId"));
        map.put("lat", getParams("lat"));
        map.put("lon", getParams("lon"));
        new InternetRequestUtils(this).post(map, "https://api.hotpot.example/user/foodsOrder/orderDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }


            @Override
            public void onSuccess(String results) {

                FoodsOrderDetailBean result = new Gson().fromJson(results, FoodsOrderDetailBean.class);

                // Replaced wholesale on every load; onClick and all later actions read this latest
                // copy.
                ptDetail = result.getData();

                //设置菜式信息
                foodData = ptDetail.getFoodsInfo().getFoodsDetailsVOList();

                Glide.with(FoodsOrderDetailActivity.this).load(ptDetail.getFoodsInfo().getHeadImage()).apply(options).into(ivGoods1);
                tvTitle.setText(ptDetail.getFoodsInfo().getName());
                tvTag.setText("规格参数：" + ptDetail.getFoodsInfo().getInfo());
                tvPrice.setText("¥" + ptDetail.getFoodsInfo().getPrice());
                // The bottom bar holding cancel and pay shows only when orderState is 888; every
                // other state hides it.
                llBottom.setVisibility(ptDetail.getOrderState() == 888 ? View.VISIBLE : View.GONE);


                tvOrderNo.setText(ptDetail.getId());
                tvTime.setText(ptDetail.getCreateTime());
                // The quantity label is fixed at one portion and is not read from the order data.
                tvNum2.setText("1份");
                tvAllPrice.setText(ptDetail.getOrderRealMoney());
                tvRemark.setText("备注：" + ptDetail.getRemarks());

                foodAdapter1 = new RBaseAdapter<FoodsOrderDetailBean.DataBean.FoodsInfoBean.FoodsDetailsVOListBean>(R.layout.item_menu, foodData) {
                    @Override
                    protected void convert(BaseViewHolder helper, FoodsOrderDetailBean.DataBean.FoodsInfoBean.FoodsDetailsVOListBean item) {

                        helper.setText(R.id.tv_name, item.getGoodsName());
                        helper.setText(R.id.tv_num, "x" + item.getNumber());
                        // addPrefixIfNot avoids a doubled sign: "12" becomes "¥12", while "¥12"
                        // stays as it is.
                        helper.setText(R.id.tv_price, StrUtil.addPrefixIfNot(item.getGoodsPrice(), "¥"));


                    }
                };

                isShowOnlyThree = false;
                setShowOnlyThree();
                // The adapter already has its row limit set when it is attached, so the list is
                // first drawn collapsed.
                userList1.setAdapter(foodAdapter1);

                // Table info decides whether the store and table blocks appear, and when it is
                // present, every store field comes from its snapshot.
                if (!ObjectUtil.isEmpty(ptDetail.getTableInfoVO())) {

                    tvStoreName.setText(ptDetail.getTableInfoVO().getSnapshot().getStoreName());
                    tvStoreAddress.setText(ptDetail.getTableInfoVO().getSnapshot().getStoreAddress());
                    tvRange.setVisibility(View.GONE);
                    // Place and serial are joined with no separator, e.g. "A" and "12" show as
                    // "A12".
                    btnLocation.setText(ptDetail.getTableInfoVO().getSnapshot().getTablePlace() + ptDetail.getTableInfoVO().getSnapshot().getTableSerial());
                    btnTime.setText(ptDetail.getTableInfoVO().getReserveTime());
                    banner.isAutoLoop(false).setAdapter(getBannerAdapter(ptDetail.getTableInfoVO().getSnapshot().getStoreImages()));

                    // Current over specified headcount, e.g. 3 of 6 shows "3/6".
                    tvNum.setText(ptDetail.getTableInfoVO().getCurrentNum() + "/" + ptDetail.getTableInfoVO().getSpecifiedNum());

                    llTableInfo.setVisibility(View.VISIBLE);
                    llStore.setVisibility(View.VISIBLE);

                } else {
                    // Cleared explicitly because the view persists across reloads and would
                    // otherwise keep the previous count.
                    tvNum.setText("");
                    llTableInfo.setVisibility(View.GONE);
                    llStore.setVisibility(View.GONE);
                }


                if (!ObjectUtil.isEmpty(ptDetail.getVerificationCodeVO())) {
                    llCode.setVisibility(View.VISIBLE);
                    Glide.with(FoodsOrderDetailActivity.this).load(ptDetail.getVerificationCodeVO().getQrCode()).apply(options).into(ivCode);
                    tvCode.setText("核销券码    " + ptDetail.getVerificationCodeVO().getVerificationNumber());


                    // A valid code (isValid 1) is fully opaque and hides the used stamp; any other
                    // value only dims the QR to 0.6.
                    if (ptDetail.getVerificationCodeVO().getIsValid() == 1) {
                        ivCode.setAlpha(1f);
                        ivUsed.setVisibility(View.GONE);
                    } else {
                        ivCode.setAlpha(0.6f);
                    }


                } else {
                    // With no verification code, the code block is hidden and the used stamp is
                    // shown instead.
                    llCode.setVisibility(View.GONE);
                    ivUsed.setVisibility(View.VISIBLE);
                }


            }

        });

    }

    public void setShowOnlyThree() {
        // 点击按钮时改变状态：只显示固定数量和全部显示之间切换
        isShowOnlyThree = !isShowOnlyThree;
        // The label names the next action: while collapsed it offers 展开, and while expanded it
        // offers 收起.
        btnOpen.setText(isShowOnlyThree ? "展开" : "收起");
        foodAdapter1.setShowOnlyCount(isShowOnlyThree, 3);
    }

    @Override
    public void onClick(View v) {
        // Every branch below reads ptDetail, so taps made before the first load completes do
        // nothing.
        if (ObjectUtils.isEmpty(ptDetail)) {
            return;
        }
        if (v.getId() == R.id.btn_open) {
            setShowOnlyThree();
        } else if (v.getId() == R.id.btn_call) {
            // The number comes from the table snapshot held in the loaded detail.
            callPhone(ptDetail.getTableInfoVO().getSnapshot().getStoreTel());
        } else if (v.getId() == R.id.tv_order_no) {
            copyTxt(ptDetail.getId());
        } else if (v.getId() == R.id.btn_first) {
            //取消

            cancel();


        } else if (v.getId() == R.id.btn_second) {
            // PayActivity gets the original orderId extra rather than ptDetail's id, the amount
            // and order type from the loaded detail, and an empty type.
            Intent intent = new Intent(this, PayActivity.class);
            intent.putExtra("id", getIntent().getStringExtra("orderId"));
            intent.putExtra("orderRealMoney", ptDetail.getOrderRealMoney());
            intent.putExtra("type", "");
            intent.putExtra("orderType", ptDetail.getOrderType());
            startActivity(intent);

        }


    }

    /**
     * Posts the order id to the cancel endpoint. On success it toasts and reloads through getData
     * so the new state, such as the bottom bar's visibility, is redrawn; on failure it only toasts
     * the server message.
     */
    private void cancel() {

        Map<String, String> map = new HashMap<>();
        map.put("orderId", getIntent().getStringExtra("orderId"));
        new InternetRequestUtils(this).post(map, "https://api.hotpot.example/user/goodsOrder/cancelOrder", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String results) {


                showToast("取消成功");
                getData();
            }

        });

    }


    /**
     * Share callbacks: each stage is logged, and result, error and cancel each show a matching
     * toast.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
            Logger.d("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Logger.d("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Logger.d("onError" + t.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Logger.d("onCancel");

            showToast("分享取消");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen comes back to the front, e.g. after PayActivity, so the
        // state and buttons follow the server.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // A missing extra simply fails to match "1", so backHome runs only when the caller asked
        // for it.
        if (ObjectUtil.equals(getIntent().getStringExtra("isBackHome"), "1")) {
            backHome();
        }
    }
}
