/*
 * Shows a paged feed of recommended entries, loaded ten at a time from queryRecommendPage. Refresh
 * resets page to 1 and load-more increments it; page 1 rebuilds the adapter over orderData, and
 * later pages append to it. Each entry's jumpType decides both how its card is drawn and which
 * screen a tap opens, and type 102 shows a price taken from its additional JSON. A pause followed
 * by a resume, or the fragment becoming visible, reloads from the first page.
 */
package com.ld.hotpot.activity.dam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.food.TableDetailActivity;
import com.ld.hotpot.base.BasePullFragment;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.DamRecommendBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tablayout.SlidingTabLayout;

public class FragmentRecommend extends BasePullFragment {
    protected View rootView;
    protected ViewPager vp;
    protected SlidingTabLayout tab;
    int page = 1;
    RBaseAdapter<DamRecommendBean.DataBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Adds 5 dp of padding on both sides of the list.
        recycleView.setPadding(MyUtil.dip2px(getActivity(), 5), 0, MyUtil.dip2px(getActivity(), 5), 0);
        ptrlList.setOnLoadMoreListener(refreshLayout -> {
            page++;
            getData();
        });
        ptrlList.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getData();
        });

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

        new InternetRequestUtils(getActivity()).post(params, "https://api.app.example/openDam/queryRecommendPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String err_msg) {
                // Only the state that is actually running is finished, so an error does not end an
                // idle refresh or load-more. A failed load-more steps the page back, so the next one
                // asks for it again.
                if (ptrlList.isLoading()) {
                    page--;
                    ptrlList.finishLoadMore(false);
                }
                if (ptrlList.isRefreshing())
                    ptrlList.finishRefresh(false);
                showToast(err_msg);
            }

            @Override
            public void onSuccess(String result) {
                DamRecommendBean damRecommendBean = new Gson().fromJson(result, DamRecommendBean.class);
                ptrlList.finishRefresh(true);
                // Fewer than 10 items, or none, sets the last flag, which marks that there are no
                // more pages to load.
                ptrlList.finishLoadMore(1, true, ObjectUtils.isEmpty(damRecommendBean.getData()) || damRecommendBean.getData().size() < 10);
                if (page == 1) {
                    orderData = damRecommendBean.getData();
                    adapter = new RBaseAdapter<DamRecommendBean.DataBean>(R.layout.item_recommend, orderData) {
                        @Override
                        protected void convert(BaseViewHolder helper, DamRecommendBean.DataBean item) {
                            ImageView vImageView = helper.getView(R.id.iv_order_goods);
                            // The cover's height is set from the item's own width and height
                            // before its image loads, so each card is sized up front;
                            // MyUtil.getColumnImgHeight does the calculation.
                            vImageView.getLayoutParams().height = MyUtil.getColumnImgHeight(getActivity(), 20, 2, item.getWidth(), item.getHeight());

                            Glide.with(MyApp.getApplication()).load(item.getHeadImg()).apply(options).into(vImageView);
                            helper.setText(R.id.tv_title, item.getTitle());
                            helper.setText(R.id.tv_name, item.getNickName());
                            Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((CircleImageView) helper.getView(R.id.iv_head));
                            // Only jumpType 102 shows ll_pin and a price. The price is userPrice
                            // read from the additional JSON string and prefixed with "¥", so
                            // {"userPrice":"38"} shows ¥38. If that JSON cannot be parsed, or the
                            // jumpType is anything else, the price view is hidden.
                            helper.setGone(R.id.ll_pin, item.getJumpType() != 102);
                            if (item.getJumpType() == 102) {
                                try {
                                    JSONObject jsonObject = new JSONObject(item.getAdditional());
                                    helper.setText(R.id.tv_price, "¥" + jsonObject.getString("userPrice"));
                                    helper.setGone(R.id.tv_price, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    helper.setGone(R.id.tv_price, true);
                                }
                            } else {
                                helper.setGone(R.id.tv_price, true);
                            }
                        }
                    };
                    // Taps route by jumpType and pass jumpParam as the target: 101 opens post
                    // detail, 102 opens table detail under the batchId key, and 103 opens the
                    // video list. Any other type does nothing.
                    adapter.setOnItemClickListener((adapter1, view, position) -> {
                        if (orderData.get(position).getJumpType() == 101) {
                            Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                            intent.putExtra("id", orderData.get(position).getJumpParam());
                            startActivity(intent);
                        } else if (orderData.get(position).getJumpType() == 102) {
                            Intent intent = new Intent(getActivity(), TableDetailActivity.class);
                            intent.putExtra("batchId", orderData.get(position).getJumpParam());
                            startActivity(intent);
                        } else if (orderData.get(position).getJumpType() == 103) {
                            Intent intent = new Intent(getActivity(), VideoListActivity.class);
                            intent.putExtra("id", orderData.get(position).getJumpParam());
                            startActivity(intent);
                        }
                    });
                    setAdapter(adapter, 2, true);
                } else {
                    adapter.addData(damRecommendBean.getData());
                }
            }
        });
    }

    /**
     * Holds the list from the latest page-1 response, which the adapter displays; the click
     * listener reads items from it by position.
     */
    List<DamRecommendBean.DataBean> orderData;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a pause, so the very first resume does not repeat the initial load.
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
        // Guards against a hint that arrives before ptrlList exists; once visible, autoRefresh
        // reloads from page 1 through the refresh listener.
        if (isVisibleToUser && !ObjectUtils.isEmpty(ptrlList)) {
            ptrlList.autoRefresh();
        }
    }
}
