/*
 * Lets the user write text, attach images or a video, and publish the result as a post. The footer
 * tile of the grid calls showCheck, which fixes the post type and opens the picker.
 * onActivityResult then replaces mediaList and rebuilds the grid. The publish button runs upFile,
 * which uploads the media, and upData, which sends the text, the resulting file paths and the
 * type, then closes the screen. mediaList and type are shared by every step, and type must be set
 * before a picker can open.
 */
package com.ld.hotpot.activity.dam;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.OssUpBean;
import com.ld.hotpot.bean.UpFilesBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReleaseDamActivity extends BaseActivity {
    protected EditText etContent;
    protected RecyclerView imgList;
    /**
     * Post kind: "1" for image-and-text, "2" for video. It stays null until the user picks a kind
     * in showCheck.
     */
    String type;
    /**
     * Reassigned, not refilled, after each pick, so the adapter must be rebuilt to see the new
     * list.
     */
    List<LocalMedia> mediaList = new ArrayList<>();
    RBaseAdapter<LocalMedia> adapter1;


    /**
     * The action bar is set up before setContentView. Its right button triggers the whole
     * upload-and-publish chain.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionbar.setLeftIcon(R.mipmap.xxx, v -> {
            finish();
        });

        actionbar.setRightView(getRight(), v -> {
            upFile();

        });

        setContentView(R.layout.activity_release_dam);
        initView();
        initImg1();
    }

    /**
     * Builds the 60 by 24 dp orange "publish" button for the action bar. The dp sizes are
     * converted to pixels for this screen.
     */
    private RoundTextView getRight() {
        RoundTextView rightTv2 = new RoundTextView(this);
        rightTv2.setText("发布");
        rightTv2.getDelegate().setBackgroundColor(0xFFFF7437);
        rightTv2.getDelegate().setCornerRadius(2);
        rightTv2.setTextColor(Color.WHITE);
        rightTv2.setGravity(Gravity.CENTER);
        rightTv2.setLayoutParams(new ViewGroup.LayoutParams(MyUtil.dip2px(this, 60), MyUtil.dip2px(this, 24)));
        return rightTv2;
    }


    private void initView() {
        etContent = findViewById(R.id.et_content);
        imgList = findViewById(R.id.img_list);
    }

    /**
     * Cached tile side in pixels. Zero means not yet computed.
     */
    int widths = 0;

    /**
     * Makes a view square, using MyUtil.getWeight as the side. That value is read once and reused
     * for every tile.
     */
    private void initWidth(View view) {
        if (widths == 0) {
            widths = MyUtil.getWeight(this);
        }
        ViewGroup.LayoutParams laps = view.getLayoutParams();
        laps.height = widths;
        laps.width = widths;
        view.setLayoutParams(laps);
    }


    /**
     * Binds a three-column grid to the current mediaList with a trailing "add" tile. It runs again
     * after each pick because mediaList then points to a new list.
     */
    private void initImg1() {
        imgList.setLayoutManager(new GridLayoutManager(this, 3));
        adapter1 = new RBaseAdapter<LocalMedia>(R.layout.item_add_pic, mediaList) {
            @Override
            protected void convert(BaseViewHolder helper, LocalMedia item) {
                // Shows the compressed file when one exists, otherwise the original path.
                Glide.with(MyApp.getApplication()).load(ObjectUtil.isNotEmpty(item.getCompressPath()) ? item.getCompressPath() : item.getRealPath()).apply(options)
                        .into((ImageView) helper.getView(R.id.iv_image));
                helper.setGone(R.id.iv_close, false);
                helper.getView(R.id.iv_close).
                        setOnClickListener(v -> {
                            // Removes the tapped item from the shared list. Once the list is
                            // empty, the next tap on the add tile asks for the post kind again.
                            mediaList.remove(helper.getLayoutPosition());
                            adapter1.notifyItemRemoved(helper.getLayoutPosition());
                        });
                initWidth(helper.getView(R.id.rl_img));
            }
        };

        // The add tile reuses the item layout, with its close button hidden but still taking space
        // so it lines up with the image tiles.
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_pic, null);
        initWidth(view.findViewById(R.id.rl_img));
        view.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        view.setOnClickListener(v -> {
            showCheck();
        });
        adapter1.setFooterViewAsFlow(true);//底部添加按钮按网格项排列
        adapter1.addFooterView(view);
        imgList.setAdapter(adapter1);
    }


    /**
     * Sends the post as form fields, one indexed key per file. For two paths a and b, the map gets
     * imgList[0]=a and imgList[1]=b along with info and type. On success the screen finishes.
     */
    public void upData(List<String> urls) {
        Map<String, String> map = new HashMap<>();
        map.put("info", etContent.getText().toString().trim());
        for (int i = 0; i < urls.size(); i++) {
            map.put("imgList[" + i + "]", urls.get(i));
        }
        map.put("type", type);
        new InternetRequestUtils(this).post(map, "https://hotpot-port.example/openDam/addDynamic", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                showToast("发布成功");
                finish();
            }
        });
    }

    /**
     * Checks that both text and media are present, then picks the upload route by type. For video,
     * only the first selected item is uploaded. Otherwise every item is sent in one batch request,
     * and the returned path list is passed to upData.
     */
    public void upFile() {
        if (ObjectUtil.isEmpty(etContent.getText().toString().trim())) {
            showToast("请输入内容");
            return;
        }
        if (ObjectUtil.isEmpty(mediaList)) {
            showToast("请上传图片或视频");
            return;
        }
        if (ObjectUtil.equal(type, "2")) {
            getUrl(mediaList.get(0).getRealPath());
        } else {
            new InternetRequestUtils(this).post(null, mediaList, "https://hotpot-port.example/file/uploadFileBatch", new InternetRequestUtils.ApiResule() {
                @Override
                public void onErrors(int code, String msg) {
                    showToast(msg);
                }

                @Override
                public void onSuccess(String data) {
                    // The response body is parsed into UpFilesBean, and its data list becomes the
                    // imgList fields.
                    upData(new Gson().fromJson(data, UpFilesBean.class).getData());
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current list untouched. Request codes 2 and 188 are
        // handled the same way.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // 图片、视频、音频选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    // Rebuilds the adapter, because the one built earlier still holds the old list
                    // object.
                    initImg1();
                    break;
                case 188:
                    // 图片、视频、音频选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    initImg1();
                    break;

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the picker's temporary files when the screen is destroyed.
        CheckImageUtils.clearCache(this);
    }


    /**
     * Asks for the post kind only while nothing is attached. Once media exists, the earlier type
     * is kept, so one post cannot mix images and video.
     */
    private void showCheck() {
        if (ObjectUtil.isEmpty(mediaList)) {
            new XPopup.Builder(this)
                    .asBottomList("请选择分享方式", new String[]{"图文", "视频"},
                            (position, text) -> {
                                // List position 0 is the image-and-text entry, and any other
                                // position means video.
                                if (position == 0) {
                                    type = "1";
                                } else {
                                    type = "2";
                                }
                                check();
                            }).
                    show();
        } else {
            check();
        }
    }


    /**
     * Opens the image or video picker with the current list as the preselection. If type is still
     * null, nothing happens.
     */
    private void check() {
        if (ObjectUtil.equal(type, "1")) {
            CheckImageUtils.checkImg(this, mediaList);
        } else if (ObjectUtil.equal(type, "2")) {
            CheckImageUtils.chooseVideo(this, mediaList);
        }
    }


    /**
     * Asks the server for an upload target for the local video path. The reply supplies the PUT
     * URL, the content type and the server-side file path, and all three go to upOssFile.
     */
    private void getUrl(String videoPath) {
        Map<String, String> map = new HashMap<>();
        map.put("fileName", videoPath);
        new InternetRequestUtils(this).post(map, "https://hotpot-port.example/file/getUploadUrl", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String data) {
                OssUpBean.DataBean upbean = new Gson().fromJson(data, OssUpBean.class).getData();
                upOssFile(upbean.getUrl(), upbean.getContentType(), videoPath, upbean.getFilePath());
            }
        });
    }

    /**
     * Sends the raw file with a PUT request. The same content type is used for the body's media
     * type and for the explicit header.
     */
    private void upOssFile(String url, String contentType, String videoPath, String filePath) {
        MediaType mediaType = MediaType.parse(contentType);
        File file = new File(videoPath);
        RequestBody body = RequestBody.create(mediaType, file);
        OkHttpUtils.put().url(url)
                .addHeader("Content-Type", contentType)
                .addHeader("x-oss-meta-author", "aliy")
                .requestBody(body)
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int i) throws Exception {
                        Logger.e("parseNetworkResponse response = " + response.toString());
                        return null;
                    }


                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Logger.e("onError = " + e.toString());
                        showToast("上传失败");
                    }

                    // The parse step always returns null, so o is null here. The post is published
                    // with the server-side file path, not the upload URL, as its only imgList
                    // entry. A failed PUT is logged and reported, and nothing is published.
                    @Override
                    public void onResponse(Object o, int i) {
                        Logger.e("onResponse response = " + o);
                        List<String> list = new ArrayList<>();
                        list.add(filePath);
                        upData(list);


                    }
                });
    }

}
