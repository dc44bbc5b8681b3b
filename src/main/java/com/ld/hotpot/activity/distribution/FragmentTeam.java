/*
 * Shows the user's team members in three lists that share one row layout: all members, direct ones
 * (isDirect 1) and non-direct ones (isDirect 0), with tabs choosing which list is shown. On
 * creation it loads the tab counts, the identity groups and the first page of each list. The page
 * counters page1–page3, the search box text and the selected identity are shared state read by
 * getTeamData. search resets every counter to 1 and reloads all three lists; a response for page 1
 * replaces that list's adapter, while a later page is appended to it. Tapping an identity group
 * toggles the identity filter and then runs search.
 */
package com.ld.hotpot.activity.distribution;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseFragment;
import com.ld.hotpot.base.PageModel;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.ShareInfoBean;
import com.ld.hotpot.bean.TeamDataBean;
import com.ld.hotpot.bean.TeamGroupBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentTeam extends BaseFragment implements View.OnClickListener {
    //布局控件
    protected View rootView;                           //根视图对象
    /**
     * Grid of identity groups; its adapter and three-column layout manager are set only when a
     * group request succeeds.
     */
    protected RecyclerView typeList;
    /**
     * Lists for all, direct and non-direct members; onClick shows one and hides the other two, and
     * refreshData uses that visibility to choose which list to page.
     */
    protected RecyclerView teamList;
    protected RecyclerView teamList2;
    protected RecyclerView teamList3;
    protected EditText etPhone;
    protected TextView btnSearch;
    protected RadioButton btnTab4;                      //tab按钮
    protected RadioButton btnTab5;                      //tab按钮
    protected RadioButton btnTab6;                      //tab按钮
    protected RoundLinearLayout llTeam;
    //全局变量
    List<TeamDataBean.DataBean> dataList;
    List<TeamDataBean.DataBean> dataList2;
    List<TeamDataBean.DataBean> dataList3;
    RBaseAdapter<TeamDataBean.DataBean> adapter;
    RBaseAdapter<TeamDataBean.DataBean> adapter2;
    RBaseAdapter<TeamDataBean.DataBean> adapter3;
    List<TeamGroupBean.DataBean> teamGroup;
    RBaseAdapter<TeamGroupBean.DataBean> teamAdapter;
    /**
     * Selected identity filter, null when none is chosen; it is sent with every member query and
     * compared in the group adapter to highlight the chosen group.
     */
    String identity;
    /**
     * Page to request for the all, direct and non-direct lists. A value of 1 when a response
     * arrives makes onSuccess rebuild that list instead of appending to it.
     */
    int page1 = 1;
    int page2 = 1;
    int page3 = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //实例化布局
        View mView = inflater.inflate(R.layout.fragment_team, null);
        EventBus.getDefault().register(this);
        initView(mView);
        //初始化数据
        initData();
        return mView;
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        typeList = view.findViewById(R.id.type_list);
        teamList = view.findViewById(R.id.team_list);
        teamList2 = view.findViewById(R.id.team_list2);
        teamList3 = view.findViewById(R.id.team_list3);
        etPhone = view.findViewById(R.id.et_phone);
        btnSearch = view.findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        btnTab4 = view.findViewById(R.id.btn_tab4);
        btnTab4.setOnClickListener(this);
        btnTab5 = view.findViewById(R.id.btn_tab5);
        btnTab5.setOnClickListener(this);
        btnTab6 = view.findViewById(R.id.btn_tab6);
        btnTab6.setOnClickListener(this);
        llTeam = view.findViewById(R.id.ll_team);
        // Single-column grids behave as plain vertical lists; typeList gets its own three-column
        // manager later, in getTeamGroup.
        teamList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        teamList2.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        teamList3.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // Any editor action on the search box, such as the keyboard's search key, resets and
        // reloads all three lists; returning false leaves the default handling of the action in
        // place.
        etPhone.setOnEditorActionListener((v, actionId, event) -> {
            search();
            return false;
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Five independent requests with no ordering between them: tab counts, groups for the
        // all-members scope, then page 1 of the all, direct and non-direct lists, unfiltered
        // because identity is still null.
        getData();
        getTeamGroup(null);
        getTeamData(null);
        getTeamData(1);
        getTeamData(0);
    }

    /**
     * Only the list on screen advances its page and requests the next one; hidden lists keep
     * their counters.
     */
    private void refreshData() {
        if (ObjectUtil.equals(teamList.getVisibility(), View.VISIBLE)) {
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
        // Each tab shows its list, hides the other two and reloads the identity groups for that
        // scope (null all, 1 direct, 0 non-direct); the member lists themselves are not fetched
        // again.
        if (v.getId() == R.id.btn_tab4) {
            teamList.setVisibility(View.VISIBLE);
            teamList2.setVisibility(View.GONE);
            teamList3.setVisibility(View.GONE);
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
        } else if (v.getId() == R.id.btn_search) {
            search();
        }
    }

    /**
     * Resets all three counters before requesting, so each onSuccess sees page 1 and replaces its
     * adapter rather than appending to results from an earlier search or filter.
     */
    private void search() {
        page1 = 1;
        page2 = 1;
        page3 = 1;
        getTeamData(null);
        getTeamData(1);
        getTeamData(0);
    }

    /**
     * 获取团队成员列表（isDirect 为空：全部，1：直系，0：非直系）
     */
    private void getTeamData(Integer isDirect) {
        PageModel pageModel = PageModel.getInstance();
        Map<String, Object> map = new HashMap<>();
        // isDirect is null for the all-members list; keyword is the trimmed search text, so an
        // empty box sends an empty string.
        map.put("isDirect", isDirect);
        map.put("keyword", etPhone.getText().toString().trim());
        map.put("identity", identity);
        // Picks the counter that matches the list: null uses page1, 1 uses page2, 0 uses page3.
        // For example, after a search and one refreshData on the direct tab, page2 is 2 and this
        // request asks for page 2.
        if (ObjectUtil.isEmpty(isDirect)) {
            pageModel.setPageNo(page1);
        }
        if (ObjectUtil.equals(isDirect, 1)) {
            pageModel.setPageNo(page2);
        }
        if (ObjectUtil.equals(isDirect, 0)) {
            pageModel.setPageNo(page3);
        }
        // Newest members first.
        pageModel.setSortField("createTime");
        pageModel.setSortWay("desc");
        map.put("pageModel", pageModel);
        new InternetRequestUtils(getActivity()).postJson(map, "https://api.shop-backend.example/user/share/queryTeam", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                // The captured isDirect routes the response to its own list; the page counter is
                // read when the response arrives, not when the request was sent.
                if (ObjectUtil.isEmpty(isDirect)) {
                    TeamDataBean bean = new Gson().fromJson(response, TeamDataBean.class);
                    // Page 1 builds a new adapter around the returned list and sets it on the
                    // view, dropping the rows of any earlier result.
                    if (page1 == 1) {
                        dataList = bean.getData();
                        adapter = new RBaseAdapter<TeamDataBean.DataBean>(R.layout.item_share, dataList) {
                            @Override
                            protected void convert(BaseViewHolder helper, TeamDataBean.DataBean item) {
                                Logger.e("item0->{}", item.getAvatar());
                                Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                                helper.setText(R.id.tv_nickname, item.getNickName());
                                helper.setText(R.id.tv_phone, item.getPhone());
                                helper.setText(R.id.tv_time, item.getCreateTime());
                                helper.setText(R.id.tv_money1, item.getTotalPerformance());
                                helper.setText(R.id.tv_money2, item.getInferiorsNum());
                                helper.setText(R.id.tv_money3, item.getTotalIncome());
                                // The tag comes from the item's own isDirect, so rows in the
                                // all-members list can show either label.
                                helper.setText(R.id.tv_tag1, item.getIsDirect() == 1 ? "直系" : "非直系");
                                helper.setText(R.id.tv_tag2, item.getIdentityName());
                            }
                        };
                        teamList.setAdapter(adapter);
                    } else {
                        // Later pages are appended to the adapter that the page-1 response
                        // created.
                        adapter.addData(bean.getData());
                    }
                }
                if (ObjectUtil.equals(isDirect, 1)) {
                    TeamDataBean bean = new Gson().fromJson(response, TeamDataBean.class);
                    if (page2 == 1) {
                        dataList2 = bean.getData();
                        adapter2 = new RBaseAdapter<TeamDataBean.DataBean>(R.layout.item_share, dataList2) {
                            @Override
                            protected void convert(BaseViewHolder helper, TeamDataBean.DataBean item) {
                                Logger.e("item1->{}", item.getAvatar());
                                Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                                helper.setText(R.id.tv_nickname, item.getNickName());
                                helper.setText(R.id.tv_phone, item.getPhone());
                                helper.setText(R.id.tv_time, item.getCreateTime());
                                helper.setText(R.id.tv_money1, item.getTotalPerformance());
                                helper.setText(R.id.tv_money2, item.getInferiorsNum());
                                helper.setText(R.id.tv_money3, item.getTotalIncome());
                                helper.setText(R.id.tv_tag1, item.getIsDirect() == 1 ? "直系" : "非直系");
                                helper.setText(R.id.tv_tag2, item.getIdentityName());
                            }
                        };
                        teamList2.setAdapter(adapter2);
                    } else {
                        adapter2.addData(bean.getData());
                    }
                }
                if (ObjectUtil.equals(isDirect, 0)) {
                    TeamDataBean bean = new Gson().fromJson(response, TeamDataBean.class);
                    if (page3 == 1) {
                        dataList3 = bean.getData();
                        adapter3 = new RBaseAdapter<TeamDataBean.DataBean>(R.layout.item_share, dataList3) {
                            @Override
                            protected void convert(BaseViewHolder helper, TeamDataBean.DataBean item) {
                                Logger.e("item3->{}", item.getAvatar());
                                Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                                helper.setText(R.id.tv_nickname, item.getNickName());
                                helper.setText(R.id.tv_phone, item.getPhone());
                                helper.setText(R.id.tv_time, item.getCreateTime());
                                helper.setText(R.id.tv_money1, item.getTotalPerformance());
                                helper.setText(R.id.tv_money2, item.getInferiorsNum());
                                helper.setText(R.id.tv_money3, item.getTotalIncome());
                                helper.setText(R.id.tv_tag1, item.getIsDirect() == 1 ? "直系" : "非直系");
                                helper.setText(R.id.tv_tag2, item.getIdentityName());
                            }
                        };
                        teamList3.setAdapter(adapter3);
                    } else {
                        adapter3.addData(bean.getData());
                    }
                }

            }
        });
    }

    /**
     * 获取团队、直系、非直系人数
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://api.shop-backend.example/user/share/getShareFirstPageData", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                ShareInfoBean bean = new Gson().fromJson(response, ShareInfoBean.class);
                ShareInfoBean.DataBean data = bean.getData();
                // Each count is shown inside its tab label; for example, a teamCount of 12 gives
                // 团队(12).
                btnTab4.setText("团队(" + data.getTeamCount() + ")");
                btnTab5.setText("直系(" + data.getDirectCount() + ")");
                btnTab6.setText("非直系(" + data.getNonDirectCount() + ")");
            }
        });
    }

    /**
     * Loads member counts per identity for the given scope; a null scope puts no isDirect into the
     * request, so it covers all members. Each success rebuilds the group grid from scratch.
     */
    private void getTeamGroup(Integer isDirect) {
        Map<String, String> map = new HashMap<>();
        if (ObjectUtil.isNotEmpty(isDirect)) {
            map.put("isDirect", String.valueOf(isDirect));
        }
        new InternetRequestUtils(getActivity()).post(map, "https://api.shop-backend.example/user/share/querySubordinateCountGroupByType", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                TeamGroupBean bean = new Gson().fromJson(response, TeamGroupBean.class);
                teamGroup = bean.getData();
                // teamGroup and teamAdapter are replaced together, so the position passed to the
                // click listener indexes the same list that the shown adapter holds.
                teamAdapter = new RBaseAdapter<TeamGroupBean.DataBean>(R.layout.item_group, teamGroup) {
                    @Override
                    protected void convert(BaseViewHolder helper, TeamGroupBean.DataBean item) {
                        RoundLinearLayout btnType = helper.getView(R.id.btn_type);
                        // The group whose identity equals the current filter gets the highlight
                        // background and white text; every other group gets a white background and
                        // coloured text.
                        btnType.getDelegate().setBackgroundColor(ObjectUtil.equals(item.getIdentity(), identity) ? 0xFFFF6B21 : Color.WHITE);
                        helper.setText(R.id.tv_num, item.getSumCount());
                        helper.setText(R.id.tv_type, item.getIdentityName());
                        helper.setTextColorRes(R.id.tv_num, ObjectUtil.equals(item.getIdentity(), identity) ? R.color.white : R.color.ff6b);
                        helper.setTextColorRes(R.id.tv_type, !ObjectUtil.equals(item.getIdentity(), identity) ? R.color.color_33 : R.color.white);
                    }
                };
                teamAdapter.setOnItemClickListener((adapter, view, position) -> {
                    // 再次点击已选中的身份则取消筛选
                    if (ObjectUtil.equals(identity, teamGroup.get(position).getIdentity())) {
                        identity = null;
                    } else {
                        identity = teamGroup.get(position).getIdentity();
                    }
                    // Redraws the highlights for the new selection; search then resets the pages
                    // and reloads all three lists with the new identity.
                    teamAdapter.notifyDataSetChanged();
                    search();
                });
                // Three groups per row.
                typeList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                typeList.setAdapter(teamAdapter);
            }
        });
    }

}
