/*
 * Shows a group-buy product and lets the user start a group for it. onCreate binds the views, then
 * getData posts the goodsId extra to the group market detail endpoint. On success it fills the
 * page, calls initSku to set the shared SKU state (goodsSku, goodsSkuId, buyNum, goodsPrice) and
 * opens the rules popup. The tag row and both bottom buttons open a bottom SKU sheet that is built
 * once and then reused. Its group button asks for confirmation, and createGroup then posts the SKU
 * id and opens the group detail screen with the returned batchNum.
 */
package com.ld.hotpot.activity.group;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.adapter.MyBannerAdapter;
import com.obvotra.glib.widget.CustomScrollView;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.GroupGoodsDetailBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zzhoujay.richtext.RichText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    protected Banner banner;
    protected TextView tvTitle;
    protected TextView tvNum;
    protected TextView tvPrice1;
    protected LinearLayout llTag;
    GroupGoodsDetailBean.DataBean goodsDetail;
    protected LinearLayout llAddress;
    protected LinearLayout llDetail;
    protected LinearLayout llInfo;
    protected TextView tvDetail;
    protected CustomScrollView scrollView;
    protected ImageView btnCustomer;
    protected TextView btnPt;
    protected TextView btnBuy;
    protected LinearLayout llChecks;
    protected TextView tvTags;
    protected TextView tvTeamNum;
    protected LinearLayout llTeam;
    protected RoundTextView tagJf;
    protected TextView btnBrand;
    protected TextView tvYf;

    /**
     * Every click is ignored until getData has filled goodsDetail, so showTag, showInfo and
     * showRule never run against a null detail. The tag row, the group button and the buy button
     * all open the same SKU sheet.
     */
    public void onClick(View view) {
        if (ObjectUtils.isEmpty(goodsDetail)) {
            Logger.d("暂未获取到商品数据");
            return;
        }
        if (view.getId() == R.id.ll_tag) {
            showTag();
        } else if (view.getId() == R.id.ll_address) {
            // no action for the address row
        } else if (view.getId() == R.id.ll_detail) {
            showInfo();
        } else if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_customer) {
            // no action for the customer service button
        } else if (view.getId() == R.id.btn_pt) {
            showTag();
        } else if (view.getId() == R.id.btn_buy) {
            showTag();
        } else if (view.getId() == R.id.tv_team_num) {
            showRule();
        }
    }

    /**
     * initView must run before getData, because the success callback writes into the bound views.
     * RichText.initCacheDir runs before the RichText.from call in that callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_group_goods_detail);
        RichText.initCacheDir(this);
        actionbar.setCenterText("详情");

        initView();

        getData();
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tv_num);
        tvPrice1 = findViewById(R.id.tv_price1);
        llTag = findViewById(R.id.ll_tag);
        llTag.setOnClickListener(this);
        llAddress = findViewById(R.id.ll_address);
        llAddress.setOnClickListener(this);
        llDetail = findViewById(R.id.ll_detail);
        llDetail.setOnClickListener(this);
        llInfo = findViewById(R.id.ll_info);
        tvDetail = findViewById(R.id.tv_detail);
        scrollView = findViewById(R.id.scrollView);
        btnCustomer = findViewById(R.id.btn_customer);
        btnCustomer.setOnClickListener(this);
        btnPt = findViewById(R.id.btn_pt);
        btnPt.setOnClickListener(this);
        btnBuy = findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        llChecks = findViewById(R.id.ll_checks);
        tvTags = findViewById(R.id.tv_tags);
        tvTeamNum = findViewById(R.id.tv_team_num);
        tvTeamNum.setOnClickListener(this);
        llTeam = findViewById(R.id.ll_team);

        tagJf = findViewById(R.id.tag_jf);
        btnBrand = findViewById(R.id.btn_brand);
        tvYf = findViewById(R.id.tv_yf);
    }

    /**
     * On error the screen shows the message and closes, so it is never left without data. On
     * success the page is filled in a fixed order: parse, build skuData, set the texts and banner,
     * call initSku, then show the rules.
     */
    private void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", getIntent().getStringExtra("goodsId"));
        new InternetRequestUtils(this).post(map, "https://shop-api.example/user/group/queryGroupMarketDetails", new InternetRequestUtils.ApiResule() {

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
                finish();
            }

            @Override
            public void onSuccess(String response) {
                goodsDetail = new Gson().fromJson(response, GroupGoodsDetailBean.class).getData();
                // skuData always holds exactly one entry, the single SKU in goodsSkuDetailsVO. So
                // index 0 is the only valid value for spec1, and the sheet shows one tag.
                skuData = new ArrayList<>();
                skuData.add(goodsDetail.getGoodsSkuDetailsVO().getGoodsSkuVO());

                btnPt.setText("一键拼团");
                llTeam.setVisibility(View.VISIBLE);

                tvNum.setText(goodsDetail.getGoodsSkuDetailsVO().getSales() + "人下单");
                tvTitle.setText(goodsDetail.getGoodsSkuDetailsVO().getName());
                tvTeamNum.setText(goodsDetail.getLegUpGroupMarket().getSecondNum() + "人团");
                tvPrice1.setText(goodsDetail.getLegUpGroupMarket().getActivityPrice());

                btnBrand.setText(goodsDetail.getGoodsSkuDetailsVO().getBrand());

                RichText.from(goodsDetail.getGoodsSkuDetailsVO().getDetails()).into(tvDetail);

                banner.isAutoLoop(true).setIndicator(new CircleIndicator(GroupGoodsDetailActivity.this)).setAdapter(new MyBannerAdapter(goodsDetail.getGoodsSkuDetailsVO().getGoodsImgList(), GroupGoodsDetailActivity.this));

                // Seeds quantity "1" together with the SKU name, id and postage row before the
                // sheet is ever opened. Because of this, goodsSkuId is already set when the
                // sheet's group button checks it.
                initSku("1");

                showRule();
            }
        });
    }


    /**
     * A confirm popup with the rule text. The true flag hides the cancel button, so only "确认" is
     * shown. It opens once after loading and again on each tap of the team-size text.
     */
    private void showRule() {
        new XPopup.Builder(this).
                asConfirm("拼团规则", goodsDetail.getRule(), null,
                        "确认", null, null, true)
                .show();
    }

    /**
     * Only the confirm button leads to createGroup; cancel does nothing. Here the false flag keeps
     * the cancel button visible.
     */
    private void showTip() {
        new XPopup.Builder(this).
                asConfirm(null, "确认要发起拼团", "取消",
                        "确定", () -> {
                            createGroup();
                        }, () -> {
                        }, false)
                .show();
    }

    /**
     * Index into skuData of the selected SKU. It is shared by the sheet's tag selection and
     * initSku, and it is reset to 0 whenever it is invalid.
     */
    int spec1 = 0;
    private TagAdapter<GroupGoodsDetailBean.DataBean.GoodsSkuDetailsVOBean.GoodsSkuVOBean> tagAdapter1;
    TextView title;
    TextView tag;
    TextView price0;
    TextView price1;
    RoundTextView btnBuys;
    RoundTextView btnPt2;

    /**
     * Built on the first showTag call and reused afterwards. The sheet's child views are kept in
     * the fields above so that later calls only refresh their text.
     */
    Dialog show1;

    /**
     * num is the quantity as text, stored unparsed in buyNum. This also sets the SKU name, id and
     * postage row. The price never comes from the SKU: it is always the group activity price.
     */
    private void initSku(String num) {
        // Returns before touching any view if skuData is not loaded yet.
        if (ObjectUtils.isEmpty(skuData)) {
            return;
        }
        // btnPt2 stays null until the sheet is first built, so the initSku call from getData skips
        // this.
        if (btnPt2 != null) {
            btnPt2.setVisibility(View.VISIBLE);
        }

        goodsSku = skuData.get(spec1).getName();
        goodsSkuId = skuData.get(spec1).getId();
        // A value of exactly 1 shows free postage. Any other value shows the postage price with a
        // yuan suffix, for example postagePrice "8" gives "8元".
        if (skuData.get(spec1).getIsFreePostage() == 1) {
            tvYf.setText("包邮");
        } else {
            tvYf.setText(skuData.get(spec1).getPostagePrice() + "元");
        }

        buyNum = num;
        goodsPrice = goodsDetail.getLegUpGroupMarket().getActivityPrice();
        tvPrice1.setText(goodsPrice);
        tvTags.setText(goodsSku);

        btnPt.setText("一键拼团");

    }


    /**
     * The first call inflates and wires up the sheet; later calls only show it again. Either way,
     * the code after the if/else reselects spec1 and rewrites the name, the struck-through market
     * price and the activity price, so the sheet always reflects the current SKU.
     */
    private void showTag() {
        if (show1 == null) {
            View view1 = LayoutInflater.from(GroupGoodsDetailActivity.this).inflate(R.layout.check_new_tag, null);
            title = view1.findViewById(R.id.tv_title);
            tag = view1.findViewById(R.id.tv_tag);
            price0 = view1.findViewById(R.id.tv_buy_price0);
            price0.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            price1 = view1.findViewById(R.id.tv_buy_price);

            TagFlowLayout flowLayout1 = view1.findViewById(R.id.fl_desc1);

            ImageView iv = view1.findViewById(R.id.iv_tag_image);
            Glide.with(MyApp.getApplication())
                    .load(goodsDetail.getGoodsSkuDetailsVO().getHeadImg())
                    .apply(options).into(iv);


            RoundTextView etNum = view1.findViewById(R.id.et_num);
            View jia = view1.findViewById(R.id.btn_add);
            // Adds one to the parsed quantity text; there is no upper limit.
            jia.setOnClickListener(view -> {
                String numText = etNum.getText().toString();
                int i = Integer.parseInt(numText) + 1;
                etNum.setText(String.valueOf(i));
            });
            View jian = view1.findViewById(R.id.btn_sub);
            // Decrements only while the quantity is above 1, so 3 becomes 2 but 1 stays 1.
            jian.setOnClickListener(view -> {
                String numText = etNum.getText().toString();
                int i = Integer.parseInt(numText);
                if (i > 1) {
                    i = Integer.parseInt(numText) - 1;
                    etNum.setText(String.valueOf(i));
                }
            });

            //规格列表
            tagAdapter1 = new TagAdapter<GroupGoodsDetailBean.DataBean.GoodsSkuDetailsVOBean.GoodsSkuVOBean>(skuData) {

                @Override
                public View getView(FlowLayout parent, int position, GroupGoodsDetailBean.DataBean.GoodsSkuDetailsVOBean.GoodsSkuVOBean o) {
                    TextView tv = (TextView) LayoutInflater.from(GroupGoodsDetailActivity.this).inflate(R.layout.item_flow1, flowLayout1, false);
                    tv.setText(o.getName());
                    return tv;
                }
            };
            // The selection is set before the adapter is attached, so the current SKU shows as
            // chosen on first display.
            tagAdapter1.setSelectedList(spec1);
            flowLayout1.setOnSelectListener(selectPosSet -> {
                try {
                    // When the user deselects the only tag, the set is empty and next() throws.
                    // The catch then falls back to SKU 0 and reselects it.
                    //记录选择的规格
                    spec1 = selectPosSet.iterator().next();
                    tag.setText("规格参数：" + skuData.get(spec1).getName());
                    price0.setText(skuData.get(spec1).getMarketPrice());
                    price1.setText(goodsDetail.getLegUpGroupMarket().getActivityPrice());
                    initSku(etNum.getText().toString());
                    goodsPrice = goodsDetail.getLegUpGroupMarket().getActivityPrice();
                    tvPrice1.setText(goodsPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                    spec1 = 0;
                    tagAdapter1.setSelectedList(spec1);
                }
            });
            // The listener is registered before the adapter is attached to the layout.
            flowLayout1.setAdapter(tagAdapter1);

            view1.findViewById(R.id.btn_cancel).setOnClickListener(view -> show1.dismiss());

            btnBuys = view1.findViewById(R.id.btn_buy2);
            btnPt2 = view1.findViewById(R.id.btn_pt2);
            // Stops with a toast if no SKU id is set. Otherwise it copies the sheet's quantity
            // text into buyNum through initSku, asks for confirmation, and closes the sheet.
            btnPt2.setOnClickListener(view -> {
                if (ObjectUtils.isEmpty(goodsSkuId)) {
                    showToast("请选择sku");
                    return;
                }
                initSku(etNum.getText().toString());
                showTip();
                show1.dismiss();
            });

            // The sheet opens at the bottom with a slide animation, full width, and a transparent
            // window background so the layout's own background shows.
            show1 = DialogUIUtils.showCustomAlert(this, view1, Gravity.BOTTOM).show();
            show1.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
            show1.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
            show1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        } else {
            show1.show();
        }

        // Guards the skuData lookup below against a negative index.
        if (spec1 < 0) {
            spec1 = 0;
        }
        //规格列表
        tagAdapter1.setSelectedList(spec1);
        tag.setText("规格参数：" + skuData.get(spec1).getName());
        price0.setText(skuData.get(spec1).getMarketPrice());
        price1.setText(goodsDetail.getLegUpGroupMarket().getActivityPrice());
        title.setText(goodsDetail.getGoodsSkuDetailsVO().getName());

        // The buy button is hidden on every open, so this sheet only offers starting a group.
        btnBuys.setText("购买");
        btnBuys.setVisibility(View.GONE);
        btnPt2.setVisibility(View.VISIBLE);

        goodsPrice = goodsDetail.getLegUpGroupMarket().getActivityPrice();
        tvPrice1.setText(goodsPrice);
    }

    List<GroupGoodsDetailBean.DataBean.GoodsSkuDetailsVOBean.GoodsSkuVOBean> skuData;

    /**
     * Unlike showTag, this inflates a new view and a new dialog on every call. The brand shows "无"
     * when it is null or empty, and both buttons only dismiss the dialog.
     */
    private void showInfo() {
        View view = LayoutInflater.from(GroupGoodsDetailActivity.this).inflate(R.layout.info_layout, null);

        TextView tvBrand = view.findViewById(R.id.tv_brand);
        tvBrand.setText(TextUtils.isEmpty(goodsDetail.getGoodsSkuDetailsVO().getBrand()) ? "无" : goodsDetail.getGoodsSkuDetailsVO().getBrand());

        view.findViewById(R.id.btn_cancel).setOnClickListener(view1 -> infoDialog.dismiss());
        view.findViewById(R.id.btn_ok).setOnClickListener(view1 -> infoDialog.dismiss());

        infoDialog = DialogUIUtils.showCustomAlert(this, view, Gravity.BOTTOM).show();
        infoDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        infoDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    /**
     * The button lambdas in showInfo refer to this field; it is assigned right after they are
     * created and before either can be clicked.
     */
    Dialog infoDialog;

    /**
     * buyNum keeps the quantity as unparsed text. goodsPrice is always the group activity price,
     * never an SKU price.
     */
    String buyNum;
    String goodsSkuId, goodsSku, goodsPrice;

    /**
     * Posts only the selected SKU id. On success it reads data.batchNum from the response and
     * opens GroupDetailActivity with it. If the JSON lacks that key, the stack trace is printed
     * and the user stays on this screen. A server error shows the message without closing the
     * screen.
     */
    private void createGroup() {
        Map<String, String> map = new HashMap<>();
        map.put("skuId", goodsSkuId);
        new InternetRequestUtils(this).post(map, "https://shop-api.example/user/group/createLegUpGroup", new InternetRequestUtils.ApiResule() {

            @Override
            public void onSuccess(String response) {

                try {
                    String batchNum = new JSONObject(response).getJSONObject("data").getString("batchNum");
                    Intent intent = new Intent(GroupGoodsDetailActivity.this, GroupDetailActivity.class);
                    intent.putExtra("batchNum", batchNum);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }
        });
    }


}
