/*
 * Shows one post and its comments. onCreate lays out and wires the views, then getData fetches the
 * post by the "id" intent extra and fills the header, like and follow controls. Only after that
 * does it call initPl to load the first page of comments; later pages come from the load-more
 * gesture, which bumps page before calling initPl again. Like, follow, comment and reply each post
 * a request and, on success, patch the shared damDetail or plData and refresh just the affected
 * views. The input dialog is rebuilt on every open, so its send callback captures which comment or
 * reply is being answered.
 */
package com.ld.hotpot.activity.dam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.widget.CircleImageView;
import com.obvotra.glib.widget.MultiImageView;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.PreViewActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.DamCommentBean;
import com.ld.hotpot.bean.DamDetailBean;
import com.ld.hotpot.bean.ReplyOkBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDetailActivity extends BaseActivity implements View.OnClickListener {
    protected TextView tvPlNum;
    protected LinearLayout btnPl;
    protected ImageView btnZan;
    protected TextView tvZanNum;
    protected RecyclerView plList;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected TextView tvTime;
    protected TextView tvContent;
    protected ImageView ivImg;
    protected RoundTextView tvTag1,  btnPl1;
    protected ImageView btnZan1;
    protected RoundTextView tvTag2, btnFollow;
    protected SmartRefreshLayout pullLayout;

    /**
     * The 1-based comment page last requested; initPl treats 1 as building the list from scratch
     * and any higher value as an append, and rolls it back when a load-more fails.
     */
    private int page = 1;
    /**
     * Holds at most one dialog, because dismissInputDialog tears down the old one before each new
     * one is built.
     */
    InputTextMsgDialog inputTextMsgDialog;
    /**
     * The same list instance is handed to plAdapter on page 1, so replyComment can set an entry
     * here and then notify the adapter by the same index.
     */
    List<DamCommentBean.DataBean> plData;
    RBaseAdapter<DamCommentBean.DataBean> plAdapter;
    /**
     * Null until getData succeeds; the avatar, image, follow and like handlers all read it, so
     * they depend on that request having completed.
     */
    DamDetailBean.DataBean damDetail;
    protected MultiImageView nineImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_post_detail);
        actionbar.setCenterText("动态详情");
        initView();
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_pl){
            showInputTextMsgDialog(false, 0, -1);
        } else if (v.getId() == R.id.btn_zan){
            zan();
        }else if (v.getId() == R.id.iv_head){
            Intent intent = new Intent(this, UserCenterActivity.class);
            intent.putExtra("userId", damDetail.getUserId());
            startActivity(intent);
        }else if (v.getId() == R.id.btn_pl1){
            showInputTextMsgDialog(false, 0, -1);
        }else if (v.getId() == R.id.btn_zan1){
            zan();
        }else if (v.getId() == R.id.btn_follow){
            follow();
        }else if (v.getId() == R.id.iv_img){
            Intent intent = new Intent(this, PreViewActivity.class);
            intent.putExtra("img", damDetail.getImg());
            startActivity(intent);
        }
    }

    private void initView() {
        tvPlNum = findViewById(R.id.tv_pl_num);
        btnPl = findViewById(R.id.btn_pl);
        btnPl.setOnClickListener(this);
        btnZan = findViewById(R.id.btn_zan);
        btnZan.setOnClickListener(this);
        tvZanNum = findViewById(R.id.tv_zan_num);
        plList = findViewById(R.id.pl_list);
        ivHead = findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        tvNickname = findViewById(R.id.tv_nickname);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);
        ivImg = findViewById(R.id.iv_img);
        ivImg.setOnClickListener(this);
        tvTag1 = findViewById(R.id.tv_tag1);
        tvTag2 = findViewById(R.id.tv_tag2);

        // Nested scrolling is turned off so the comment list moves with the enclosing pull layout
        // instead of scrolling on its own.
        plList.setNestedScrollingEnabled(false);
        btnPl1 = findViewById(R.id.btn_pl1);
        btnPl1.setOnClickListener(this);
        btnZan1 = findViewById(R.id.btn_zan1);
        btnZan1.setOnClickListener(this);
        btnFollow = findViewById(R.id.btn_follow);
        btnFollow.setOnClickListener(this);
        pullLayout = findViewById(R.id.pull_layout);
        // Only load-more is enabled; with pull-to-refresh off, page 1 is requested just once, from
        // getData.
        pullLayout.setEnableRefresh(false);
        pullLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page is incremented before the request, and initPl's error path decrements it
            // again so the same page is asked for on the next attempt.
            page++;
            initPl();
        });
        nineImage = findViewById(R.id.nine_image);
        // The tapped index is passed as "pos" so the preview opens on that image; the single ivImg
        // tap in onClick passes the same list without a position.
        nineImage.setOnItemClickListener((view, i) -> {
            Intent intent = new Intent(this, PreViewActivity.class);
            intent.putExtra("img", damDetail.getImg());
            intent.putExtra("pos", i);
            startActivity(intent);
        });
    }

    private void getData(){
        Map<String, String> params = new HashMap<>();
        // The post id comes from the launching intent; zan, initPl and comment read the same extra
        // again instead of storing it.
        params.put("id", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://hotpot-api.example/openDam/queryDynamicById", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                DamDetailBean bean = new Gson().fromJson(data, DamDetailBean.class);
                damDetail = bean.getData();
                // The follow button's look comes from attentionBtnDisplay, the same field follow()
                // later overwrites before redrawing.
                MyUtil.initFollowBtn(btnFollow, damDetail.getAttentionBtnDisplay());
                Glide.with(MyApp.getApplication()).load(damDetail.getAvatar()).apply(options).into(ivHead);
                // img holds a JSON array string of image URLs; its first element goes to the
                // single ImageView and the whole list to the nine-image grid.
                JSONArray imgArr = JSONArray.parseArray(damDetail.getImg());
                Glide.with(MyApp.getApplication()).load(imgArr.get(0)).apply(options).into(ivImg);
                nineImage.setList(imgArr.toJavaList(String.class));
                tvNickname.setText(damDetail.getNickName());
                tvTime.setText(damDetail.getTime());
                tvContent.setText(damDetail.getInfo());
                tvPlNum.setText(damDetail.getCommentNum());
                tvZanNum.setText(String.valueOf(damDetail.getPraiseNum()));
                // Both like buttons share one praise state, so every update sets their images
                // together.
                btnZan.setImageResource(MyUtil.getZanImage(damDetail.getPraiseState()));
                btnZan1.setImageResource(MyUtil.getZanImage(damDetail.getPraiseState()));

                // Comments are requested only after the header has been filled, chaining the first
                // page to this response.
                initPl();
            }
        });
    }

    private void follow() {
        Map<String, String> params = new HashMap<>();
        params.put("attentionId", damDetail.getUserId());
        new InternetRequestUtils(this).post(params, "https://hotpot-api.example/openDam/addOrCancelAttention", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // The server's "data" value is stored plus one as the button state; for
                    // example a returned 0 becomes 1 before MyUtil.initFollowBtn maps it to an
                    // appearance. If parsing fails, the old state is kept and the button is
                    // redrawn with it.
                    int num = new JSONObject(data).getInt("data");
                    damDetail.setAttentionBtnDisplay(num + 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyUtil.initFollowBtn(btnFollow, damDetail.getAttentionBtnDisplay());
            }
        });
    }

    private void zan(){
        Map<String, String> params = new HashMap<>();
        params.put("dynamicId", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://hotpot-api.example/openDam/addOrCancelPraise", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // state is the new like state from the server: above zero counts as liked and
                    // adds one to the local count, zero or below subtracts one. For example, a
                    // count of 5 becomes 6 on like and returns to 5 on unlike, without re-fetching
                    // the post.
                    int state = new JSONObject(data).getInt("data");
                    damDetail.setPraiseState(state);
                    if (state > 0){
                        damDetail.setPraiseNum(damDetail.getPraiseNum() + 1);
                    }else {
                        damDetail.setPraiseNum(damDetail.getPraiseNum() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, redrawing the count and both like buttons from
                // whatever damDetail holds.
                tvZanNum.setText(String.valueOf(damDetail.getPraiseNum()));
                btnZan.setImageResource(MyUtil.getZanImage(damDetail.getPraiseState()));
                btnZan1.setImageResource(MyUtil.getZanImage(damDetail.getPraiseState()));
            }
        });
    }

    private void initPl(){
        Map<String, String> params = new HashMap<>();
        params.put("id", getIntent().getStringExtra("id"));
        // Pages are fixed at 10 items, and onSuccess uses the same 10 to decide whether more data
        // remains.
        params.put("pageModel.pageNo", String.valueOf(page));
        params.put("pageModel.pageSize", "10");
        new InternetRequestUtils(this).post(params, "https://hotpot-api.example/openDam/queryCommentPage", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
                // The page is rolled back only when the failure came from a load-more gesture, and
                // never below 1, so a failed first load leaves page at 1.
                if (pullLayout.isLoading()){
                    if (page > 1){
                        page--;
                    }
                }
                pullLayout.finishLoadMore(false);
            }

            @Override
            public void onSuccess(String data) {
                DamCommentBean bean = new Gson().fromJson(data, DamCommentBean.class);
                // Page 1 creates the adapter, decoration and layout manager; every later page
                // appends to the existing adapter.
                if (page == 1){
                    plData = bean.getData();
                    plAdapter = new RBaseAdapter<DamCommentBean.DataBean>(R.layout.item_pl, plData) {
                        @Override
                        protected void convert(BaseViewHolder helper, DamCommentBean.DataBean item) {
                            // Each comment row builds its own nested adapter over that comment's
                            // replies, and each reply is rendered as the spannable text from
                            // initSpan.
                            Glide.with(MyApp.getApplication()).load(item.getAvatar()).apply(options).into((ImageView) helper.getView(R.id.iv_head));
                            helper.setText(R.id.tv_nickname, item.getNickName());
                            helper.setText(R.id.tv_time, item.getTime());
                            RichText.from(item.getContent()).into((TextView) helper.getView(R.id.tv_content));
                            RecyclerView list = helper.getView(R.id.pl_list);
                            list.setLayoutManager(new GridLayoutManager(PostDetailActivity.this, 1));
                            RBaseAdapter<DamCommentBean.DataBean.ReplyVOListBean> rBaseAdapter = new RBaseAdapter<DamCommentBean.DataBean.ReplyVOListBean>(R.layout.item_pl2, item.getReplyVOList()) {
                                @Override
                                protected void convert(BaseViewHolder helper, DamCommentBean.DataBean.ReplyVOListBean item2) {
                                    helper.setText(R.id.tv_content, initSpan(item2));
                                }
                            };
                            rBaseAdapter.setOnItemClickListener((adapter, view, position) -> {
                                // A reply tap passes both the parent comment's row position and
                                // the reply's index, so the dialog addresses that reply's author.
                                showInputTextMsgDialog(true, helper.getLayoutPosition(), position);
                            });
                            // While isShowOnly is true, the nested adapter limits the row to the
                            // first 3 replies.
                            rBaseAdapter.setShowOnlyCount(item.isShowOnly(), 3);
                            list.setAdapter(rBaseAdapter);

                            helper.setText(R.id.tv_pl_num, "共" + item.getReplyVOList().size() + "条评论 >");
                            // only offer "show all" while the reply list is collapsed and longer than 3
                            helper.setGone(R.id.tv_pl_num, item.getReplyVOList().size() <= 3 || !item.isShowOnly());
                            helper.getView(R.id.tv_pl_num).setOnClickListener(view -> {
                                // Expanding clears isShowOnly on the bean itself and rebinds the
                                // row, so convert runs again with the full reply list and hides
                                // this link.
                                item.setShowOnly(false);
                                notifyItemChanged(helper.getLayoutPosition());
                            });
                        }
                    };
                    plAdapter.setOnItemClickListener((adapter, view, position) -> {
                        // Tapping the comment itself opens a reply with second position -1, so the
                        // reply targets the comment's own author.
                        showInputTextMsgDialog(true, position, -1);
                    });
                    plList.addItemDecoration(getDecoration());
                    plList.setLayoutManager(new GridLayoutManager(PostDetailActivity.this, 1));
                    plList.setAdapter(plAdapter);
                }else{
                    plAdapter.addData(bean.getData());
                }
                // The last argument marks that no data remains when fewer than 10 items arrived; a
                // page of 7 ends loading, while a page of exactly 10 still allows another request.
                pullLayout.finishLoadMore(1, true, bean.getData().size() < 10);
            }
        });
    }

    private void comment(String content){
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("dynamicId", getIntent().getStringExtra("id"));
        new InternetRequestUtils(this).post(params, "https://hotpot-api.example/openDam/addComment", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                ReplyOkBean bean = new Gson().fromJson(data, ReplyOkBean.class);
                // The new comment from the response is appended to the end of the current list
                // instead of reloading the page.
                plAdapter.addData(bean.getData());
            }
        });
    }

    private void replyComment(int pos, String content, String atId, String commentId){
        Map<String, String> params = new HashMap<>();
        params.put("atId", atId);
        params.put("commentId", commentId);
        params.put("content", content);
        new InternetRequestUtils(this).post(params, "https://hotpot-api.example/openDam/addReply", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String errMsg) {
                showToast(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                // The response carries the whole updated comment, which replaces the entry at pos
                // in plData; notifying that one position rebinds its row and its nested replies.
                ReplyOkBean bean = new Gson().fromJson(data, ReplyOkBean.class);
                plData.set(pos, bean.getData());
                plAdapter.notifyItemChanged(pos);
            }
        });
    }

    /**
     * Builds "name回复target：content" when there is an at-name, else "name：content", and makes each
     * name a colored, non-underlined clickable span that toasts that name.
     */
    private SpannableString initSpan(DamCommentBean.DataBean.ReplyVOListBean item){
        String str;
        SpannableString msp ;
        if (!ObjectUtil.isEmpty(item.getAtNickName())){
            str = item.getNickName() + "回复" + item.getAtNickName() + "：" + item.getContent();
            msp = new SpannableString(str);
            // For a nickname of 3 characters and an at-name of 2, the spans cover 0 to 3 and 5 to
            // 7, with the two characters of 回复 between them.
            msp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showToast(item.getNickName());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FF7937"));
                    ds.setUnderlineText(false);
                }
            }, 0, item.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // the target name starts after the two-character "回复"
            msp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showToast(item.getAtNickName());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FF7937"));
                    ds.setUnderlineText(false);
                }
            }, item.getNickName().length() + 2, item.getNickName().length() + 2 + item.getAtNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // Without an at-name, only the author's name is clickable and the content follows the
            // colon.
            str = item.getNickName() + "：" + item.getContent();
            msp = new SpannableString(str);
            msp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showToast(item.getNickName());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#FF7937"));
                    ds.setUnderlineText(false);
                }
            }, 0, item.getNickName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return msp;
    }

    private void initInputTextMsgDialog(boolean isReply, int position, int secondPosition) {
        // Any previous dialog is dismissed and dropped first, so only one exists and its listener
        // always carries the current target.
        dismissInputDialog();
        inputTextMsgDialog = new InputTextMsgDialog(PostDetailActivity.this, R.style.dialog);
        inputTextMsgDialog.setmOnTextSendListener(new InputTextMsgDialog.OnTextSendListener() {
            @Override
            public void onTextSend(String msg) {
                // isReply false posts a top-level comment. Otherwise position picks the comment in
                // plData, and secondPosition, when 0 or more, picks one of its replies whose
                // author becomes atId; -1 targets the comment's author. Both reply cases send the
                // parent comment's id as commentId.
                if (!isReply) {
                    comment(msg);
                } else {
                    if (secondPosition >= 0){
                        replyComment(position, msg, plData.get(position).getReplyVOList().get(secondPosition).getUserId(), plData.get(position).getId());
                    }else {
                        replyComment(position, msg, plData.get(position).getUserId(), plData.get(position).getId());
                    }
                }
            }

            @Override
            public void dismiss() {

            }
        });
    }

    private void dismissInputDialog() {
        // Dismissed if showing, then cancelled and cleared, so the next open always starts from
        // null.
        if (null != inputTextMsgDialog) {
            if (inputTextMsgDialog.isShowing()) {
                inputTextMsgDialog.dismiss();
            }
            inputTextMsgDialog.cancel();
            inputTextMsgDialog = null;
        }
    }

    private void showInputTextMsgDialog(boolean isReply, int position, int secondPosition) {
        // The dialog is recreated on each call rather than reused, because its send callback
        // captures isReply, position and secondPosition.
        initInputTextMsgDialog(isReply, position, secondPosition);
        inputTextMsgDialog.show();
    }
}
