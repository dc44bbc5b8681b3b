/*
 * Shows one group-table booking, found by the batchId intent extra, and lets the viewer join, pay,
 * cancel or invite others. getData posts the batch and location, parses the reply with Gson into
 * ptDetail, and its success callback rebuilds the views and list adapters from that object.
 * Pull-to-refresh, onResume and the success replies of join and cancel all rerun getData. A
 * one-second CountDownTimer redraws the hour, minute and second boxes from ptDetail, and onClick
 * ignores taps until ptDetail has loaded. Inviting fetches share data once, then offers either a
 * direct share or a poster sheet that can be shared or saved.
 */
package com.ld.hotpot.activity.food;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SaveNetPhotoUtils;
import com.obvotra.glib.utils.TimeUtil;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.pay.PayActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.ShareInfo;
import com.ld.hotpot.bean.TableDetailBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.warkiz.widget.IndicatorSeekBar;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handler serves the six buttons registered in initView and dispatches on the view id.
 */
public class TableDetailActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView ivGoods1;
    protected TextView tvTitle;
    protected TextView tvTag;
    protected TextView tvNum;
    protected TextView tvPrice;
    protected TextView tvUserNum;
    protected RoundTextView tvH;
    protected RoundTextView tvM;
    protected RoundTextView tvS;
    protected RecyclerView userList;
    protected RoundTextView btnJoin;
    protected RecyclerView menuList;
    protected TextView btnOpen;
    protected Banner banner;
    protected TextView tvStoreName;
    protected TextView tvStoreAddress;
    protected TextView tvRange;
    protected TextView btnLocation;
    protected TextView btnTime;
    protected TextView btnCall;
    protected TextView tvRule;
    protected RoundLinearLayout llTableInfo;
    protected RoundTextView btnCancel;
    protected RoundTextView btnInv;
    protected LinearLayout llBottom;
    protected RecyclerView userList1;
    protected TextView btnOpenUser;
    protected IndicatorSeekBar seekBar;
    protected CircleImageView ivHead;
    protected TextView tvName;
    protected TextView tvTableState;
    protected SmartRefreshLayout pullLayout;
    /**
     * Last parsed table detail. It is null until the first successful getData, which is why
     * formatTime and onClick return early while it is empty. Each reload replaces it.
     */
    TableDetailBean.DataBean ptDetail;
    /**
     * Built anew on every successful load, so code that runs before the first load must not touch
     * these adapters.
     */
    RBaseAdapter<TableDetailBean.DataBean.TableUserListBean> userAdapter;
    RBaseAdapter<TableDetailBean.DataBean.SnapshotBean.FoodsListBean> foodAdapter1;
    RBaseAdapter<TableDetailBean.DataBean.TableUserListBean> userAdapter1;
    /**
     * True means the list is cut to three rows. The flags are kept here, not in the adapters,
     * because the adapters are rebuilt on each load.
     */
    boolean isShowOnlyThree = true;
    boolean isShowOnlyThree1 = true;
    /**
     * The same list backs both the avatar strip and the member list.
     */
    List<TableDetailBean.DataBean.TableUserListBean> userData;
    List<TableDetailBean.DataBean.SnapshotBean.FoodsListBean> foodData;
    Dialog pdDialog;
    /**
     * Cached invite data. Once it is non-empty, getShareData skips the request.
     */
    ShareInfo.DataBean shareParams;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView runs first because getData's callbacks use pullLayout and the other views found
        // there.
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_table_detail);
        actionbar.setCenterText("拼桌详情");
        initView();
        getData();
    }

    /**
     * Looks up the views, registers the click listener on the six action buttons, sets up the
     * layout managers and starts the countdown and the refresh listener.
     */
    private void initView() {
        ivGoods1 = findViewById(R.id.iv_goods1);
        tvTitle = findViewById(R.id.tv_title);
        tvTag = findViewById(R.id.tv_tag);
        tvNum = findViewById(R.id.tv_num);
        tvPrice = findViewById(R.id.tv_price);
        tvUserNum = findViewById(R.id.tv_user_num);
        tvH = findViewById(R.id.tv_h);
        tvM = findViewById(R.id.tv_m);
        tvS = findViewById(R.id.tv_s);
        userList = findViewById(R.id.user_list);
        btnJoin = findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
        menuList = findViewById(R.id.menu_list);
        menuList.setLayoutManager(new GridLayoutManager(this, 1));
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
        tvRule = findViewById(R.id.tv_rule);
        llTableInfo = findViewById(R.id.ll_table_info);
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);
        btnInv = findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        llBottom = findViewById(R.id.ll_bottom);
        userList1 = findViewById(R.id.user_list1);
        btnOpenUser = findViewById(R.id.btn_open_user);
        btnOpenUser.setOnClickListener(this);
        userList1.setLayoutManager(new GridLayoutManager(this, 1));
        seekBar = findViewById(R.id.seek_bar);
        ivHead = findViewById(R.id.iv_head);
        tvName = findViewById(R.id.tv_name);
        // Stops the menu list from taking part in nested scrolling with its parent.
        menuList.setNestedScrollingEnabled(false);
        tvTableState = findViewById(R.id.tv_table_state);
        // Refresh the remaining-time display every second, until onDestroy cancels it
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                formatTime();
            }

            @Override
            public void onFinish() {

            }
        }.start();
        pullLayout = findViewById(R.id.pull_layout);
        // Only pull-down refresh is enabled. It reruns getData, and both of getData's callbacks
        // end the refresh.
        pullLayout.setEnableLoadMore(false);

        pullLayout.setOnRefreshListener(refreshLayout -> {
            getData();
        });
    }

    /**
     * Turns the reserve time into a stamp with TimeUtil.dateToStamp, formats that with
     * TimeUtil.formate, and expects at least three colon-separated parts. For example, "01:05:09"
     * fills the boxes with 01, 05 and 09. A parse failure or a shorter string throws; the
     * exception is caught and printed, and the boxes keep their last text.
     */
    private void formatTime() {
        if (ObjectUtils.isEmpty(ptDetail)) {
            return;
        }
        try {

            long reTime = TimeUtil.dateToStamp(ptDetail.getReserveTime());
            String ts = TimeUtil.formate(reTime);
            String[] tss = ts.split(":");
            tvH.setText(tss[0]);
            tvM.setText(tss[1]);
            tvS.setText(tss[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the detail for the batchId extra along with lat and lon. No loading dialog is shown.
     * On error, the refresh is ended as failed and the server message is shown as a toast.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("batchId", getIntent().getStringExtra("batchId"));
        map.put("lat",getParams("lat"));
        map.put("lon",getParams("lon"));
        new InternetRequestUtils(TableDetailActivity.this).post(map, "https://api.example/user/food/queryTableTogetherDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                pullLayout.finishRefresh(false);
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                pullLayout.finishRefresh(true);
                // Replaces ptDetail before any view is touched, so the timer and click handlers
                // see the new data from here on.
                ptDetail = new Gson().fromJson(json, TableDetailBean.class).getData();
                // The bottom bar appears only when state is 201 and identity is 1 or 2. Inside it,
                // invite shows for identity 1 and cancel shows only for state 201 with identity 2.
                llBottom.setVisibility(ptDetail.getState() == 201 && (ptDetail.getUserStateVO().getIdentity() == 2 || ptDetail.getUserStateVO().getIdentity() == 1) ? View.VISIBLE : View.GONE);
                btnInv.setVisibility(ptDetail.getUserStateVO().getIdentity() == 1 ? View.VISIBLE : View.GONE);
                btnCancel.setVisibility(ptDetail.getState() == 201 && ptDetail.getUserStateVO().getIdentity() == 2 ? View.VISIBLE : View.GONE);
                userData = ptDetail.getTableUserList();
                foodData = ptDetail.getSnapshot().getFoodsList();
                tvRule.setText(ptDetail.getRule());
                // Called right away so the countdown appears without waiting for the next timer
                // tick.
                formatTime();
                banner.isAutoLoop(false).setAdapter(getBannerAdapter(ptDetail.getSnapshot().getStoreImages()));
                tvStoreName.setText(ptDetail.getSnapshot().getStoreName());
                tvStoreAddress.setText(ptDetail.getSnapshot().getStoreAddress());
                tvRange.setText(TypeStringUtil.getDistance(ptDetail.getDistance()));
                // Place and serial are joined with no separator.
                btnLocation.setText(ptDetail.getSnapshot().getTablePlace() + ptDetail.getSnapshot().getTableSerial());
                btnTime.setText(ptDetail.getReserveTime());
                btnJoin.setText(TypeStringUtil.tableText(ptDetail));
                // The seek bar shows fill as current over specified. For example, 3 joined out of
                // 6 sets max 6 and progress 3, matching the "3/6" label below.
                seekBar.setMax(ptDetail.getSpecifiedNum());
                seekBar.setProgress(ptDetail.getCurrentNum());
                // The join button is red when identity is 3 with state 201, or when state is 202
                // with payState other than 1. Otherwise it is light grey 0xffe6e6e6.
                btnJoin.getDelegate().setBackgroundColor((ptDetail.getUserStateVO().getIdentity() == 3 && ptDetail.getState() == 201) || (ptDetail.getState() == 202 && ptDetail.getUserStateVO().getPayState() != 1) ? Color.RED : 0xffe6e6e6);
                // For state 202 with identity 3, the join button is hidden.
                if (ptDetail.getState() == 202 && ptDetail.getUserStateVO().getIdentity() == 3) {
                    btnJoin.setVisibility(View.GONE);
                }
                Glide.with(TableDetailActivity.this).load(ptDetail.getSnapshot().getFoodsImage()).apply(options).into(ivGoods1);
                tvTitle.setText(ptDetail.getSnapshot().getFoodsName());
                tvUserNum.setText(ptDetail.getCurrentNum() + "/" + ptDetail.getSpecifiedNum());
                // With currentNum 3, this reads "3人拼".
                tvNum.setText(ptDetail.getCurrentNum() + "人拼");
                tvPrice.setText("¥" + ptDetail.getSnapshot().getFoodsPrice());
                Glide.with(MyApp.getApplication()).load(ptDetail.getUserStateVO().getAvatar()).apply(options).into(ivHead);
                tvName.setText(ptDetail.getUserStateVO().getNickName());
                // Avatar strip rows. Every row gets the "团长" tag text, and the tag is then hidden
                // for all but identity 1.
                userAdapter = new RBaseAdapter<TableDetailBean.DataBean.TableUserListBean>(R.layout.item_group_head, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, TableDetailBean.DataBean.TableUserListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setText(R.id.tv_tag, "团长");
                        helper.setGone(R.id.tv_tag, item.getIdentity() != 1);
                    }
                };
                userList.setAdapter(userAdapter);
                foodAdapter1 = new RBaseAdapter<TableDetailBean.DataBean.SnapshotBean.FoodsListBean>(R.layout.item_menu, foodData) {
                    @Override
                    protected void convert(BaseViewHolder helper, TableDetailBean.DataBean.SnapshotBean.FoodsListBean item) {
                        helper.setText(R.id.tv_name, item.getGoodsName());
                        helper.setText(R.id.tv_num, "x" + item.getNumber());
                        helper.setText(R.id.tv_price, "¥" + item.getGoodsPrice());
                    }
                };
                // The new adapter keeps the current three-row choice. btn_open taps before the
                // first load are dropped by the ptDetail check in onClick.
                foodAdapter1.setShowOnlyCount(isShowOnlyThree, 3);
                // Eight avatars per row.
                userList.setLayoutManager(new GridLayoutManager(TableDetailActivity.this, 8));
                menuList.setAdapter(foodAdapter1);
                // Member rows: the join time followed by "发起拼桌" for identity 1 or "参与了拼桌"
                // otherwise. payState 1 shows "已付款" on grey with dark text; any other value shows
                // "未付款" on 0xffff4115 with white text.
                userAdapter1 = new RBaseAdapter<TableDetailBean.DataBean.TableUserListBean>(R.layout.item_table_user, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, TableDetailBean.DataBean.TableUserListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setText(R.id.tv_name, item.getNickName());
                        helper.setText(R.id.tv_time, item.getJoinTime() + (item.getIdentity() == 1 ? "发起拼桌" : "参与了拼桌"));
                        helper.setText(R.id.tv_pay_state, item.getPayState() == 1 ? "已付款" : "未付款");
                        ((RoundTextView) helper.getView(R.id.tv_pay_state)).getDelegate().setBackgroundColor(item.getPayState() == 1 ? 0xffe6e6e6 : 0xffff4115);
                        helper.setTextColor(R.id.tv_pay_state, item.getPayState() == 1 ? 0xff666666 : 0xffffffff);
                    }
                };
                // Same rule as above: the new member adapter keeps the current choice.
                userAdapter1.setShowOnlyCount(isShowOnlyThree1, 3);
                userList1.setLayoutManager(new GridLayoutManager(TableDetailActivity.this, 1));
                userList1.setAdapter(userAdapter1);
                // The state label text comes from TypeStringUtil for the numeric state.
                tvTableState.setText(TypeStringUtil.tableState(ptDetail.getState()));
            }
        });
    }

    /**
     * Flips the flag on every tap. The lists start with the three-row limit on. The label names
     * what the next tap will do: "展开" while collapsed, "收起" while expanded.
     */
    public void setShowOnlyThree() {
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "展开" : "收起");
        foodAdapter1.setShowOnlyCount(isShowOnlyThree, 3);
    }

    /**
     * Works like setShowOnlyThree, but for the member list and the btnOpenUser label.
     */
    public void setShowOnlyThree1() {
        isShowOnlyThree1 = !isShowOnlyThree1;
        btnOpenUser.setText(isShowOnlyThree1 ? "展开" : "收起");
        userAdapter1.setShowOnlyCount(isShowOnlyThree1, 3);
    }

    @Override
    public void onClick(View v) {
        // Every button is inert until the first successful load sets ptDetail.
        if (ObjectUtils.isEmpty(ptDetail)) {
            return;
        }
        if (v.getId() == R.id.btn_join) {
            // State 201 with identity 3 sends the join request. State 202 with payState 0 and
            // identity not 3 opens payment. Any other combination does nothing.
            if (ptDetail.getState() == 201 && ptDetail.getUserStateVO().getIdentity() == 3) {
                joinTable();
            } else if (ptDetail.getState() == 202 && ptDetail.getUserStateVO().getPayState() == 0 && ptDetail.getUserStateVO().getIdentity() != 3) {
                // Hands PayActivity the order id, amount, a "foodTable" type and orderType 807.
                // onResume refetches on return, so the pay state shown stays current.
                Intent it = new Intent(TableDetailActivity.this, PayActivity.class);
                it.putExtra("id", ptDetail.getUserStateVO().getOrderId());
                it.putExtra("orderRealMoney", ptDetail.getUserStateVO().getPayMoney());
                it.putExtra("type", "foodTable");
                it.putExtra("orderType", 807);
                startActivity(it);
            }
        } else if (v.getId() == R.id.btn_open) {
            setShowOnlyThree();
        } else if (v.getId() == R.id.btn_call) {
            // Dials the store number from the snapshot.
            callPhone(ptDetail.getSnapshot().getStoreTel());
        } else if (v.getId() == R.id.btn_cancel) {
            cancelTable();
        } else if (v.getId() == R.id.btn_inv) {
            getShareData();
        } else if (v.getId() == R.id.btn_open_user) {
            setShowOnlyThree1();
        }
    }

    /**
     * Posts the id under key "batch", not "batchId". A success reloads through getData rather than
     * editing state locally, so every visibility rule is reapplied from the server reply.
     */
    private void cancelTable() {
        Map<String, String> map = new HashMap<>();
        map.put("batch", getIntent().getStringExtra("batchId"));
        new InternetRequestUtils(TableDetailActivity.this).post(map, "https://api.example/user/food/cancelTable", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                getData();
            }
        });
    }

    /**
     * The join button stays disabled until a reply arrives, so repeated taps cannot send
     * overlapping join requests. Both callbacks enable it again.
     */
    private void joinTable() {
        btnJoin.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        map.put("batch", getIntent().getStringExtra("batchId"));
        new InternetRequestUtils(TableDetailActivity.this).post(map, "https://api.example/user/food/joinTable", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                btnJoin.setEnabled(true);
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                btnJoin.setEnabled(true);
                // Reloading lets the server's new state and identity decide the button text, color
                // and visibility.
                getData();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer's end time is never reached, so cancelling here is the only thing that stops
        // its ticks.
        countDownTimer.cancel();
    }

    /**
     * Builds the poster sheet from shareParams, which showCheck only reaches after getShareData
     * has set it. The guard stops a second sheet from opening over a visible one.
     */
    private void showShares() {
        if (pdDialog != null && pdDialog.isShowing()) return;
        View rootView = LayoutInflater.from(this).inflate(R.layout.share_goods_layout, null);
        TextView tvGoodsName = rootView.findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = rootView.findViewById(R.id.tv_goods_price);
        TextView tvPhone = rootView.findViewById(R.id.tv_phone);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        tvName.setText(shareParams.getNickName());
        CircleImageView ivShareHead = rootView.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication()).load(shareParams.getAvatar()).apply(options).into(ivShareHead);
        tvPhone.setText(shareParams.getPhone());
        tvGoodsName.setText(shareParams.getTitle());
        tvGoodsPrice.setText("¥" + shareParams.getPrice());
        ImageView ivImage = rootView.findViewById(R.id.iv_image);
        ImageView ivCode = rootView.findViewById(R.id.iv_code);
        RoundLinearLayout shareView = rootView.findViewById(R.id.share_view);
        // The image and its backdrop get the same height from MyUtil.getHeight, so the backdrop
        // frames the image exactly.
        ivImage.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        RelativeLayout imageBac = rootView.findViewById(R.id.image_bac);
        imageBac.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        TextView tvPtTag = rootView.findViewById(R.id.pt_tag);
        tvPtTag.setText("一起拼桌吃火锅");
        tvPtTag.setVisibility(View.VISIBLE);
        Glide.with(MyApp.getApplication()).load(shareParams.getShareImg()).apply(options).into(ivImage);
        Glide.with(MyApp.getApplication()).load(shareParams.getQrCode()).apply(options).into(ivCode);
        rootView.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            // The poster is drawn into a bitmap at tap time, so it captures whatever the images
            // show at that moment. The listener reads the pdDialog field when tapped, and by then
            // the field holds the dialog created below.
            shareImage(convertViewToBitmap(shareView), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });
        rootView.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(shareView), SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        // An IOException is logged and reported with a failure toast, and the sheet closes in
        // both cases.
        rootView.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                Bitmap bit = convertViewToBitmap(shareView);
                SaveNetPhotoUtils.saveFile(bit, this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
            pdDialog.dismiss();
        });
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            pdDialog.dismiss();
        });
        // The dialog is created after the listeners are set. It is then made full width with
        // wrap-content height and a transparent window background, so only the layout's rounded
        // view shows.
        pdDialog = DialogUIUtils.showCustomAlert(this, rootView, Gravity.BOTTOM).show();
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        WindowManager.LayoutParams params = pdDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        pdDialog.getWindow().setAttributes(params);
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void getShareData() {
        // Reuses cached data when present. If a reply parsed to empty data, the next tap requests
        // again.
        if (!ObjectUtil.isEmpty(shareParams)) {
            showCheck();
            return;
        }
        // The progress dialog covers only the network path. Both callbacks close it.
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        map.put("batch", getIntent().getStringExtra("batchId"));
        new InternetRequestUtils(TableDetailActivity.this).post(map, "https://api.example/share/getTableTogetherShareData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                closeProgressDialog();
                showToast(msg);
            }

            @Override
            public void onSuccess(String json) {
                closeProgressDialog();
                ShareInfo shareInfo = new Gson().fromJson(json, ShareInfo.class);
                shareParams = shareInfo.getData();
                showCheck();
            }
        });
    }

    private void shareMiniApp() {
        // Takes the title from ptDetail and everything else from shareParams, so both must be
        // loaded. The onClick guard and getShareData make sure of that.
        shareMini(ptDetail.getSnapshot().getFoodsName(), shareParams.getMiniUrl(), shareParams.getGh(), shareParams.getShareImg(), SHARE_MEDIA.WEIXIN, listener);
    }

    private void showCheck() {
        // Position 0 shares directly to the WEIXIN target. Any other position opens the poster
        // sheet.
        new XPopup.Builder(this)
                .asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"},
                        (position, text) -> {
                            if (position == 0) {
                                shareMiniApp();
                            } else {
                                showShares();
                            }
                        })
                .show();
    }

    /**
     * Shared by all three share actions. Each outcome is logged and shown as a toast.
     */
    UMShareListener listener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Logger.d("onStart");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Logger.d("onResult");
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Logger.d("onError" + throwable.getMessage());
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Logger.d("onCancel");
            showToast("分享取消");
        }
    };
}
