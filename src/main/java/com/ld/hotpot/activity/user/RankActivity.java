/*
 * Shows a ranking board with three podium slots, a list for the rest and a row for the current
 * user. Two fields drive every load: type picks the metric and endpoint, and rankType is sent as
 * the period and mirrored by btnA, btnW and btnM. Each tab tap changes these fields and calls
 * getRankData, which also starts getMyRankData, so the board and the user's own row come from two
 * parallel requests. A follow tap posts the user id and, on success, reloads the whole board so
 * each follow button shows the server's new state.
 */
package com.ld.hotpot.activity.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.PageModel;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankActivity extends BaseActivity implements View.OnClickListener {


    protected View bacTop;
    protected CircleImageView ivHeadNo2;
    protected TextView tvTagNo2;
    protected TextView tvNameNo2;
    protected RoundTextView tvRankNo2;
    protected CircleImageView ivHeadNo1;
    protected TextView tvTagNo1;
    protected TextView tvNameNo1;
    protected RoundTextView tvRankNo1;
    protected CircleImageView ivHeadNo3;
    protected TextView tvTagNo3;
    protected TextView tvNameNo3;
    protected RoundTextView tvRankNo3;
    protected RoundTextView btnGzNo2;
    protected RoundTextView btnGzNo1;
    protected RoundTextView btnGzNo3;
    protected LinearLayout llTopInfo;
    protected RadioButton btnYj;
    protected RadioButton btnCommission;
    protected RadioButton btnInv;
    protected RadioButton btnW;
    protected RadioButton btnM;
    protected RadioButton btnA;
    protected CircleImageView myInfo;
    protected RoundTextView myTag;
    protected TextView myName;
    protected TextView myValue;
    protected LinearLayout llMy;
    protected RecyclerView rankList;
    /**
     * The rows after the podium, rebuilt on each successful load and handed to a new adapter.
     */
    List<MyRankBean.DataBean> dataList;
    protected TextView tvMyRank;

    /**
     * type 1 is performance and 2 is commission; any other value falls to the invite endpoints.
     * rankType 0, 1 and 2 check btnA, btnW and btnM in getRankData.
     */
    int type = 1, rankType = 2;
    RBaseAdapter<MyRankBean.DataBean> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_rank);
        setNoState(false);
        setNoTitle();
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        // initView must run first, because getRankData checks the radio buttons it looks up.
        initView();
        getRankData();
    }

    private void initView() {
        bacTop = findViewById(R.id.bac_top);
        ivHeadNo2 = findViewById(R.id.iv_head_no2);
        tvTagNo2 = findViewById(R.id.tv_tag_no2);
        tvTagNo2.setOnClickListener(this);
        tvNameNo2 = findViewById(R.id.tv_name_no2);
        ivHeadNo1 = findViewById(R.id.iv_head_no1);
        tvTagNo1 = findViewById(R.id.tv_tag_no1);
        tvTagNo1.setOnClickListener(this);
        tvNameNo1 = findViewById(R.id.tv_name_no1);
        ivHeadNo3 = findViewById(R.id.iv_head_no3);
        tvTagNo3 = findViewById(R.id.tv_tag_no3);
        tvTagNo3.setOnClickListener(this);
        tvNameNo3 = findViewById(R.id.tv_name_no3);
        llTopInfo = findViewById(R.id.ll_top_info);
        btnGzNo2 = findViewById(R.id.btn_gz_no2);
        btnGzNo2.setOnClickListener(this);
        btnGzNo1 = findViewById(R.id.btn_gz_no1);
        btnGzNo1.setOnClickListener(this);
        btnGzNo3 = findViewById(R.id.btn_gz_no3);
        btnGzNo3.setOnClickListener(this);
        btnYj = findViewById(R.id.btn_yj);
        btnYj.setOnClickListener(this);
        btnCommission = findViewById(R.id.btn_commission);
        btnCommission.setOnClickListener(this);
        btnInv = findViewById(R.id.btn_inv);
        btnInv.setOnClickListener(this);
        btnW = findViewById(R.id.btn_w);
        btnW.setOnClickListener(this);
        btnM = findViewById(R.id.btn_m);
        btnM.setOnClickListener(this);
        btnA = findViewById(R.id.btn_a);
        btnA.setOnClickListener(this);
        myInfo = findViewById(R.id.my_info);
        myTag = findViewById(R.id.my_tag);
        myTag.setOnClickListener(this);
        myName = findViewById(R.id.my_name);
        myValue = findViewById(R.id.my_value);
        llMy = findViewById(R.id.ll_my);
        rankList = findViewById(R.id.rank_list);
        // A grid with a span of 1 lays the rows out as a single column.
        rankList.setLayoutManager(new GridLayoutManager(this, 1));
        tvMyRank = findViewById(R.id.my_rank);
        tvRankNo2 = findViewById(R.id.tv_rank_no2);
        tvRankNo1 = findViewById(R.id.tv_rank_no1);
        tvRankNo3 = findViewById(R.id.tv_rank_no3);
    }

    @Override
    public void onClick(View v) {
        // Podium tags and follow buttons do nothing here. Once a load succeeds, initGz gives each
        // follow button its own listener, which then replaces this one.
        if (v.getId() == R.id.tv_tag_no2 || v.getId() == R.id.tv_tag_no1
                || v.getId() == R.id.tv_tag_no3 || v.getId() == R.id.btn_gz_no2
                || v.getId() == R.id.btn_gz_no1 || v.getId() == R.id.btn_gz_no3) {

        } else if (v.getId() == R.id.btn_yj) {
            // Changing the metric also resets rankType to 2, so getRankData re-checks btnM.
            type = 1;
            rankType = 2;
            getRankData();
        } else if (v.getId() == R.id.btn_commission) {
            type = 2;
            rankType = 2;
            getRankData();
        } else if (v.getId() == R.id.btn_inv) {
            type = 3;
            rankType = 2;
            getRankData();
        } else if (v.getId() == R.id.btn_w) {
            // Period taps keep the current metric and change only rankType.
            rankType = 1;
            getRankData();
        } else if (v.getId() == R.id.btn_m) {
            rankType = 2;
            getRankData();
        } else if (v.getId() == R.id.btn_a) {
            rankType = 0;
            getRankData();
        }
    }

    private void getRankData() {
        showProgressDialog();
        Map<String, Object> map = new HashMap<>();
        // A page size of 100 lets one request return up to 100 rows: three for the podium and up
        // to 97 for the list.
        PageModel pageModel = PageModel.getInstance();
        pageModel.setPageSize(100);
        map.put("pageModel", pageModel);
        map.put("rankType", rankType);
        // Checking the button here keeps the radio group in step when a metric tap forces rankType
        // to 2.
        if (rankType == 0)
            btnA.setChecked(true);
        else if (rankType == 1)
            btnW.setChecked(true);
        else if (rankType == 2)
            btnM.setChecked(true);
        // Its callback reads type when the response arrives, not when the request was sent.
        getMyRankData();
        // The metric this board is asked for, which its rows keep showing after a tab change.
        int board = type;
        new InternetRequestUtils(this).postJson(map, type == 1 ? "https://api.diner.example/user/rank/getPerformanceRankPage" :
                type == 2 ? "https://api.diner.example/user/rank/getCommissionRankPage" : "https://api.diner.example/user/rank/getInviteRankPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                // On failure the old podium and list stay on screen; only the dialog is closed.
                showToast(msg);
                closeProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                // The whole board comes from one response, parsed into RankBean.
                RankBean rankBean = new Gson().fromJson(response, RankBean.class);
                List<MyRankBean.DataBean> rankList = rankBean.getData();
                // Entries 0, 1 and 2 fill podium slots 1, 2 and 3. Each size guard lets a short
                // list fill only the slots it has; the slots it has not are hidden.
                ((View) ivHeadNo1.getParent()).setVisibility(rankList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
                ((View) ivHeadNo2.getParent()).setVisibility(rankList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
                ((View) ivHeadNo3.getParent()).setVisibility(rankList.size() > 2 ? View.VISIBLE : View.INVISIBLE);
                if (rankList.size() > 0) {
                    Glide.with(MyApp.getApplication()).load(rankList.get(0).getAvatar()).apply(options).into(ivHeadNo1);
                    tvTagNo1.setText(rankList.get(0).getIdentityName().substring(0, 1));
                    tvNameNo1.setText(rankList.get(0).getNickName());
                    // The podium value is chosen from the type field at response time, by the same
                    // 1/2/other rule as the endpoint.
                    tvRankNo1.setText(type == 1 ? rankList.get(0).getTotalPerformance() : type == 2 ? rankList.get(0).getSumCommission() : rankList.get(0).getSumNum());
                    initGz(btnGzNo1, rankList.get(0).getIsAttention(), rankList.get(0).getUserId());
                }
                if (rankList.size() > 1) {
                    Glide.with(MyApp.getApplication()).load(rankList.get(1).getAvatar()).apply(options).into(ivHeadNo2);
                    tvTagNo2.setText(rankList.get(1).getIdentityName().substring(0, 1));
                    tvNameNo2.setText(rankList.get(1).getNickName());
                    tvRankNo2.setText(type == 1 ? rankList.get(1).getTotalPerformance() : type == 2 ? rankList.get(1).getSumCommission() : rankList.get(1).getSumNum());
                    initGz(btnGzNo2, rankList.get(1).getIsAttention(), rankList.get(1).getUserId());
                }
                if (rankList.size() > 2) {
                    Glide.with(MyApp.getApplication()).load(rankList.get(2).getAvatar()).apply(options).into(ivHeadNo3);
                    tvTagNo3.setText(rankList.get(2).getIdentityName().substring(0, 1));
                    tvNameNo3.setText(rankList.get(2).getNickName());
                    tvRankNo3.setText(type == 1 ? rankList.get(2).getTotalPerformance() : type == 2 ? rankList.get(2).getSumCommission() : rankList.get(2).getSumNum());
                    initGz(btnGzNo3, rankList.get(2).getIsAttention(), rankList.get(2).getUserId());
                }
                // With 10 rows, sub(rankList, 3, 10) keeps entries 3 to 9, so the list shows 7
                // rows. Three rows or fewer give an empty list.
                if (rankBean.getData().size() > 3)
                    dataList = ListUtil.sub(rankList, 3, rankBean.getData().size());
                else
                    dataList = new ArrayList<>();
                // Each load builds a new adapter instead of updating the old one, so old rows
                // never mix with the new board.
                adapter = new RBaseAdapter<MyRankBean.DataBean>(R.layout.item_rank, dataList) {
                    @Override
                    protected void convert(BaseViewHolder helper, MyRankBean.DataBean item) {
                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.head));
                        helper.setText(R.id.tag, item.getIdentityName().substring(0, 1));
                        helper.setText(R.id.name, item.getNickName());
                        // The rank number shown is the server's row number, not the item's
                        // position in the adapter.
                        helper.setText(R.id.tv_rank_num, item.getRownum());
                        // The metric of the request, not the field, which a later tap may change
                        // before this board is replaced.
                        helper.setText(R.id.value, board == 1 ? item.getTotalPerformance() : board == 2 ? item.getSumCommission() : item.getSumNum());
                        RoundTextView btnGz = helper.getView(R.id.btn_gz);
                        initGz(btnGz, item.getIsAttention(), item.getUserId());
                        RoundTextView tagView = helper.getView(R.id.tag);
                        initTag(tagView, item.getBorderColor(), item.getIdentityName());
                    }
                };
                // The outer class is named because the local rankList list hides the RecyclerView
                // field.
                RankActivity.this.rankList.setAdapter(adapter);
            }
        });
    }

    /**
     * Sends rankType as a string form field, while the board request sends it as a number in JSON.
     */
    private void getMyRankData() {
        Map<String, String> map = new HashMap<>();
        map.put("rankType", String.valueOf(rankType));
        new InternetRequestUtils(this).post(map, type == 1 ? "https://api.diner.example/user/rank/getMyPerformanceRank" : type == 2 ? "https://api.diner.example/user/rank/getMyCommissionRank" : "https://api.diner.example/user/rank/getMyInviteRank", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
            }

            @Override
            public void onSuccess(String response) {
                MyRankBean.DataBean bean = new Gson().fromJson(response, MyRankBean.class).getData();
                Glide.with(MyApp.getApplication()).load(bean.getAvatar()).apply(options).into(myInfo);
                myTag.setText(bean.getIdentityName().substring(0, 1));
                myName.setText(bean.getNickName());
                myValue.setText(type == 1 ? bean.getTotalPerformance() : type == 2 ? bean.getSumCommission() : bean.getSumNum());
                // A row number of "-1" shows the not-ranked label instead of a number.
                tvMyRank.setText("我的排名：" + (ObjectUtil.equals("-1", bean.getRownum()) ? "未上榜" : bean.getRownum()));
                initTag(myTag, bean.getBorderColor(), bean.getIdentityName());
            }
        });
    }

    /**
     * attention "1" shows the follow button filled with the accent colour, and "2" shows the
     * followed text with the colours swapped. Any other value, null included, hides the button.
     * The click listener is set in every case.
     */
    private void initGz(RoundTextView btnGz, String attention, String userId) {
        btnGz.setOnClickListener(v -> {
            follow(userId);
        });
        if (ObjectUtil.equals(attention, "1")) {
            btnGz.setVisibility(View.VISIBLE);
            btnGz.setText("+ 关注");
            btnGz.getDelegate().setBackgroundColor(0xFFF74C31);
            btnGz.setTextColor(Color.WHITE);
        } else if (ObjectUtil.equals(attention, "2")) {
            btnGz.setVisibility(View.VISIBLE);
            btnGz.setText("已关注");
            btnGz.getDelegate().setBackgroundColor(Color.WHITE);
            btnGz.setTextColor(0xFFF74C31);
        } else {
            btnGz.setVisibility(View.GONE);
        }
    }

    // borderColor holds "background,stroke" colours
    private void initTag(RoundTextView tag, String borderColor, String identityName) {
        // A null borderColor, fewer than two comma parts or an unparsable colour throws here. The
        // tag then keeps its earlier style and text.
        try {
            String[] colors = borderColor.split(",");
            tag.getDelegate().setBackgroundColor(Color.parseColor(colors[0]));
            tag.getDelegate().setStrokeColor(Color.parseColor(colors[1]));
            tag.setText(identityName.substring(0, 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //关注
    private void follow(String userId) {
        // Sends the target user as attentionId; the same endpoint is used whether the user is
        // following or not.
        Map<String, String> map = new HashMap<>();
        map.put("attentionId", userId);
        new InternetRequestUtils(this).post(map, "https://api.diner.example/openDam/addOrCancelAttention", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // Reloading the board refreshes every attention state and the user's own row, and
                // keeps the current type and rankType.
                getRankData();
            }
        });
    }
}
