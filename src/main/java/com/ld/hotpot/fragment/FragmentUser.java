/*
 * Shows the signed-in user's personal center: profile, balance, points, consumption figure and a
 * strip of recommended goods, plus buttons that open other screens. onCreateView binds every view
 * in initView and then calls getData. getData fetches the base user info each time, but fetches
 * the recommended goods only while none are cached. onResume calls getData again, so the numbers
 * refresh when the user returns from another screen. Nickname and avatar edits post the change and
 * then call getData, rather than updating views locally; a scroll callback shrinks the avatar and
 * swaps the info block for a compact title bar.
 */
package com.ld.hotpot.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideEngine;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.CustomScrollView;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.TjView;
import com.ld.hotpot.activity.DoubleBrandActivity;
import com.ld.hotpot.activity.address.AddressActivity;
import com.ld.hotpot.activity.distribution.BalanceActivity;
import com.ld.hotpot.activity.distribution.BalanceDetailActivity;
import com.ld.hotpot.activity.group.GroupOrdersActivity;
import com.ld.hotpot.activity.order.OrdersActivity;
import com.ld.hotpot.activity.user.CertActivity;
import com.ld.hotpot.activity.user.MyCodesActivity;
import com.ld.hotpot.activity.user.RankActivity;
import com.ld.hotpot.activity.user.ReservationListActivity;
import com.ld.hotpot.activity.user.SettingActivity;
import com.ld.hotpot.activity.user.TablePreliminaryActivity;
import com.ld.hotpot.activity.vip.VipMarketActivity;
import com.ld.hotpot.activity.virtual.VirtualActivity;
import com.ld.hotpot.base.BaseFragment;
import com.ld.hotpot.bean.HomePageGoodsDataVOListBean;
import com.ld.hotpot.bean.JfListBean;
import com.ld.hotpot.bean.UpFilesBean;
import com.ld.hotpot.bean.UserInfoBean;
import com.ld.hotpot.bean.UserLikeBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.popup.JfPop;
import com.ld.hotpot.uitls.AppUtils;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every view that initView registers with setOnClickListener(this); views not
 * registered there never reach it.
 */
public class FragmentUser extends BaseFragment implements View.OnClickListener {
    // 刷新控件
    protected SmartRefreshLayout refreshLayout;
    protected TextView btnWall;
    protected TextView tvBalance;
    protected LinearLayout btnBalance;
    protected TextView tvIntegral;
    protected LinearLayout btnIntegral;
    protected ImageView ivAdv;
    protected RecyclerView tjList;
    // 火锅点单
    protected TextView btnHotPot;
    protected TextView btnGoods;
    protected TextView btnPt;
    protected TextView btnAddress;
    protected TextView btnHelp;
    protected ImageView btnSetting;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvId;
    protected TextView btnDz;

    /**
     * Stays null until the first successful base-info response; the tv_tag click checks it before
     * reading the credentials flag.
     */
    UserInfoBean.DataBean userInfo;

    protected View rootView;

