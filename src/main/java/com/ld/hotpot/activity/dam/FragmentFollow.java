/*
 * Shows a paged feed of posts from users the current user follows, loaded ten at a time from
 * queryUserAttentionDynamicPage. Pull-to-refresh resets page to 1 and load-more increments it, and
 * both then call getData. On page 1, getData replaces dataList and builds a fresh adapter over it;
 * on later pages it appends to that adapter. Row buttons pass the row position to zan and
 * showMore, and zan uses it as an index into dataList, so dataList must stay the list the adapter
 * displays. A pause followed by a resume reloads from page 1, and so does the fragment becoming
 * visible.
 */
package com.ld.hotpot.activity.dam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.PreViewActivity;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.DamFollowBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */
public class FragmentFollow extends BasePullFragment {
    protected View rootView;
    /**
     * Page number of the most recent request; onSuccess reads it when the response arrives to
     * decide whether to replace the list or extend it.
     */
    int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getData();
        });
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });

        // When the fragment is already visible at creation, the first load starts here; otherwise
        // setUserVisibleHint starts it later through autoRefresh and the refresh listener.
        if (getUserVisibleHint()) {
            getData();
        }
        return rootView;
    }

    @Override
    public void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", "10");

        new InternetRequestUtils(getActivity()).post(params, "https://api.app.example/openDam/queryUserAttentionDynamicPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err_msg) {
                // A failed load-more steps the page back, so the next one asks for it again.
                if (page > 1) page--;
                ptrlList.finishLoadMore(false);
                ptrlList.finishRefresh(false);
                showToast(err_msg);
            }

            @Override
            public void onSuccess(String result) {
                DamFollowBean damFollowBean = new Gson().fromJson(result, DamFollowBean.class);
                ptrlList.finishRefresh(true);
                // A page that comes back empty or shorter than the 10 requested sets the last
                // flag, which marks that there are no further pages; for example, 7 items on page
                // 3 end load-more.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(damFollowBean.getData()) || damFollowBean.getData().size() < 10);
                // Page 1 swaps in the new list and a new adapter, which drops any pages appended
                // earlier; later pages go through addData on the existing adapter.
                if (page == 1) {
                    dataList = damFollowBean.getData();
                    adapter = new RBaseAdapter<DamFollowBean.DataBean>(R.layout.item_follow, dataList) {
                        @Override
                        protected void convert(BaseViewHolder helper, DamFollowBean.DataBean item) {
                            Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            // The img field holds a JSON array of image URLs; its first entry
                            // fills the cover image, and the whole array feeds the nine-image grid
                            // below.
                            JSONArray jsonArray = JSONArray.parseArray(item.getImg());
                            Glide.with(MyApp.getApplication()).load(jsonArray.get(0)).apply(options).into((ImageView) helper.getView(R.id.iv_img));

                            helper.setText(R.id.tv_nickname, item.getNickName());
                            helper.setText(R.id.tv_time, item.getTime());
                            helper.setText(R.id.tv_content, item.getInfo());
                            helper.setImageResource(R.id.btn_zan, MyUtil.getZanImage(item.getPraiseState()));
                            helper.setText(R.id.tv_pl_num, item.getCommentNum());
                            // praiseNum is turned into text first, because an int argument to
                            // setText would select the string-resource overload.
                            helper.setText(R.id.tv_zan_num, String.valueOf(item.getPraiseNum()));

                            helper.getView(R.id.iv_head).setOnClickListener(v -> {
                                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                                intent.putExtra("userId", item.getUserId());
                                startActivity(intent);
                            });
                            // Positions are read through getLayoutPosition when the user taps, not
                            // captured at bind time, so they match the row's current place after
                            // items are appended.
                            helper.getView(R.id.ll_zan).setOnClickListener(v -> {
                                zan(helper.getLayoutPosition());
                            });
                            helper.getView(R.id.btn_more).setOnClickListener(v -> {
                                showMore(helper.getLayoutPosition());
                            });
                            MultiImageView vMultiImageView = helper.getView(R.id.nine_image);
                            vMultiImageView.setList(jsonArray.toJavaList(String.class));
                            // Tapping a grid image on a type "2" post opens the video list for the
                            // post id; any other type opens the image previewer with the raw img
                            // JSON string and the tapped index.
                            vMultiImageView.setOnItemClickListener((view, position) -> {
                                if (ObjectUtils.equals(item.getType(), "2")) {
                                    Intent intent = new Intent(getActivity(), VideoListActivity.class);
                                    intent.putExtra("id", item.getId());
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), PreViewActivity.class);
                                    intent.putExtra("img", item.getImg());
                                    intent.putExtra("pos", position);
                                    startActivity(intent);
                                }
                            });
                        }
                    };
                    // A tap elsewhere on the row follows the same type rule: type "2" opens the
                    // video list, and anything else opens the post detail screen, both keyed by
                    // the post id.
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        if (ObjectUtils.equals(dataList.get(position).getType(), "2")) {
                            Intent intent = new Intent(getActivity(), VideoListActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 1);
                } else {
                    adapter.addData(damFollowBean.getData());
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void zan(int pos) {
        // The server toggles the praise and returns the new state in data, which is stored as
        // praiseState. The count then moves by one in the matching direction: 5 praises become 6
        // with data 1, or 4 with data 0.
        Map<String, String> params = new HashMap<>();
        params.put("dynamicId", dataList.get(pos).getId());

        new InternetRequestUtils(getActivity()).post(params, "https://api.app.example/openDam/addOrCancelPraise", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err_msg) {
                showToast(err_msg);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    int data = new JSONObject(result).getInt("data");
                    dataList.get(pos).setPraiseState(data);
                    if (data > 0) {
                        dataList.get(pos).setPraiseNum(dataList.get(pos).getPraiseNum() + 1);
                    } else {
                        dataList.get(pos).setPraiseNum(dataList.get(pos).getPraiseNum() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The row is redrawn even when data could not be parsed; in that case it shows its
                // unchanged state.
                adapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Opens a bottom sheet titled "更多" with one entry; picking it only shows a toast and sends no
     * request.
     */
    private void showMore(int i) {
        String[] stringList = {"举报"};
        new XPopup.Builder(getActivity()).asBottomList("更多", stringList,
                (position, text) -> {
                    showToast("举报成功");
                }
        ).show();
    }

    /**
     * Asks the server to delete the post at pos and, on success, removes that row from the adapter
     * without reloading the other pages.
     */
    private void del(int pos) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicId", dataList.get(pos).getId());
        new InternetRequestUtils(getActivity()).post(params, "https://api.app.example/openDam/removeDynamicById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err_msg) {
                showToast(err_msg);
            }

            @Override
            public void onSuccess(String result) {
                adapter.removeAt(pos);
            }
        });
    }

    /**
     * Asks the server to pin the post at index i, then reloads the list from the first page
     * through autoRefresh instead of editing rows locally.
     */
    private void top(int i) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicId", dataList.get(i).getId());

        new InternetRequestUtils(getActivity()).post(params, "https://api.app.example/openDam/topDynamicById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err_msg) {
                showToast(err_msg);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.autoRefresh();
            }
        });
    }

    /**
     * Holds the list from the latest page-1 response, which is handed to the adapter; positions
     * from row taps index into it.
     */
    List<DamFollowBean.DataBean> dataList;
    RBaseAdapter<DamFollowBean.DataBean> adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause reloads, so the first onResume after creation does
        // not repeat the load made in onCreateView or setUserVisibleHint.
        if (isPlayResume) {
            isPlayResume = false;
            ptrlList.autoRefresh();
        }
    }

    boolean isPlayResume = false;

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before ptrlList exists, and ObjectUtils.isEmpty treats a null object
        // as empty, so the refresh waits until the list view is set up.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)) {
            ptrlList.autoRefresh();
        }
    }
}
