/*
 * Shows one user's profile, whose id arrives as the "userId" intent extra, with three paged lists
 * below it: the user's posts, the users they follow, and their fans. onCreate wires the views,
 * then getData fetches the profile; only when that call succeeds does it fill the header and start
 * the first page of each list. Each list keeps its own page counter and SmartRefreshLayout. A
 * pull-to-refresh resets the counter to 1 and rebuilds the adapter, a load-more increases it and
 * appends, and a failed load-more steps it back. The follow, like, delete and pin calls post to
 * the service and then update the matching row or the header in place.
 */
package com.ld.hotpot.activity.dam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.PreViewActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.DamUserInfo;
import com.ld.hotpot.bean.FansBean;
import com.ld.hotpot.bean.FollowUserBean;
import com.ld.hotpot.bean.UserDamBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户中心
 */
public class UserCenterActivity extends BaseActivity implements View.OnClickListener {
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvTime;
    protected RadioButton btnDt;
    protected RadioButton btnGz;
    protected RadioButton btnFans;
    protected RoundTextView btnFollow;
    protected RecyclerView postList;//dt
    protected RecyclerView followList;//gz
    protected RecyclerView fansList;//fans
    protected RoundRelativeLayout follow;
    protected RoundRelativeLayout fans;
    /**
     * Id of the profile being shown, read from the "userId" extra and sent with the profile
     * request and all three list requests.
     */
    String userId;

    protected SmartRefreshLayout pullPost;
    protected SmartRefreshLayout pullFollow;
    protected SmartRefreshLayout pullFans;

    /**
     * Rows of the post list, replaced when page 1 loads; zan, del and top look posts up here by
     * adapter position.
     */
    List<UserDamBean.DataBean> postData;
    /**
     * Rows of the follow list, replaced when page 1 loads and updated by follow with type 2.
     */
    List<FollowUserBean.DataBean> followData;

    RBaseAdapter<UserDamBean.DataBean> postAdapter;
    RBaseAdapter<FollowUserBean.DataBean> followAdapter;
    protected RoundTextView tvTag;
    protected ImageView ivBack;
    /**
     * Profile from queryUserDetails, null until that call succeeds; showMore reads its
     * attention-button value to choose the menu entries.
     */
    DamUserInfo.DataBean damDetail;