    /**
     * Cache of recommended goods. getData requests them again only while this is null or empty, as
     * judged by hutool's ObjectUtil.isEmpty.
     */
    List<HomePageGoodsDataVOListBean> goodsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_user, null);
        // Views must be bound before getData runs, because its response callbacks write straight
        // into these fields.
        initView(inflate);
        getData();

        return inflate;
    }


    protected CustomScrollView scrollView;
    protected View stateView;
    protected CircleImageView ivHead1;
    protected RelativeLayout rlTitle;
    protected LinearLayout llInfo;
    protected TextView tvTitles;
    protected LinearLayout llName;
    protected LinearLayout btnJymx;
    protected RelativeLayout rlHead;
    protected RoundTextView tvTag;
    protected TjView tjView;
    protected ImageView btnCode;
    protected ImageView btnCustomer;
    protected TextView tvXfj;
    protected TextView btnTablePreliminary;
    protected RoundTextView btnRank;

    private void initView(View inflate) {
        refreshLayout = inflate.findViewById(R.id.refreshLayout);

        btnWall = inflate.findViewById(R.id.btn_wall);
        btnWall.setOnClickListener(this);
        tvBalance = inflate.findViewById(R.id.tv_balance);
        btnBalance = inflate.findViewById(R.id.btn_balance);
        btnBalance.setOnClickListener(this);
        tvIntegral = inflate.findViewById(R.id.tv_integral);
        btnIntegral = inflate.findViewById(R.id.btn_integral);
        btnIntegral.setOnClickListener(this);
        ivAdv = inflate.findViewById(R.id.iv_adv);
        // The banner height is overridden here at bind time, so its on-screen size comes from
        // MyUtil.getHeight and not from the layout file.
        ivAdv.getLayoutParams().height = MyUtil.getHeight(getActivity(), 15, 691f, 139f);
        ivAdv.setOnClickListener(this);
        tjList = inflate.findViewById(R.id.tj_list);
        btnHotPot = inflate.findViewById(R.id.btn_hot_pot);
        btnHotPot.setOnClickListener(this);
        btnGoods = inflate.findViewById(R.id.btn_goods);
        btnGoods.setOnClickListener(this);
        btnPt = inflate.findViewById(R.id.btn_pt);
        btnPt.setOnClickListener(this);
        btnAddress = inflate.findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        btnHelp = inflate.findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(this);
        btnSetting = inflate.findViewById(R.id.btn_setting);
        btnSetting.setOnClickListener(this);

        // Both pull gestures are off, so the user cannot trigger a reload by dragging. Refreshes
        // come from onResume and from the edit callbacks instead.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        ivHead = inflate.findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        tvNickname = inflate.findViewById(R.id.tv_nickname);
        tvNickname.setOnClickListener(this);
        tvId = inflate.findViewById(R.id.tv_id);
        btnDz = inflate.findViewById(R.id.btn_dz);
        btnDz.setOnClickListener(this);

        scrollView = inflate.findViewById(R.id.scrollView);
        stateView = inflate.findViewById(R.id.state_view);
        ivHead1 = inflate.findViewById(R.id.iv_head1);
        rlTitle = inflate.findViewById(R.id.rl_title);
        rlTitle.setOnClickListener(this);
        llInfo = inflate.findViewById(R.id.ll_info);
        tvTitles = inflate.findViewById(R.id.tv_titles);
        llName = inflate.findViewById(R.id.ll_name);
        btnCode = inflate.findViewById(R.id.btn_code);
        btnCode.setOnClickListener(this);
        btnJymx = inflate.findViewById(R.id.btn_jymx);
        btnJymx.setOnClickListener(this);
        rlHead = inflate.findViewById(R.id.rl_head);
        tvTag = inflate.findViewById(R.id.tv_tag);
        tvTag.setOnClickListener(this);
        tjView = inflate.findViewById(R.id.tj_view);
        btnCustomer = inflate.findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        tvXfj = inflate.findViewById(R.id.tv_xfj);
        btnTablePreliminary = inflate.findViewById(R.id.btn_table_preliminary);
        btnTablePreliminary.setOnClickListener(this);
        btnRank = inflate.findViewById(R.id.btn_rank);
        btnRank.setOnClickListener(this);


        // 随滚动缩放头像并切换标题栏
        scrollView.setCallbacks((l, t, oldl, oldt) -> {
            // The four size fields start at 0f, so the first scroll event converts them from dp to
            // pixels. After that, collapseOffset holds 44dp in pixels, which is above 10 at
            // ordinary densities, so they are not recomputed.
            if (collapseOffset < 10) {
                collapseOffset = NumberProgressBar.dip2px(getActivity(), 44);
                minHeadSize = NumberProgressBar.dip2px(getActivity(), 28);
                headGrowth = NumberProgressBar.dip2px(getActivity(), 20);
                headWidth = NumberProgressBar.dip2px(getActivity(), 48);
            }

            // The same LayoutParams object is changed in both branches and applied once at the end
            // of the callback.
            ViewGroup.LayoutParams headParams = rlHead.getLayoutParams();
            // Once the scroll passes collapseOffset (44dp), only the compact title bar shows and the
            // head is fixed at minHeadSize (28dp).
            if (t > collapseOffset) {
                // INVISIBLE rather than GONE keeps the block's layout space, so the content under
                // the header does not jump when the title bar swaps in.
                llInfo.setVisibility(View.INVISIBLE);
                rlTitle.setVisibility(View.VISIBLE);
                headParams.width = (int) minHeadSize;
                headParams.height = (int) minHeadSize;
            } else {
                // The head shrinks linearly from minHeadSize + headGrowth (48dp) at the top toward
                // 28dp. For example, at density 2 and t = 48px: (96 - 48) / 96 * 40 = 20, so the
                // head is 56 + 20 = 76px.
                float height = ((headWidth - t) / headWidth) * headGrowth;
                // This branch runs only while t is at most collapseOffset (44dp), and headWidth is
                // 48dp, so the growth term stays positive. At t = 44dp it is 4/48 × 20dp, about
                // 1.7dp.
                headParams.width = (int) (minHeadSize + height);
                headParams.height = (int) (minHeadSize + height);
                llInfo.setVisibility(View.VISIBLE);
                rlTitle.setVisibility(View.INVISIBLE);
                // The tag text starts at 9 when t is 0 and loses 1 for every 10dp scrolled. It is
                // only recalculated below the collapseOffset threshold.
                tvTag.setTextSize((float) 9 - AppUtils.px2dp(getActivity(),t) /10);
            }
            // The name block fades as a fraction of headWidth. At t = 0 the alpha is 1; at the
            // 44dp collapse point it is (48 − 44) / 48, about 0.083, just before the title bar
            // takes over.
            llName.setAlpha((headWidth - t) / headWidth);
            // Setting the params back is what applies the new width and height, since changing the
            // fields alone does not relayout the view.
            rlHead.setLayoutParams(headParams);
        });

    }

    /**
     * These sizes are in pixels, filled lazily by the scroll callback in initView; none are used
     * before the first scroll.
     */
    float collapseOffset;
    float minHeadSize;
    float headGrowth;
    float headWidth;


    @Override
    public void onClick(View v) {
        // Each branch compares against one view id; ids with no branch do nothing.
        if (v.getId() == R.id.btn_wall) {
            startActivity(VirtualActivity.class);
        } else if (v.getId() == R.id.btn_balance) {
            startActivity(BalanceActivity.class);
        } else if (v.getId() == R.id.btn_integral) {
            // 积分
            getJf();
        } else if (v.getId() == R.id.iv_adv) {
            startActivity(VipMarketActivity.class);
        } else if (v.getId() == R.id.btn_hot_pot) {
            // Hot-pot orders and goods orders share OrdersActivity; the "tag" extra ("hotPot" or
            // "goods") is the only thing that tells them apart.
            Intent intent = new Intent(getContext(), OrdersActivity.class);
            intent.putExtra("tag", "hotPot");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_goods) {
            Intent intent = new Intent(getContext(), OrdersActivity.class);
            intent.putExtra("tag", "goods");
            startActivity(intent);
        } else if (v.getId() == R.id.btn_pt) {
            startActivity(GroupOrdersActivity.class);
        } else if (v.getId() == R.id.btn_address) {
            startActivity(AddressActivity.class);
        } else if (v.getId() == R.id.btn_help) {
            startActivity(DoubleBrandActivity.class);
        } else if (v.getId() == R.id.btn_setting) {
            startActivity(SettingActivity.class);
        } else if (v.getId() == R.id.btn_dz) {
            startActivity(ReservationListActivity.class);
        } else if (v.getId() == R.id.btn_code) {
            startActivity(MyCodesActivity.class);
        } else if (v.getId() == R.id.btn_jymx) {
            startActivity(BalanceDetailActivity.class);
        } else if (v.getId() == R.id.tv_tag) {
            // Clicks are ignored until user info has loaded, and also when the credentials flag is
            // anything other than 1.
            if (userInfo != null && userInfo.getIsCredentials() == 1) {
                startActivity(CertActivity.class);
            }
        } else if (v.getId() == R.id.btn_customer) {
            getCustomer();
        } else if (v.getId() == R.id.tv_nickname) {
            // The input dialog is pre-filled with the current nickname, and on confirm the entered
            // text goes to upNickname.
            new XPopup.Builder(getActivity()).
                    asInputConfirm("修改昵称", null, tvNickname.getText(),
                            "请输入昵称", this::upNickname).show();
        } else if (v.getId() == R.id.iv_head) {
            // Single-image pick, cropped to a 1:1 square and compressed, then handed to the list
            // overload of upHead for upload.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isEnableCrop(true)
                    .withAspectRatio(1, 1)
                    .isCompress(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // The whole result list is uploaded; only the first URL the server
                            // returns becomes the avatar.
                            upHead(result);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (v.getId() == R.id.btn_table_preliminary) {
            Intent intent = new Intent(getActivity(), TablePreliminaryActivity.class);
            // The page address carries the saved login token as a query parameter and reaches
            // TablePreliminaryActivity under the "Url" extra.
            intent.putExtra("Url", "https://tableselect.example/?token=" + SharedUtils.getToken(getActivity()));
            startActivity(intent);
        } else if (v.getId() == R.id.btn_rank) {
            startActivity(RankActivity.class);
        }
    }

    private void getData() {

        // Goods load only when nothing is cached, so later calls from onResume and the edit
        // callbacks refresh just the user info.
        if (ObjectUtil.isEmpty(goodsData)) {
            // 获取商品数据
            getGoodsData();
        }

        Map<String, String> map = new HashMap<>();
        // The request body is empty; the request names no user, so it is identified by the request
        // alone.
        new InternetRequestUtils(getActivity()).post(map, "https://port.example/user/personalCenter/getUserBaseInfo", new InternetRequestUtils.ApiResule() {
            // Failures are silent here: earlier values stay on screen and userInfo keeps its last
            // value.
            @Override
            public void onErrors(int code, String errMsg) {

            }

            @Override
            public void onSuccess(String result) {
                UserInfoBean userInfoBean = new Gson().fromJson(result, UserInfoBean.class);
                // The stored bean is what the tv_tag click later reads for the credentials check.
                userInfo = userInfoBean.getData();

                tvNickname.setText(userInfo.getNickName());
                tvId.setText("ID:" + userInfo.getVipPreId());

                // The same avatar URL is loaded into both the expanded head and the compact
                // title-bar head, so the two stay in step. Using the application with Glide binds
                // the load to the application rather than to this fragment.
                Glide.with(MyApp.getApplication()).load(userInfo.getAvatar()).into(ivHead);
                Glide.with(MyApp.getApplication()).load(userInfo.getAvatar()).into(ivHead1);

                tvBalance.setText(userInfo.getBalance());
                tvIntegral.setText(userInfo.getTotalIntegral());

                tvTag.setText(userInfo.getIdentityName());
                // The avatar URL is also saved under "avatar" through SharedUtils, so it is kept
                // outside this fragment.
                SharedUtils.saveData(getActivity(), "avatar", userInfo.getAvatar());

                tvXfj.setText(userInfo.getConsumptionMoney());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null btnSetting shows initView has run, so getData's callbacks have views to write
        // into.
        if (!ObjectUtil.isEmpty(btnSetting)) {
            // 拉取数据
            getData();
        }
    }

    /**
     * 获取商品数据
     */
    private void getGoodsData() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://port.example/user/personalCenter/getUserLike", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                // finishRefresh is called even though pull-to-refresh is disabled in initView; the
                // error message is also shown as a toast.
                refreshLayout.finishRefresh(false);
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) {
                refreshLayout.finishRefresh(true);
                UserLikeBean userLikeBean = new Gson().fromJson(result, UserLikeBean.class);
                // Storing the list here is what stops later getData calls from fetching goods
                // again, unless the server returned an empty list.
                goodsData = userLikeBean.getData();

                tjView.initData(goodsData);
            }
        });
    }

    /**
     * 上传头像
     * @param result
     */
    private void upHead(List<LocalMedia> result) {
        Map<String, String> map = new HashMap<>();
        // This overload takes the selected media files instead of a parameter map; the local map
        // built above is not sent.
        new InternetRequestUtils(getActivity()).post(null, result, "https://port.example/file/uploadFileBatch", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) {
                UpFilesBean upFilesBean = new Gson().fromJson(result, UpFilesBean.class);
                List<String> urls = upFilesBean.getData();

                // Uploading is the first step of two: the returned URL is then saved as the avatar
                // by the String overload.
                upHead(urls.get(0));
            }
        });
    }

    private void upHead(String data) {
        Map<String, String> map = new HashMap<>();
        // The avatar is sent as the URL returned by the file upload, not as image data.
        map.put("avatar", data);

        new InternetRequestUtils(getActivity()).post(map, "https://port.example/user/personalCenter/updateUserAvatar", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) {
                // Rather than setting the views directly, the full user info is reloaded, which
                // also updates the saved avatar.
                getData();
            }
        });
    }

    /**
     * 修改昵称
     */
    private void upNickname(String data) {
        Map<String, String> map = new HashMap<>();
        // The text is posted exactly as entered in the dialog.
        map.put("nickName", data);

        new InternetRequestUtils(getActivity()).post(map, "https://port.example/user/personalCenter/updateUserNickName", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) {
                // The nickname view is updated only through this reload, so the screen shows the
                // server's stored value.
                getData();
            }
        });
    }

    /**
     * 获取客服
     */
    private void getCustomer() {
        // The button stays disabled while the request is in flight, so repeated taps cannot start
        // parallel requests.
        btnCustomer.setEnabled(false);
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://port.example/user/personalCenter/getCustomerService", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                btnCustomer.setEnabled(true);
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) {
                // It is re-enabled before parsing, so a malformed response cannot leave the button
                // disabled.
                btnCustomer.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String phone = data.getString("customerServicePhone");
                    // The number is read from data.customerServicePhone and handed to callPhone. A
                    // missing key throws JSONException, which is only printed, so no call is
                    // placed.
                    callPhone(phone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取商家积分
     */
    private void getJf() {
        Map<String, String> map = new HashMap<>();
        new InternetRequestUtils(getActivity()).post(map, "https://port.example/user/personalCenter/listPartnerIntegral", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String result) {
                JfListBean jfListBean = new Gson().fromJson(result, JfListBean.class);
                List<JfListBean.DataBean> data = jfListBean.getData();
                // A null list also counts as empty here, so the toast covers both null and empty
                // data.
                if (!ObjectUtil.isEmpty(data)) {
                    new XPopup.Builder(getActivity()).
                            asCustom(new JfPop(getActivity(), data)).
                            show();
                } else {
                    // Shown when the server returns no point entries, in place of the JfPop list.
                    showToast("暂无积分");
                }
            }
        });
    }
}
