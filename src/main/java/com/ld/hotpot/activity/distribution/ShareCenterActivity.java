/*
 * Runs a promotion-center screen: account balance and withdrawal figures, two performance progress
 * bars, asset income, a grid of member counts grouped by identity, and three paged member lists
 * (whole team, direct, non-direct). onCreate styles the bars and inflates the layout, initView
 * binds views and listeners, and initData then fires independent requests whose callbacks each
 * fill only their own views, so they may finish in any order. The three lists share the
 * page1–page3 counters with refreshData, search and the error rollback in getTeamData. The
 * identity field, set by tapping a group tile, and the phone box text go into every member-list
 * request.
 */
package com.ld.hotpot.activity.distribution;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.math.Money;
import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.richtext.JsgzActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.PageModel;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.AssetsBean;
import com.ld.hotpot.bean.ShareDataBean;
import com.ld.hotpot.bean.ShareInfoBean;
import com.ld.hotpot.bean.TeamDataBean;
import com.ld.hotpot.bean.TeamGroupBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.warkiz.widget.IndicatorSeekBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One onClick handles every tab and button in the screen, branching on the view id; each view
 * registers this activity as its listener in initView.
 */
public class ShareCenterActivity extends BaseActivity implements View.OnClickListener {

    protected TextView tvBalance;
    protected TextView tvTotalWithdraw;
    protected TextView tvLastMonthHasReleased;
    protected TextView tvThisMonthToBeReleased;
    /**
     * sbZt with tvZtjd shows direct performance against its target, and sbTd with tvTdjd shows
     * total performance against the team target; both pairs are filled only in getData's
     * non-company branch.
     */
    protected IndicatorSeekBar sbZt;
    protected TextView tvZtjd;
    protected IndicatorSeekBar sbTd;
    protected TextView tvTdjd;
    protected TextView tvTotalPerformance;
    protected TextView tvDirectPerformance;
    protected TextView tvIndirectPerformance;
    protected TextView tvTotalIncome;
    protected RadioButton btnTab1;
    protected RadioButton btnTab2;
    protected RadioButton btnTab3;
    protected RadioButton btnTab4;
    protected RadioButton btnTab5;
    protected RadioButton btnTab6;
    /**
     * teamList, teamList2 and teamList3 show whole-team, direct and non-direct members; onClick
     * keeps exactly one of them visible, and refreshData pages whichever one is.
     */
    protected RecyclerView teamList;
    protected LinearLayout llTeam;
    protected RoundLinearLayout llShare;
    protected TextView tvOrderNum;
    protected TextView tvDcj;
    protected TextView tvYsr;
    protected TextView tvGf;
    protected TextView btnAssetsDetail;
    protected RoundLinearLayout llAssets;
    protected TextView btnShareDetail;
    protected TextView btnBalanceDetail;
    protected TextView btnPostal;
    protected RecyclerView teamList2;
    protected RecyclerView teamList3;
    protected TextView btnJsgz;
    protected EditText etPhone;
    protected TextView btnSearch;
    protected LinearLayout llFgs;
    protected TextView tvFgz;
    /**
     * Only a load-more listener is attached to this layout, so pulling up pages the visible list
     * and nothing reloads the top of the screen.
     */
    protected SmartRefreshLayout ptrlList;
    protected TextView tvTip;
    protected RecyclerView typeList;
    protected ConsecutiveScrollerLayout csl;
    protected RadioGroup llTab;
    protected LinearLayout llTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.ff6b)
                .statusBarDarkFont(false).init();
        // tvState and actionbar are styled before the content layout is set.
        tvState.setBackgroundResource(R.color.ff6b);
        actionbar.setBackgroundResource(R.color.ff6b);
        actionbar.setCenterTextColor(R.color.white);
        actionbar.setLeftIcon(R.mipmap.back, view -> finish());
        actionbar.setCenterText("推广中心");
        // Views from activity_share_center exist only after this call, so initView must come after
        // it or every findViewById would return null.
        super.setContentView(R.layout.activity_share_center);

        // initView must run before initData: getTeamData reads etPhone while building its request,
        // and every callback writes into views bound there.
        initView();
        initData();
    }

    /**
     * Starts seven requests at once. getTeamData is called three times so all three lists are
     * built at page 1, including the two hidden ones, and tab switches then only toggle
     * visibility. getTeamGroup(null) loads group counts without a direct filter.
     */
    private void initData() {
        getData();
        getShareData();
        getTeamGroup(null);
        getTeamData(null);
        getTeamData(1);
        getTeamData(0);
        getAssetsData();
    }

    // Loads the next page of whichever team list is currently visible.
    private void refreshData() {
        // Only the list on screen gets its page counter advanced, so load-more never pulls pages
        // for hidden lists.
        if (ObjectUtil.equals(teamList.getVisibility(), View.VISIBLE)) {
            // The counter is advanced before the request is sent; if the request fails,
            // getTeamData's onErrors steps it back.
            page1++;
            getTeamData(null);
        }
        if (ObjectUtil.equals(teamList2.getVisibility(), View.VISIBLE)) {
            page2++;
            getTeamData(1);
        }
        if (ObjectUtil.equals(teamList3.getVisibility(), View.VISIBLE)) {
            page3++;
            getTeamData(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs 1–3 switch the top section (assets panel, share panel, or neither); tabs 4–6 switch
        // which member list is shown.
        if (v.getId() == R.id.btn_tab1) {
            llAssets.setVisibility(View.VISIBLE);
            llShare.setVisibility(View.GONE);
            csl.smoothScrollToChild(llTop);
        } else if (v.getId() == R.id.btn_tab2) {
            llAssets.setVisibility(View.GONE);
            llShare.setVisibility(View.VISIBLE);
            csl.smoothScrollToChild(llTop);
        } else if (v.getId() == R.id.btn_tab3) {
            llAssets.setVisibility(View.GONE);
            llShare.setVisibility(View.GONE);
            // Tab 3 hides both panels and scrolls to the tab bar with a 10-pixel offset instead of
            // scrolling to the top block.
            csl.smoothScrollToChildWithOffset(llTab, 10);
        } else if (v.getId() == R.id.btn_tab4) {
            teamList.setVisibility(View.VISIBLE);
            teamList2.setVisibility(View.GONE);
            teamList3.setVisibility(View.GONE);
            // Switching lists reloads only the group counts for that scope (null whole team, 1
            // direct, 0 non-direct); list data and the selected identity are kept, so the list
            // keeps whatever filter was last searched.
            getTeamGroup(null);
        } else if (v.getId() == R.id.btn_tab5) {
            teamList.setVisibility(View.GONE);
            teamList2.setVisibility(View.VISIBLE);
            teamList3.setVisibility(View.GONE);
            getTeamGroup(1);
        } else if (v.getId() == R.id.btn_tab6) {
            teamList.setVisibility(View.GONE);
            teamList2.setVisibility(View.GONE);
            teamList3.setVisibility(View.VISIBLE);
            getTeamGroup(0);
        } else if (v.getId() == R.id.btn_assets_detail) {
            // assetsData is null until the assets request succeeds. An empty or "0" share is
            // treated like having no store, so the toast is shown and nothing opens.
            if (assetsData == null || ObjectUtil.isEmpty(assetsData.getShare()) || ObjectUtil.equals(assetsData.getShare(), "0")) {
                showToast("暂无门店信息，请联系管理员。");
                return;
            }
            // Reached only when the assets response holds a share value other than empty or "0".
            startActivity(AssetsActivity.class);
        } else if (v.getId() == R.id.btn_share_detail) {
            startActivity(ShareDetailActivity.class);
        } else if (v.getId() == R.id.btn_balance_detail) {
            startActivity(BalanceDetailActivity.class);
        } else if (v.getId() == R.id.btn_postal) {
            startActivity(BalanceActivity.class);
        } else if (v.getId() == R.id.btn_jsgz) {
            startActivity(JsgzActivity.class);
        } else if (v.getId() == R.id.btn_search) {
            search();
        }
    }

    /**
     * Resetting all three counters to 1 makes each callback take its page-1 branch and build a
     * fresh adapter, so old rows are replaced rather than appended. Called from the search button,
     * the keyboard action on the phone box, and a group-tile tap.
     */
    private void search() {
        page1 = 1;
        page2 = 1;
        page3 = 1;
        getTeamData(null);
        getTeamData(1);
        getTeamData(0);
    }

    private void initView() {
        btnTab1 = findViewById(R.id.btn_tab1);
        btnTab1.setOnClickListener(this);
        btnTab2 = findViewById(R.id.btn_tab2);
        btnTab2.setOnClickListener(this);
        btnTab3 = findViewById(R.id.btn_tab3);
        btnTab3.setOnClickListener(this);
        btnTab4 = findViewById(R.id.btn_tab4);
        btnTab4.setOnClickListener(this);
        btnTab5 = findViewById(R.id.btn_tab5);
        btnTab5.setOnClickListener(this);
        btnTab6 = findViewById(R.id.btn_tab6);
        btnTab6.setOnClickListener(this);
        teamList = findViewById(R.id.team_list);
        // A one-column GridLayoutManager lays the list out as a plain vertical list.
        teamList.setLayoutManager(new GridLayoutManager(this, 1));
        tvBalance = findViewById(R.id.tv_balance);
        tvTotalWithdraw = findViewById(R.id.tv_totalWithdraw);
        tvThisMonthToBeReleased = findViewById(R.id.tv_thisMonthToBeReleased);
        tvLastMonthHasReleased = findViewById(R.id.tv_lastMonthHasReleased);
        sbZt = findViewById(R.id.sb_zt);
        tvZtjd = findViewById(R.id.tv_ztjd);
        sbTd = findViewById(R.id.sb_td);
        tvTdjd = findViewById(R.id.tv_tdjd);
        tvTotalPerformance = findViewById(R.id.tv_totalPerformance);
        tvDirectPerformance = findViewById(R.id.tv_directPerformance);
        tvIndirectPerformance = findViewById(R.id.tv_indirectPerformance);
        tvTotalIncome = findViewById(R.id.tv_totalIncome);
        llTeam = findViewById(R.id.ll_team);
        llShare = findViewById(R.id.ll_share);
        tvOrderNum = findViewById(R.id.tv_order_num);
        tvDcj = findViewById(R.id.tv_dcj);
        tvYsr = findViewById(R.id.tv_ysr);
        tvGf = findViewById(R.id.tv_gf);
        btnAssetsDetail = findViewById(R.id.btn_assets_detail);
        btnAssetsDetail.setOnClickListener(this);
        llAssets = findViewById(R.id.ll_assets);
        btnShareDetail = findViewById(R.id.btn_share_detail);
        btnShareDetail.setOnClickListener(this);
        btnBalanceDetail = findViewById(R.id.btn_balance_detail);
        btnBalanceDetail.setOnClickListener(this);
        btnPostal = findViewById(R.id.btn_postal);
        btnPostal.setOnClickListener(this);
        teamList2 = findViewById(R.id.team_list2);
        teamList3 = findViewById(R.id.team_list3);
        teamList2.setLayoutManager(new GridLayoutManager(this, 1));
        teamList3.setLayoutManager(new GridLayoutManager(this, 1));
        btnJsgz = findViewById(R.id.btn_jsgz);
        btnJsgz.setOnClickListener(this);
        etPhone = findViewById(R.id.et_phone);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        llFgs = findViewById(R.id.ll_fgs);
        tvFgz = findViewById(R.id.tv_fgz);
        // Any editor action on the phone box starts a search; returning false leaves the
        // keyboard's default handling in place.
        etPhone.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return false;
        });
        ptrlList = findViewById(R.id.ptrl_list);
        // Load-more pages only the visible list; getTeamData's callbacks call finishLoadMore to
        // stop the footer.
        ptrlList.setOnLoadMoreListener(refreshLayout -> refreshData());
        tvTip = findViewById(R.id.tv_tip);
        typeList = findViewById(R.id.type_list);
        csl = findViewById(R.id.csl);
        llTab = findViewById(R.id.ll_tab);
        llTop = findViewById(R.id.ll_top);
    }

    /**
     * Current page per list: page1 whole team, page2 direct, page3 non-direct. The value read when
     * a response arrives decides whether the page replaces the list (1) or is appended (greater
     * than 1).
     */
    int page1 = 1;
    int page2 = 1;
    int page3 = 1;

    String TEAM_DATA = "https://api-host.example/user/share/queryTeam";
    /**
     * Each list holds the first page and backs its adapter; later pages are appended through the
     * adapter's addData.
     */
    List<TeamDataBean.DataBean> dataList;
    List<TeamDataBean.DataBean> dataList2;
    List<TeamDataBean.DataBean> dataList3;
    RBaseAdapter<TeamDataBean.DataBean> adapter;
    RBaseAdapter<TeamDataBean.DataBean> adapter2;
    RBaseAdapter<TeamDataBean.DataBean> adapter3;

    // isDirect: null = whole team, 1 = direct members, 0 = non-direct members
    private void getTeamData(Integer isDirect) {
        PageModel pageModel = PageModel.getInstance();
        Map<String, Object> map = new HashMap<>();
        // isDirect goes into the body as is, so the whole-team request carries a null value under
        // this key.
        map.put("isDirect", isDirect);
        // The keyword is the trimmed phone-box text, an empty string when the box is blank.
        map.put("keyword", etPhone.getText().toString().trim());
        // identity is null until a group tile is selected, and it is null again after the same
        // tile is tapped a second time.
        map.put("identity", identity);
        // Exactly one of these three checks matches, so the page number comes from the counter of
        // the list being loaded; null takes page1.
        if (ObjectUtil.isEmpty(isDirect)) {
            pageModel.setPageNo(page1);
        }
        if (ObjectUtil.equals(isDirect, 1)) {
            pageModel.setPageNo(page2);
        }
        if (ObjectUtil.equals(isDirect, 0)) {
            pageModel.setPageNo(page3);
        }
        // Every list is sorted by createTime, newest first, so appended pages continue in that
        // order.
        pageModel.setSortField("createTime");
        pageModel.setSortWay("desc");
        map.put("pageModel", pageModel);
        new InternetRequestUtils(this).postJson(map, TEAM_DATA,
                new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int error, String msg) {
                        // A failed load-more steps its list's page back, so the next one asks for it
                        // again.
                        if (ObjectUtil.isEmpty(isDirect) && page1 > 1) page1--;
                        if (ObjectUtil.equals(isDirect, 1) && page2 > 1) page2--;
                        if (ObjectUtil.equals(isDirect, 0) && page3 > 1) page3--;
                        // Called on both paths so the load-more footer never stays spinning after
                        // a failure.
                        ptrlList.finishLoadMore();
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String back) {
                        ptrlList.finishLoadMore();
                        // isDirect is captured from the call, so each response fills only the list
                        // it was requested for.
                        if (ObjectUtil.isEmpty(isDirect)) {
                            Gson gson = new Gson();
                            TeamDataBean dataBean = gson.fromJson(back, TeamDataBean.class);
                            // On page 1 a new adapter is built from this response and set on the
                            // list, dropping all earlier rows; on later pages the rows are added
                            // to the existing adapter.
                            if (page1 == 1) {
                                dataList = dataBean.getData();
                                adapter = new RBaseAdapter<TeamDataBean.DataBean>(R.layout.item_share, dataList) {

                                    @Override
                                    protected void convert(BaseViewHolder holder, TeamDataBean.DataBean item) {
                                        Logger.e("item0->{}", item.getAvatar());
                                        // Avatars load through Glide with the application context
                                        // and the options field inherited from the base activity.
                                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(ShareCenterActivity.this.options).into((CircleImageView) holder.getView(R.id.iv_head));
                                        holder.setText(R.id.tv_nickname, item.getNickName());
                                        holder.setText(R.id.tv_phone, item.getPhone());
                                        holder.setText(R.id.tv_time, item.getCreateTime());
                                        // The three figures per row are the member's total
                                        // performance, number of subordinates and total income.
                                        holder.setText(R.id.tv_money1, item.getTotalPerformance());
                                        holder.setText(R.id.tv_money2, item.getInferiorsNum());
                                        holder.setText(R.id.tv_money3, item.getTotalIncome());
                                        // The first tag comes from the member's own isDirect: 1
                                        // shows the direct label, any other value the non-direct
                                        // label.
                                        holder.setText(R.id.tv_tag1, item.getIsDirect() == 1 ? "直系" : "非直系");
                                        holder.setText(R.id.tv_tag2, item.getIdentityName());
                                    }

                                };
                                teamList.setAdapter(adapter);
                            } else {
                                adapter.addData(dataBean.getData());
                            }
                        }
                        // Same flow as the whole-team branch, using page2, dataList2, adapter2 and
                        // teamList2.
                        if (ObjectUtil.equals(isDirect, 1)) {
                            Gson gson = new Gson();
                            TeamDataBean dataBean = gson.fromJson(back, TeamDataBean.class);
                            if (page2 == 1) {
                                dataList2 = dataBean.getData();
                                adapter2 = new RBaseAdapter<TeamDataBean.DataBean>(R.layout.item_share, dataList2) {

                                    @Override
                                    protected void convert(BaseViewHolder holder, TeamDataBean.DataBean item) {
                                        Logger.e("item1->{}", item.getAvatar());
                                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(ShareCenterActivity.this.options).into((CircleImageView) holder.getView(R.id.iv_head));
                                        holder.setText(R.id.tv_nickname, item.getNickName());
                                        holder.setText(R.id.tv_phone, item.getPhone());
                                        holder.setText(R.id.tv_time, item.getCreateTime());
                                        holder.setText(R.id.tv_money1, item.getTotalPerformance());
                                        holder.setText(R.id.tv_money2, item.getInferiorsNum());
                                        holder.setText(R.id.tv_money3, item.getTotalIncome());
                                        holder.setText(R.id.tv_tag1, item.getIsDirect() == 1 ? "直系" : "非直系");
                                        holder.setText(R.id.tv_tag2, item.getIdentityName());
                                    }

                                };
                                teamList2.setAdapter(adapter2);
                            } else {
                                adapter2.addData(dataBean.getData());
                            }
                        }
                        // Same flow again, using page3, dataList3, adapter3 and teamList3.
                        if (ObjectUtil.equals(isDirect, 0)) {
                            Gson gson = new Gson();
                            TeamDataBean dataBean = gson.fromJson(back, TeamDataBean.class);
                            if (page3 == 1) {
                                dataList3 = dataBean.getData();
                                adapter3 = new RBaseAdapter<TeamDataBean.DataBean>(R.layout.item_share, dataList3) {

                                    @Override
                                    protected void convert(BaseViewHolder holder, TeamDataBean.DataBean item) {
                                        Logger.e("item3->{}", item.getAvatar());
                                        Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(ShareCenterActivity.this.options).into((CircleImageView) holder.getView(R.id.iv_head));
                                        holder.setText(R.id.tv_nickname, item.getNickName());
                                        holder.setText(R.id.tv_phone, item.getPhone());
                                        holder.setText(R.id.tv_time, item.getCreateTime());
                                        holder.setText(R.id.tv_money1, item.getTotalPerformance());
                                        holder.setText(R.id.tv_money2, item.getInferiorsNum());
                                        holder.setText(R.id.tv_money3, item.getTotalIncome());
                                        holder.setText(R.id.tv_tag1, item.getIsDirect() == 1 ? "直系" : "非直系");
                                        holder.setText(R.id.tv_tag2, item.getIdentityName());
                                    }

                                };
                                teamList3.setAdapter(adapter3);
                            } else {
                                adapter3.addData(dataBean.getData());
                            }
                        }
                    }
                });
    }

    /**
     * Loads the summary figures: balance, withdrawal totals, member counts per tab, the settlement
     * tip, and either the progress bars or the company notice.
     */
    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api-host.example/user/share/getShareFirstPageData",
                new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int error, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String back) {
                        Gson gson = new Gson();
                        ShareInfoBean shareInfoBean = gson.fromJson(back, ShareInfoBean.class);
                        ShareInfoBean.DataBean data = shareInfoBean.getData();
                        tvBalance.setText(data.getBalance());
                        // The counts are written into the tab labels, so a team count of 12 shows
                        // as "团队(12)".
                        btnTab4.setText("团队(" + data.getTeamCount() + ")");
                        btnTab5.setText("直系(" + data.getDirectCount() + ")");
                        btnTab6.setText("非直系(" + data.getNonDirectCount() + ")");
                        // The tip is built from the commission day and the suggested withdrawal
                        // day. Selecting the view lets a marquee-ellipsized TextView scroll its
                        // text.
                        tvTip.setText("提示：每月" + data.getCommissionDate() + "日结算上月预估收入，建议在" + data.getSuggestedWithdrawalDate() + "日进行结算。            ");
                        tvTip.setSelected(true);
                        tvTotalWithdraw.setText(data.getTotalWithdraw());
                        tvThisMonthToBeReleased.setText(data.getThisMonthToBeReleased());
                        tvLastMonthHasReleased.setText(data.getLastMonthHasReleased());
                        // isCompany equal to 1 hides the progress block and shows tvFgz instead;
                        // any other value shows the bars.
                        if (data.getIsCompany() == 1) {
                            llFgs.setVisibility(View.GONE);
                            tvFgz.setVisibility(View.VISIBLE);
                        } else {
                            llFgs.setVisibility(View.VISIBLE);
                            tvFgz.setVisibility(View.GONE);
                            // Progress is shown in units of ten thousand ("w")
                            Money ztMony = new Money(data.getDirectPerformance()).divide(10000.0);
                            // The target is an integer in units of ten thousand, so it is scaled
                            // back up for the bar maximum. Example: directPerformance "25000" with
                            // a target of 5 gives max 50000, progress 25000 (half full) and the
                            // label "2.50/5w".
                            sbZt.setMax(data.getDirectPerformanceSupport() * 10000);
                            // Float.parseFloat requires the performance string to be numeric; a
                            // non-numeric value would throw here.
                            sbZt.setProgress(Float.parseFloat(data.getDirectPerformance()));
                            tvZtjd.setText(ztMony.toString() + "/" + data.getDirectPerformanceSupport() + "w");
                            Money tdMony = new Money(data.getTotalPerformance()).divide(10000.0);
                            // Same scaling as the direct bar, using the team target and total
                            // performance.
                            sbTd.setMax(data.getTeamPerformanceSupport() * 10000);
                            sbTd.setProgress(Float.parseFloat(data.getTotalPerformance()));
                            tvTdjd.setText(tdMony.toString() + "/" + data.getTeamPerformanceSupport() + "w");
                        }
                    }

                });
    }

    /**
     * Loads the four partner performance totals shown in the share panel; the strings are shown
     * exactly as returned.
     */
    private void getShareData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api-host.example/user/share/queryPartnerSharePerformance",
                new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int error, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String back) {
                        Gson gson = new Gson();
                        ShareDataBean shareDataBean = gson.fromJson(back, ShareDataBean.class);
                        ShareDataBean.DataBean data = shareDataBean.getData();
                        tvTotalPerformance.setText(data.getTotalPerformance());
                        tvDirectPerformance.setText(data.getDirectPerformance());
                        tvIndirectPerformance.setText(data.getIndirectPerformance());
                        tvTotalIncome.setText(data.getTotalIncome());
                    }

                });
    }

    /**
     * Null until getAssetsData succeeds; onClick reads it to decide whether the assets detail
     * screen may open.
     */
    AssetsBean.DataBean assetsData;

    private void getAssetsData() {
        HashMap<String, String> map = new HashMap<>();
        new InternetRequestUtils(this).post(map, "https://api-host.example//myAssets/assetIncome",
                new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int error, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String back) {
                        Gson gson = new Gson();
                        // The field is set before the views are filled, so an assets-detail tap
                        // sees the data as soon as this callback has run.
                        assetsData = gson.fromJson(back, AssetsBean.class).getData();
                        tvOrderNum.setText(assetsData.getTotalOrders());
                        tvDcj.setText(assetsData.getTotalAmount());
                        tvGf.setText(assetsData.getShare());
                    }

                });
    }

    /**
     * identity holds the identity of the selected group tile, or null for no filter; getTeamData
     * sends it, and the group adapter compares against it to highlight a tile.
     */
    RBaseAdapter<TeamGroupBean.DataBean> teamAdapter;
    List<TeamGroupBean.DataBean> teamGroup;
    String identity;

    /**
     * isDirect is sent as "1" or "0" and omitted entirely when null. Each success builds a new
     * adapter and layout manager for typeList, replacing the previous ones.
     */
    private void getTeamGroup(Integer isDirect) {
        Map<String, String> map = new HashMap<>();
        if (ObjectUtil.isNotEmpty(isDirect)) {
            map.put("isDirect", String.valueOf(isDirect));
        }
        new InternetRequestUtils(this).post(map, "https://api-host.example/user/share/querySubordinateCountGroupByType",
                new InternetRequestUtils.ApiResule() {

                    @Override
                    public void onErrors(int error, String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String back) {
                        Gson gson = new Gson();
                        TeamGroupBean teamGroupBean = gson.fromJson(back, TeamGroupBean.class);
                        teamGroup = teamGroupBean.getData();
                        teamAdapter = new RBaseAdapter<TeamGroupBean.DataBean>(R.layout.item_group, teamGroup) {

                            @Override
                            protected void convert(BaseViewHolder holder, TeamGroupBean.DataBean dataBean) {
                                RoundLinearLayout btnType = holder.getView(R.id.btn_type);
                                // The selected tile gets an orange background with white text;
                                // every other tile gets a white background with coloured text.
                                btnType.getDelegate().setBackgroundColor(ObjectUtil.equals(dataBean.getIdentity(), identity) ? 0xffff6b21 : Color.WHITE);
                                holder.setText(R.id.tv_num, dataBean.getSumCount());
                                holder.setText(R.id.tv_type, dataBean.getIdentityName());
                                holder.setTextColorRes(R.id.tv_num, ObjectUtil.equals(dataBean.getIdentity(), identity) ? R.color.white : R.color.ff6b);
                                holder.setTextColorRes(R.id.tv_type, !ObjectUtil.equals(dataBean.getIdentity(), identity) ? R.color.color_33 : R.color.white);
                            }

                        };
                        // Tapping the selected identity again clears the filter
                        teamAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // Scrolls to the tab bar so the filtered list is in view after the
                            // tap.
                            csl.smoothScrollToChild(llTab);
                            // The tapped tile is looked up in the current teamGroup by position,
                            // so tapping the selected tile clears the filter and tapping any other
                            // tile selects it.
                            if (ObjectUtil.equals(identity, teamGroup.get(position).getIdentity())) {
                                identity = null;
                            } else {
                                identity = teamGroup.get(position).getIdentity();
                            }
                            // Redraws every tile so the highlight moves to the new selection or
                            // goes away.
                            teamAdapter.notifyDataSetChanged();
                            // Reloads all three lists from page 1 with the new identity, not just
                            // the visible one.
                            search();
                        });
                        // Tiles are shown three to a row.
                        typeList.setLayoutManager(new GridLayoutManager(ShareCenterActivity.this, 3));
                        typeList.setAdapter(teamAdapter);
                    }

                });
    }

}