    /**
     * One-based page numbers, sent as pageModel.pageNo with a page size of 10; each list's refresh
     * sets only its own counter back to 1.
     */
    int postPage = 1;
    int followPage = 1;
    int fansPage = 1;
    RBaseAdapter<FansBean.DataBean> fansAdapter;
    /**
     * Rows of the fans list, replaced when page 1 loads and updated by follow with type 3.
     */
    List<FansBean.DataBean> fansData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_user_center);
        setNoState(false);
        setNoTitle();
        // Gives a transparent status bar with dark icons, so the header shows behind it.
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(R.color.transparent).statusBarDarkFont(true).init();
        // initView must run first, because it reads userId from the intent and getData sends that
        // value.
        initView();
        getData();
    }


    private void initView() {
        postList = findViewById(R.id.post_list);
        ivHead = findViewById(R.id.iv_head);
        tvNickname = findViewById(R.id.tv_nickname);
        tvTime = findViewById(R.id.tv_time);
        btnDt = findViewById(R.id.btn_dt);
        btnDt.setOnClickListener(this);
        btnGz = findViewById(R.id.btn_gz);
        btnGz.setOnClickListener(this);
        btnFans = findViewById(R.id.btn_fans);
        btnFans.setOnClickListener(this);
        followList = findViewById(R.id.follow_list);
        fansList = findViewById(R.id.fans_list);
        follow = findViewById(R.id.follow);
        fans = findViewById(R.id.fans);
        btnFollow = findViewById(R.id.btn_follow);
        btnFollow.setOnClickListener(this);
        userId = getIntent().getStringExtra("userId");
        pullPost = findViewById(R.id.pull_post);
        pullFollow = findViewById(R.id.pull_follow);
        pullFans = findViewById(R.id.pull_fans);
        // A one-column grid, so each row spans the full width.
        postList.setLayoutManager(new GridLayoutManager(UserCenterActivity.this, 1));
        followList.setLayoutManager(new GridLayoutManager(UserCenterActivity.this, 1));
        fansList.setLayoutManager(new GridLayoutManager(UserCenterActivity.this, 1));
        postList.setNestedScrollingEnabled(false);
        followList.setNestedScrollingEnabled(false);
        fansList.setNestedScrollingEnabled(false);
        // Placeholder counts that stay until the profile response replaces them; the \r\n puts the
        // count above its label.
        btnDt.setText("0\r\n" + "动态");
        btnGz.setText("0\r\n" + "关注");
        btnFans.setText("0\r\n" + "粉丝");
        // A refresh restarts at page 1, which makes initPost rebuild the adapter; a load-more asks
        // for the next page, which initPost appends.
        pullPost.setOnRefreshListener(refreshLayout -> {
            postPage = 1;
            initPost();
        });
        pullPost.setOnLoadMoreListener(refreshLayout -> {
            postPage++;
            initPost();
        });
        // The follow and fans lists use the same refresh and load-more pattern with their own
        // counters.
        pullFollow.setOnRefreshListener(refreshLayout -> {
            followPage = 1;
            initFollow();
        });
        pullFollow.setOnLoadMoreListener(refreshLayout -> {
            followPage++;
            initFollow();
        });
        pullFans.setOnRefreshListener(refreshLayout -> {
            fansPage = 1;
            initFans();
        });
        pullFans.setOnLoadMoreListener(refreshLayout -> {
            fansPage++;
            initFans();

        });
        tvTag = findViewById(R.id.tv_tag);
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
    }

    /**
     * Loads the profile for userId. On success it fills the avatar, nickname, VIP identity id,
     * follow button, three counts and identity tag, then starts the three list loads. On error
     * only a toast shows, so none of the lists load.
     */
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/queryUserDetails", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // The parsed data is kept in damDetail because follow and showMore read it later.
                DamUserInfo damUserInfo = gson.fromJson(response, DamUserInfo.class);
                damDetail = damUserInfo.getData();
                Glide.with(MyApp.getApplication()).load(damDetail.getAvatar()).apply(options).into(ivHead);
                tvNickname.setText(damDetail.getNickName());
                // tvTime shows the VIP identity id here.
                tvTime.setText(damDetail.getVipIdentityId());


                // initFollowBtn2 draws the header button from the attention-button value, while
                // list rows use initFollowBtn.
                MyUtil.initFollowBtn2(btnFollow, damDetail.getAttentionBtnDisplay());
                btnDt.setText(damUserInfo.getData().getDynamicNum() + "\r\n" + "动态");
                btnGz.setText(damUserInfo.getData().getAttentionNum() + "\r\n" + "关注");
                btnFans.setText(damUserInfo.getData().getFansNum() + "\r\n" + "粉丝");
                tvTag.setText(damDetail.getIdentityName());
                // The three list loads start only here, after the header is filled, and each uses
                // the page counter it holds (1 on the first load).
                initPost();
                initFollow();
                initFans();
            }
        });
    }

    /**
     * Switches following of id on the server. The integer "data" in the response, plus one,
     * becomes the new attention-button value: data 0 gives 1 and data 1 gives 2. type picks what
     * is updated: 1 the header (pos unused), 2 row pos of the follow list, 3 row pos of the fans
     * list; any other type changes nothing. If the response has no integer "data", the exception
     * is only logged.
     */
    private void follow(String id, int type, int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("attentionId", id);
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/addOrCancelAttention", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);

                    int data = object.getInt("data") + 1;
                    switch (type) {
                        case 1://关注详情里的人
                            damDetail.setAttentionBtnDisplay(data);
                            // The header redraws from the stored value, so damDetail and the
                            // button stay in step.
                            MyUtil.initFollowBtn2(btnFollow, damDetail.getAttentionBtnDisplay());
                            break;
                        case 2:
                            followData.get(pos).setAttentionBtnDisplay(data);
                            followAdapter.notifyItemChanged(pos);
                            break;
                        case 3:
                            fansData.get(pos).setAttentionBtnDisplay(data);
                            fansAdapter.notifyItemChanged(pos);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Switches the like on post pos. The returned "data" becomes praiseState; a value above 0 adds
     * one to the like count, and 0 or below takes one away. For example, 5 likes with data 1 gives
     * 6. The row redraws even when the JSON fails to parse, and then shows its old values.
     */
    private void zan(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", postData.get(pos).getId());
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/addOrCancelPraise", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int data = object.getInt("data");
                    postData.get(pos).setPraiseState(data);
                    if (data > 0) {
                        postData.get(pos).setPraiseNum(postData.get(pos).getPraiseNum() + 1);
                    } else {
                        postData.get(pos).setPraiseNum(postData.get(pos).getPraiseNum() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postAdapter.notifyItemChanged(pos);
            }
        });
    }


    /**
     * Requests page postPage of this user's posts, 10 per page. Page 1 replaces postData and
     * builds a new adapter with its click handlers, and any later page is appended to the current
     * adapter.
     */
    private void initPost() {
        Map<String, String> map = new HashMap<>();
        map.put("pageModel.pageNo", String.valueOf(postPage));
        map.put("pageModel.pageSize", "10");
        map.put("userId", userId);
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/queryDynamicList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                // A failed load-more steps the page back, so the next one asks for it again.
                if (postPage > 1) postPage--;
                // Both finish calls run because a failure can end either a refresh or a load-more.
                pullPost.finishLoadMore();
                pullPost.finishRefresh();
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                UserDamBean dam = gson.fromJson(response, UserDamBean.class);
                pullPost.finishRefresh();
                // The arguments of finishLoadMore are delay, success and noMoreData. A page
                // shorter than 10 marks the list as ended, so 7 rows turn off further load-more,
                // while a full page of 10 leaves it on.
                pullPost.finishLoadMore(1, true, dam.getData().size() < 10);
                if (postPage == 1) {
                    postData = dam.getData();
                    postAdapter = new RBaseAdapter<UserDamBean.DataBean>(R.layout.item_post, postData) {

                        @Override
                        protected void convert(BaseViewHolder helper, UserDamBean.DataBean item) {
                            // img holds a JSON array of image URLs; the first one is the cover,
                            // and the whole array feeds the nine-image grid.
                            JSONArray jsonArray = JSONArray.parseArray(item.getImg());
                            Glide.with(MyApp.getApplication()).load(jsonArray.get(0)).apply(options).into((ImageView) helper.getView(R.id.iv_img));

                            helper.setText(R.id.tv_time, item.getTime());
                            if (ObjectUtils.equals("1", item.getType())) {//图文
                                helper.setText(R.id.tv_content, item.getInfo());
                            } else {//视频
                                helper.setText(R.id.tv_content, item.getInfo());
                            }
                            helper.setText(R.id.tv_pl_num, item.getCommentNum());
                            helper.setText(R.id.tv_zan_num, String.valueOf(item.getPraiseNum()));
                            helper.setImageResource(R.id.btn_zan, MyUtil.getZanImage(item.getPraiseState()));
                            // getLayoutPosition is read at tap time, so the like and the menu act
                            // on the row's current position, not the one it had when bound.
                            helper.getView(R.id.ll_zan).setOnClickListener(view -> zan(helper.getLayoutPosition()));
                            helper.getView(R.id.btn_more).setOnClickListener(view -> showMore(helper.getLayoutPosition()));
                            MultiImageView iv = helper.getView(R.id.nine_image);
                            iv.setList(jsonArray.toJavaList(String.class));
                            // Tapping a grid image opens the video list for type "2" posts; for
                            // other types it opens the image preview with the raw img JSON and the
                            // tapped index.
                            iv.setOnItemClickListener((view, position) -> {
                                if (ObjectUtils.equals(item.getType(), "2")) {
                                    Intent intent = new Intent(UserCenterActivity.this, VideoListActivity.class);
                                    intent.putExtra("id", item.getId());
                                    intent.putExtra("userId", item.getUserId());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(UserCenterActivity.this, PreViewActivity.class);
                                    intent.putExtra("img", item.getImg());
                                    intent.putExtra("pos", position);
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    // Tapping the row itself opens the video list for type "2" and the post detail
                    // for any other type.
                    postAdapter.setOnItemClickListener((adapter, view, position) -> {
                        if (ObjectUtils.equals(postData.get(position).getType(), "2")) {
                            Intent intent = new Intent(UserCenterActivity.this, VideoListActivity.class);
                            intent.putExtra("id", postData.get(position).getId());
                            intent.putExtra("userId", postData.get(position).getUserId());
                            startActivity(intent);
                        } else {
                            Intent intent1 = new Intent(UserCenterActivity.this, PostDetailActivity.class);
                            intent1.putExtra("id", postData.get(position).getId());
                            startActivity(intent1);
                        }
                    });
                    // Setting a new adapter drops the old rows, and this is how a refresh replaces
                    // the list.
                    postList.setAdapter(postAdapter);
                } else {
                    postAdapter.addData(dam.getData());
                }
            }
        });
    }


    /**
     * Uses the same paging scheme as initPost for the users this profile follows. Each row shows
     * an avatar, a nickname and a follow button, and tapping the button calls follow with type 2
     * and the row's current position.
     */
    private void initFollow() {
        Map<String, String> map = new HashMap<>();
        map.put("pageModel.pageNo", String.valueOf(followPage));
        map.put("pageModel.pageSize", "10");
        map.put("userId", userId);
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/queryUserAttentionPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                if (followPage > 1) followPage--;
                pullFollow.finishLoadMore();
                pullFollow.finishRefresh();
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                FollowUserBean bean = gson.fromJson(response, FollowUserBean.class);
                pullFollow.finishRefresh();
                // Fewer than 10 rows marks the end of the list, as for posts.
                pullFollow.finishLoadMore(1, true, bean.getData().size() < 10);
                if (followPage == 1) {
                    followData = bean.getData();
                    followAdapter = new RBaseAdapter<FollowUserBean.DataBean>(R.layout.item_follow_user, followData) {

                        @Override
                        protected void convert(BaseViewHolder helper, FollowUserBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_nickname, item.getNickName());
                            MyUtil.initFollowBtn((RoundTextView) helper.getView(R.id.btn_gz), item.getAttentionBtnDisplay());
                            helper.getView(R.id.btn_gz).setOnClickListener(view -> {
                                follow(item.getId(), 2, helper.getLayoutPosition());
                            });
                        }
                    };
                    followAdapter.setOnItemClickListener((adapter, view, position) -> {
                    });
                    // a refresh rebuilds the adapter, but the divider is added only once
                    if (followList.getItemDecorationCount() == 0) {
                        followList.addItemDecoration(getDecoration());
                    }
                    followList.setAdapter(followAdapter);
                } else {
                    followAdapter.addData(bean.getData());
                }


            }
        });
    }

    /**
     * Works like initFollow for the fans list and uses the same row layout; its follow button
     * passes type 3, so follow updates fansData.
     */
    private void initFans() {
        Map<String, String> map = new HashMap<>();
        map.put("pageModel.pageNo", String.valueOf(fansPage));
        map.put("pageModel.pageSize", "10");
        map.put("userId", userId);
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/queryFansList", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                showToast(desc);
                if (fansPage > 1) fansPage--;
                pullFans.finishLoadMore();
                pullFans.finishRefresh();
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                FansBean fansBean = gson.fromJson(response, FansBean.class);
                pullFans.finishLoadMore(1, true, fansBean.getData().size() < 10);
                pullFans.finishRefresh();
                if (fansPage == 1) {
                    fansData = fansBean.getData();
                    fansAdapter = new RBaseAdapter<FansBean.DataBean>(R.layout.item_follow_user, fansData) {

                        @Override
                        protected void convert(BaseViewHolder helper, FansBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_nickname, item.getNickName());
                            MyUtil.initFollowBtn((RoundTextView) helper.getView(R.id.btn_gz), item.getAttentionBtnDisplay());
                            helper.getView(R.id.btn_gz).setOnClickListener(view -> {
                                follow(item.getId(), 3, helper.getLayoutPosition());
                            });
                        }
                    };
                    fansAdapter.setOnItemClickListener((adapter, view, position) -> {

                    });
                    // a refresh rebuilds the adapter, but the divider is added only once
                    if (fansList.getItemDecorationCount() == 0) {
                        fansList.addItemDecoration(getDecoration());
                    }
                    fansList.setAdapter(fansAdapter);
                } else {
                    fansAdapter.addData(fansBean.getData());
                }
            }
        });
    }

    /**
     * The three tab buttons make exactly one of the three refresh layouts visible and hide the
     * other two; a tab switch reloads no list.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_dt) {
            pullPost.setVisibility(View.VISIBLE);
            pullFollow.setVisibility(View.GONE);
            pullFans.setVisibility(View.GONE);
        } else if (v.getId() == R.id.btn_gz) {
            pullPost.setVisibility(View.GONE);
            pullFollow.setVisibility(View.VISIBLE);
            pullFans.setVisibility(View.GONE);

        } else if (v.getId() == R.id.btn_fans) {
            pullPost.setVisibility(View.GONE);
            pullFollow.setVisibility(View.GONE);
            pullFans.setVisibility(View.VISIBLE);

        } else if (v.getId() == R.id.btn_follow) {
            // Type 1 updates the header button. The 0 position is unused for that type. Until the
            // profile has loaded there is nobody to follow, so the tap does nothing.
            if (damDetail != null) {
                follow(damDetail.getUserId(), 1, 0);
            }
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


    /**
     * Builds the bottom menu for post pos. When the profile's attention-button value is 0, the
     * menu offers delete and pin; otherwise it offers only report. The same test decides what
     * index 0 means when an entry is picked.
     */
    private void showMore(int pos) {
        String[] strings = null;
        if (damDetail.getAttentionBtnDisplay() == 0) {
            strings = new String[]{"删除", "置顶"};
        } else {
            strings = new String[]{"举报"};
        }
        new XPopup.Builder(this)
                .asBottomList("更多", strings,
                        (position, text) -> {
                            // Index 0 is either report, which only shows a toast and sends no
                            // request, or delete; any other index can only be pin, because the
                            // report menu has one entry.
                            if (position == 0) {
                                if (damDetail.getAttentionBtnDisplay() != 0) {
                                    showToast("举报成功");
                                    return;
                                }
                                del(pos);
                            } else {
                                top(pos);
                            }
                        })
                .show();
    }

    /**
     * Deletes post pos on the server and removes that row from the adapter on success; pos is the
     * position captured when the menu was opened.
     */
    private void del(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", postData.get(pos).getId());
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/removeDynamicById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                postAdapter.removeAt(pos);
            }
        });
    }

    /**
     * Pins post pos on the server. On success autoRefresh fires the refresh listener, which
     * reloads from page 1 so the new order shows.
     */
    private void top(int pos) {
        Map<String, String> map = new HashMap<>();
        map.put("dynamicId", postData.get(pos).getId());
        new InternetRequestUtils(UserCenterActivity.this).post(map, "https://api.service-host.example/openDam/topDynamicById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String desc) {
                showToast(desc);
            }

            @Override
            public void onSuccess(String response) {
                // 刷新列表
                pullPost.autoRefresh();
            }
        });
    }

}
