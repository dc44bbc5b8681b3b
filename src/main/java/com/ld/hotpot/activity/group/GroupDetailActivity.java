/*
 * Shows one group-buy batch, chosen by the "batchNum" intent extra, and lets the user join, share
 * or buy into it. getData posts the batch number, parses the reply into ptDetail, fills the header
 * views and builds two adapters over the same user list. A one-second CountDownTimer started in
 * initView reads ptDetail to fill the three time boxes. Until the first reply arrives, onClick
 * ignores taps and the timer does nothing. The join button fetches share data once, caches it in
 * shareParams, then offers a mini-program share or a poster dialog. The buy button opens
 * GroupConfirmOrderActivity.
 */
package com.ld.hotpot.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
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
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.GroupDetailBean;
import com.ld.hotpot.bean.ShareInfo;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.ld.hotpot.uitls.TypeStringUtil;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDetailActivity extends BaseActivity implements View.OnClickListener {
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
    protected RecyclerView userList1;

    protected TextView btnOpen;
    protected RoundTextView btnBuy;
    protected TextView tvProgress;
    protected IndicatorSeekBar rlSeekBar;
    protected TextView tvRule;
    /**
     * Starts true and is flipped only by setShowOnlyThree, so the collapsed or expanded choice
     * survives the reloads that onResume triggers.
     */
    boolean isShowOnlyThree = true;
    /**
     * Null until the first successful detail response and replaced on every reload; the timer and
     * onClick both check it before using it.
     */
    GroupDetailBean.DataBean ptDetail;
    RBaseAdapter<GroupDetailBean.DataBean.UserListBean> userAdapter;
    RBaseAdapter<GroupDetailBean.DataBean.UserListBean> userAdapter1;
    /**
     * The same list instance backs both userAdapter and userAdapter1, so the avatar row and the
     * member list always show the same members.
     */
    List<GroupDetailBean.DataBean.UserListBean> userData;
    /**
     * Filled by the first successful share-data response and then reused, so later join taps skip
     * the request.
     */
    ShareInfo.DataBean shareParams;
    /**
     * Holds the poster dialog; showShares checks it so a second tap while it is showing does not
     * stack another dialog.
     */
    Dialog pdDialog;
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group_detail);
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


        tvUserNum = findViewById(R.id.tv_user_num);
        tvH = findViewById(R.id.tv_h);
        tvM = findViewById(R.id.tv_m);
        tvS = findViewById(R.id.tv_s);
        userList = findViewById(R.id.user_list);

        btnJoin = findViewById(R.id.btn_join);
        btnJoin.setOnClickListener(this);
        // Refreshes the remaining group time every second once details are loaded
        countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            // The duration is Long.MAX_VALUE, so onFinish never fires in practice and the timer
            // ticks until onDestroy cancels it.
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks that come before the first detail response return here, so the boxes keep
                // their layout text until data arrives.
                if (ObjectUtils.isEmpty(ptDetail)) {
                    return;
                }
                // A parse failure, or a formatted value with fewer than three colon-separated
                // parts, lands in the catch, and the boxes keep their previous values for that
                // tick.
                try {
                    String[] time = TimeUtil.formate(TimeUtil.dateToStamp(ptDetail.getEndTime())).split(":");
                    tvH.setText(time[0]);
                    tvM.setText(time[1]);
                    tvS.setText(time[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();

        userList1 = findViewById(R.id.user_list1);

        userList1.setLayoutManager(new GridLayoutManager(this, 1));


        btnOpen = findViewById(R.id.btn_open);
        btnOpen.setOnClickListener(this);
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        tvProgress = findViewById(R.id.tv_progress);

        rlSeekBar = findViewById(R.id.rlSeekBar);

        tvRule = findViewById(R.id.tv_rule);

    }


    private void getData() {
        Map<String, String> map = new HashMap<>();
        // If the extra is missing, getStringExtra yields null and that null is what goes into the
        // request map.
        map.put("batchNum", getIntent().getStringExtra("batchNum"));

        // On error only a toast is shown; all views and ptDetail keep whatever the last successful
        // load left.
        new InternetRequestUtils(this).post(map, "https://api.example/user/group/queryLegUpGroupDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strJson) {
                Gson gson = new Gson();
                GroupDetailBean detailBean = gson.fromJson(strJson, GroupDetailBean.class);
                ptDetail = detailBean.getData();

                userData = ptDetail.getUserList();
                tvRule.setText(ptDetail.getRule());
                // btnBuy and tvProgress get the same text and the same visibility rule from
                // TypeStringUtil, so they appear and disappear together.
                btnBuy.setText(TypeStringUtil.buyText(ptDetail));
                btnBuy.setVisibility(TypeStringUtil.canBuy(ptDetail) ? View.VISIBLE : View.GONE);
                tvProgress.setText(TypeStringUtil.buyText(ptDetail));
                tvProgress.setVisibility(TypeStringUtil.canBuy(ptDetail) ? View.VISIBLE : View.GONE);
                // The seek bar and tvUserNum show the same pair; for example, a current count of 3
                // and a second count of 5 give progress 3 of max 5 and the text "3/5".
                rlSeekBar.setMax(ptDetail.getSecondNum());
                rlSeekBar.setProgress(ptDetail.getCurrentNum());
                // The join button is visible only when the state is 1; every other state hides it.
                btnJoin.setVisibility(ptDetail.getState() == 1 ? View.VISIBLE : View.GONE);
                Glide.with(GroupDetailActivity.this).load(ptDetail.getGoodsVO().getHeadImg()).apply(options).into(ivGoods1);
                tvTitle.setText(ptDetail.getGoodsVO().getGoodsName());
                tvTag.setText("规格参数：" + ptDetail.getGoodsVO().getSkuName());
                tvUserNum.setText(ptDetail.getCurrentNum() + "/" + ptDetail.getSecondNum());
                tvNum.setText(ptDetail.getGoodsVO().getSales() + "人下单");
                tvPrice.setText("¥" + ptDetail.getPrice());
                Logger.d(ptDetail.getPrice());
                // Builds the avatar row; a new adapter replaces the old one on every reload
                // instead of updating it.
                userAdapter = new RBaseAdapter<GroupDetailBean.DataBean.UserListBean>(R.layout.item_group_head, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, GroupDetailBean.DataBean.UserListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setText(R.id.tv_tag, "团长");
                        // setGone(true) hides the tag, so "团长" appears only on members whose
                        // identity is 1.
                        helper.setGone(R.id.tv_tag, item.getIdentity() == 1 ? false : true);
                    }
                };
                userList.setAdapter(userAdapter);
                userAdapter1 = new RBaseAdapter<GroupDetailBean.DataBean.UserListBean>(R.layout.item_group_user, userData) {
                    @Override
                    protected void convert(BaseViewHolder helper, GroupDetailBean.DataBean.UserListBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                        helper.setText(R.id.tv_name, item.getNickName());
                        // The join time is followed by "发起拼团" for identity 1 and by "参与了拼团" for
                        // anyone else.
                        helper.setText(R.id.tv_time, item.getJoinTime() + (item.getIdentity() == 1 ? "发起拼团" : "参与了拼团"));
                    }
                };
                // The new adapter keeps the current choice between the three-row list and the full
                // list; the first load shows three rows.
                userAdapter1.setShowOnlyCount(isShowOnlyThree, 3);
                // The avatar row lays out eight avatars per line; userList1 keeps its single
                // column from initView.
                userList.setLayoutManager(new GridLayoutManager(GroupDetailActivity.this, 8));
                userList1.setAdapter(userAdapter1);
            }
        });
    }

    /**
     * Only reached from onClick after ptDetail is set, and ptDetail is assigned in the same
     * callback that creates userAdapter1, so the adapter exists here. Collapsed shows three rows
     * with the label "展开"; expanded shows all rows with "收起".
     */
    public void setShowOnlyThree() {
        isShowOnlyThree = !isShowOnlyThree;
        btnOpen.setText(isShowOnlyThree ? "展开" : "收起");
        userAdapter1.setShowOnlyCount(isShowOnlyThree, 3);
    }


    @Override
    public void onClick(View v) {

        // Every button is inert until details load, which also keeps the handlers below from
        // touching a null ptDetail or adapter.
        if (ObjectUtils.isEmpty(ptDetail)) {
            return;
        }
        if (v.getId() == R.id.btn_join) {
            getShareData();
        } else if (v.getId() == R.id.btn_open) {
            setShowOnlyThree();
        } else if (v.getId() == R.id.btn_buy) {
            // Only organizer states 105 and 106 open the order screen; any other state makes the
            // tap do nothing.
            if (ptDetail.getOrganizerState() == 106 || ptDetail.getOrganizerState() == 105) {
                Intent intent = new Intent(this, GroupConfirmOrderActivity.class);
                intent.putExtra("goodsImg", ptDetail.getGoodsVO().getHeadImg());
                intent.putExtra("goodsName", ptDetail.getGoodsVO().getGoodsName());
                intent.putExtra("goodsId", ptDetail.getGoodsVO().getId());
                intent.putExtra("goodsSku", ptDetail.getGoodsVO().getSkuName());
                intent.putExtra("goodsSkuId", ptDetail.getSkuId());
                // The batch number passed on is the id from the response, not the incoming intent
                // extra.
                intent.putExtra("batchNum", ptDetail.getId());
                intent.putExtra("buyNum", "1");
                intent.putExtra("goodsPrice", ptDetail.getPrice());
                intent.putExtra("buyType", "ptBuy");
                // State 106 sends type "free"; state 105 sends an empty string.
                intent.putExtra("type",ptDetail.getOrganizerState() == 106?"free":"");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume follows onCreate, the first launch sends two detail requests, and each
        // return to the screen reloads the data.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the never-finishing timer from writing into views of a destroyed
        // activity.
        countDownTimer.cancel();
    }

    private void showShares() {
        if (pdDialog != null && pdDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.share_goods_layout, null);
        TextView tvGoodsName = view.findViewById(R.id.tv_goods_name);
        TextView tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
        TextView tvPhone = view.findViewById(R.id.tv_phone);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(shareParams.getNickName());
        CircleImageView ivHead = view.findViewById(R.id.iv_head);
        Glide.with(MyApp.getApplication()).load(shareParams.getAvatar()).apply(options).into(ivHead);
        tvPhone.setText(shareParams.getPhone());
        tvGoodsName.setText(shareParams.getTitle());
        tvGoodsPrice.setText("¥" + shareParams.getPrice());
        ImageView ivImage = view.findViewById(R.id.iv_image);
        ImageView ivCode = view.findViewById(R.id.iv_code);
        RoundLinearLayout layout = view.findViewById(R.id.share_view);
        // The image and its background container get the same computed height, so they stay
        // aligned.
        ivImage.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);

        RelativeLayout imageBac = view.findViewById(R.id.image_bac);
        imageBac.getLayoutParams().height = MyUtil.getHeight(this, 20, 505, 505);
        view.findViewById(R.id.pt_tag).setVisibility(View.VISIBLE);
        Glide.with(MyApp.getApplication()).load(shareParams.getShareImg()).apply(options).into(ivImage);
        Glide.with(MyApp.getApplication()).load(shareParams.getQrCode()).apply(options).into(ivCode);
        // Each share button renders the layout to a bitmap at tap time, so the poster holds
        // whatever Glide has loaded by then.
        view.findViewById(R.id.btn_pyq).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(layout), SHARE_MEDIA.WEIXIN_CIRCLE, listener);
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_wxhy).setOnClickListener(v -> {
            shareImage(convertViewToBitmap(layout), SHARE_MEDIA.WEIXIN, listener);
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_xz).setOnClickListener(v -> {
            try {
                // A failed save is logged and shows a failure toast instead of the success one. The
                // dialog is dismissed either way.
                SaveNetPhotoUtils.saveFile(convertViewToBitmap(layout), GroupDetailActivity.this);
                showToast("保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
            pdDialog.dismiss();
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> pdDialog.dismiss());
        // pdDialog is assigned after the click listeners are attached, but those listeners run
        // only after show, so pdDialog is set when they dismiss it.
        pdDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        // The window is stretched to full width with wrapped height at the bottom, and its
        // background is made transparent so only the inflated layout is drawn.
        pdDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        Window window = pdDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        pdDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    private void getShareData() {
        // With cached share data the popup opens at once and no request or progress dialog
        // appears.
        if (!ObjectUtil.isEmpty(shareParams)) {
            showCheck();
            return;
        }
        showProgressDialog();
        Map<String, String> map = new HashMap<>();
        // This request sends the batch number under the key "batch", while the detail request uses
        // "batchNum".
        map.put("batch", getIntent().getStringExtra("batchNum"));
        new InternetRequestUtils(this).post(map, "https://api.example/share/getLegUpGroupShareData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorNo, String strMsg) {
                closeProgressDialog();
                showToast(strMsg);
            }

            @Override
            public void onSuccess(String strJson) {
                // The progress dialog is closed on both the success and the error path before
                // anything else runs.
                closeProgressDialog();
                Gson gson = new Gson();
                ShareInfo shareInfo = gson.fromJson(strJson, ShareInfo.class);
                shareParams = shareInfo.getData();
                showCheck();
            }
        });
    }

    private void shareMiniApp() {
        // The title comes from the loaded goods name; the link, the gh value and the image come
        // from the cached share data.
        shareMini(ptDetail.getGoodsVO().getGoodsName(), shareParams.getMiniUrl(), shareParams.getGh(), shareParams.getShareImg(), SHARE_MEDIA.WEIXIN, listener);
    }

    private void showCheck() {
        // Position 0 starts the mini-program share; any other position opens the poster dialog.
        new XPopup.Builder(this).asBottomList("请选择分享方式", new String[]{"分享到微信好友", "分享海报"}, (position, text) -> {
            if (position == 0) {
                shareMiniApp();
            } else {
                showShares();
            }
        }).show();
    }

    /**
     * The same listener serves the mini-program share and both poster shares, so every outcome is
     * logged and shown with the same toast text.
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
