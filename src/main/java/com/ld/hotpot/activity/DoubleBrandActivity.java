/*
 * Collects a double-brand store application made of text fields, opening hours picked in a time
 * popup, a location chosen on a map screen, and three kinds of images, then posts them all as one
 * form. Each image pick goes through upFile, which uploads the chosen files and uses a type code
 * from 1 to 3 to decide whether the returned URLs go into mediaList, businessLicenseFront or
 * headImage. The location screen reports back through an activity result launcher registered in
 * initView, which fills longitude, latitude and the address field. upData checks each required
 * value in a fixed order, stops at the first missing one with a toast, and closes the screen once
 * the server reports success.
 */
package com.ld.hotpot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.GlideEngine;
import com.lxj.xpopupext.popup.TimePickerPopup;
import com.lxj.xpopup.XPopup;
import com.google.gson.Gson;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.address.ChooseAddressActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.UpFilesBean;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.uitls.InternetRequestUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.manager.PictureCacheManager;
import com.lxj.xpopupext.listener.TimePickerListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity handles clicks for all of its tappable views itself, and onClick dispatches on the
 * view id.
 */
public class DoubleBrandActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBusinessLicense;
    protected TextView btnStartTime;
    protected TextView btnEndTime;
    protected ImageView ivStoreImg;
    protected RoundTextView btnCommit;
    /**
     * URL returned by the upload for the business licence image; it stays null until a type 2
     * upload succeeds, and upData refuses to submit without it.
     */
    String businessLicenseFront;
    /**
     * Local picks for the store photo grid, passed back to the picker as its preselection so that
     * reopening the gallery shows the earlier choices; each new result replaces it.
     */
    List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Uploaded URLs of the store photos; the grid adapter shows this list and upData sends each
     * entry as images[i].
     */
    List<String> mediaList = new ArrayList<>();
    /**
     * URL of the uploaded store head image, set by a type 3 upload.
     */
    String headImage;
    protected EditText etName;
    protected EditText etAddress;
    protected EditText etArea;
    protected EditText etResponsible;
    protected EditText etResponsiblePhone;
    protected TextView btnLocation;
    RecyclerView imgList;
    /**
     * Coordinates as strings from the address picker; upData checks only latitude before sending
     * both.
     */
    String longitude;
    String latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activty_double_brand);
        actionbar.setCenterText("双品牌门店申请");
        // initView has to run before initImg1, because initImg1 uses the imgList found there.
        initView();
        initImg1();
    }

    private void initView() {
        etName = findViewById(R.id.et_name);
        etAddress = findViewById(R.id.et_address);
        etArea = findViewById(R.id.et_area);
        etResponsible = findViewById(R.id.et_responsible);
        etResponsiblePhone = findViewById(R.id.et_responsible_phone);
        ivBusinessLicense = findViewById(R.id.iv_business_license);
        ivBusinessLicense.setOnClickListener(this);
        imgList = findViewById(R.id.img_list);
        btnStartTime = findViewById(R.id.btn_start_time);
        btnStartTime.setOnClickListener(this);
        btnEndTime = findViewById(R.id.btn_end_time);
        btnEndTime.setOnClickListener(this);
        ivStoreImg = findViewById(R.id.iv_store_img);
        ivStoreImg.setOnClickListener(this);
        btnCommit = findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);
        btnLocation = findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(this);
        // The launcher is registered during onCreate, because an activity result launcher must be
        // registered before the activity is started and cannot be created later inside onClick.
        intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            Intent data = result.getData();
            // A cancelled picker returns no data, so the location and address stay as they were.
            if (ObjectUtil.isNotEmpty(data)) {
                data.getStringExtra("province");
                data.getStringExtra("city");
                data.getStringExtra("area");
                longitude = data.getStringExtra("longitude");
                latitude = data.getStringExtra("latitude");
                etAddress.setText(data.getStringExtra("address"));
            }

        });
    }

    ActivityResultLauncher<Intent> intentActivityResultLauncher;
    RBaseAdapter<String> adapter1;

    private void initImg1() {
        // Four columns, with each cell forced square by initWidth.
        imgList.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter is bound to whatever list mediaList holds at call time, which is why upFile
        // calls initImg1 again after replacing mediaList.
        adapter1 = new RBaseAdapter<String>(R.layout.item_add_pic, mediaList) {

            @Override
            protected void convert(BaseViewHolder helper, String bean) {
                Glide.with(MyApp.getApplication()).load(bean).apply(options).into((ImageView) helper.getView(R.id.iv_image));
                // Shows the delete button on uploaded photos; the footer add cell hides its own.
                helper.setGone(R.id.iv_close, false);
                helper.getView(R.id.iv_close).setOnClickListener(v -> {
                    // Removes the URL at the cell's current position, so upData later sends only
                    // the photos that are still shown.
                    mediaList.remove(helper.getLayoutPosition());
                    adapter1.notifyItemRemoved(helper.getLayoutPosition());
                });
                initWidth(helper.getView(R.id.rl_img));
            }
        };
        // The same cell layout, inflated once as a footer, acts as the add button that opens the
        // gallery.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_add_pic, null);
        initWidth(inflate.findViewById(R.id.rl_img));
        inflate.findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
        inflate.setOnClickListener(v -> {
            // Allows up to three images, preselected from selectedMedia; the whole selection is
            // uploaded again and replaces mediaList rather than adding to it.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionData(selectedMedia)
                    .maxSelectNum(3)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .isCompress(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            selectedMedia = result;
                            upFile(result, 1);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
        // The footer flows in the grid as an ordinary cell after the photos instead of taking a
        // full row.
        adapter1.setFooterViewAsFlow(true);
        adapter1.addFooterView(inflate);
        imgList.setAdapter(adapter1);
    }

    /**
     * Cell side length in pixels, computed once from 56dp and then cached; 0 means it has not been
     * computed yet.
     */
    int widths = 0;

    /**
     * Sets both the width and the height of the view to the cached size, which keeps photo cells
     * and the add cell the same square.
     */
    private void initWidth(View v) {
        if (widths == 0) {
            widths = MyUtil.dip2px(this, 56f);
        }
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = widths;
        layoutParams.width = widths;
        v.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // The licence and head image pickers use single selection without cropping; their upload
        // type codes 2 and 3 decide which field the returned URL lands in.
        if (v.getId() == R.id.iv_business_license) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isEnableCrop(false)
                    .isCompress(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            upFile(result, 2);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (v.getId() == R.id.btn_start_time) {
            // Hour-minute picker; only a confirmed time is written to the button, formatted as
            // HH:mm, so 9:05 becomes 09:05, and that button text is what upData sends as
            // startTime.
            new XPopup.Builder(this).asCustom(new TimePickerPopup(this).setMode(TimePickerPopup.Mode.HM).setTimePickerListener(new TimePickerListener() {
                @Override
                public void onTimeChanged(Date date) {

                }

                @Override
                public void onTimeConfirm(Date date, View v) {
                    btnStartTime.setText(DateUtil.format(date,"HH:mm"));
                }
            })).show();
        } else if (v.getId() == R.id.btn_end_time) {
            // Same picker for the closing time, whose button text becomes endTime.
            new XPopup.Builder(this).asCustom(new TimePickerPopup(this).setMode(TimePickerPopup.Mode.HM).setTimePickerListener(new TimePickerListener() {
                @Override
                public void onTimeChanged(Date date) {

                }

                @Override
                public void onTimeConfirm(Date date, View v) {
                    btnEndTime.setText(DateUtil.format(date,"HH:mm"));
                }
            })).show();
        } else if (v.getId() == R.id.iv_store_img) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .isEnableCrop(false)
                    .isCompress(true)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            upFile(result, 3);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else if (v.getId() == R.id.btn_commit) {
            upData();
        } else if (v.getId() == R.id.btn_location) {
            // The chosen place comes back through the launcher registered in initView.
            intentActivityResultLauncher.launch(new Intent(this, ChooseAddressActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the picker's cache directories when the screen is destroyed.
        super.onDestroy();
        // 清空所有缓存
        PictureCacheManager.deleteAllCacheDirFile(this);
    }

    /**
     * The type code means 1 for store photos, 2 for the business licence and 3 for the head image;
     * an empty selection only shows a toast and sends nothing.
     */
    public void upFile(List<LocalMedia> selectList, int type) {
        if (ObjectUtil.isEmpty(selectList)) {
            showToast("请上传图片");
            return;
        }
        // All selected files go in one batch request, and the response carries the list of
        // uploaded URLs that UpFilesBean parses.
        new InternetRequestUtils(this).post(null, selectList, "https://app-server.example/file/uploadFileBatch", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                UpFilesBean upFilesBean = new Gson().fromJson(response, UpFilesBean.class);
                List<String> data = upFilesBean.getData();
                // Types 2 and 3 take only the first URL because those pickers allow a single
                // image; type 1 replaces the whole photo list and rebuilds the grid so that the
                // adapter sees the new list.
                switch (type) {
                    case 1:
                        mediaList = data;
                        initImg1();
                        break;
                    case 2:
                        businessLicenseFront = data.get(0);
                        Glide.with(MyApp.getApplication()).load(businessLicenseFront).into(ivBusinessLicense);
                        break;
                    case 3:
                        headImage = data.get(0);
                        Glide.with(MyApp.getApplication()).load(headImage).into(ivStoreImg);
                        break;
                }


            }
        });
    }

    /**
     * Validation runs in this order: name, location, address, area, both times, responsible person
     * and phone, licence, head image, then photos, and the first gap shows its toast and returns.
     */
    private void upData() {
        if (ObjectUtil.isEmpty(etName.getText().toString())) {
            showToast("请输入门店名称");
            return;
        }
        if (ObjectUtil.isEmpty(latitude)) {
            showToast("请先选择定位");
            return;
        }
        if (ObjectUtil.isEmpty(etAddress.getText().toString())) {
            showToast("请输入门店地址");
            return;
        }
        if (ObjectUtil.isEmpty(etArea.getText().toString())) {
            showToast("请输入门店面积");
            return;
        }
        // Empty text on either time button blocks submission, and only a confirmed picker sets
        // that text.
        if (ObjectUtil.isEmpty(btnStartTime.getText().toString()) || ObjectUtil.isEmpty(btnEndTime.getText().toString())) {
            showToast("请选择门店营业时间");
            return;
        }
        if (ObjectUtil.isEmpty(etResponsible.getText().toString()) || ObjectUtil.isEmpty(etResponsiblePhone.getText().toString())) {
            showToast("请输入门店负责人和电话");
            return;
        }
        if (ObjectUtil.isEmpty(businessLicenseFront)) {
            showToast("请上传营业执照");
            return;
        }
        if (ObjectUtil.isEmpty(headImage)) {
            showToast("请上传门店头图");
            return;
        }
        if (ObjectUtil.isEmpty(mediaList)) {
            showToast("请上传门店照片");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("storeName", etName.getText().toString());
        params.put("address", etAddress.getText().toString());
        params.put("area", etArea.getText().toString());
        params.put("businessLicenseFront", businessLicenseFront);
        params.put("endTime", btnEndTime.getText().toString());
        params.put("startTime", btnStartTime.getText().toString());
        params.put("headImage", headImage);
        // Photos go as indexed keys, so three photos become images[0], images[1] and images[2].
        for (int i = 0; i < mediaList.size(); i++) {
            params.put("images[" + i + "]", mediaList.get(i));
        }
        params.put("lat", latitude);
        params.put("lon", longitude);
        params.put("responsible",etResponsible.getText().toString());
        params.put("responsiblePhone",etResponsiblePhone.getText().toString());
        // On success the screen closes; on failure the server message is shown and the form stays
        // filled in.
        new InternetRequestUtils(this).post(params, "https://app-server.example/StoreDoubleController/insertOrUpdateStoreDoubleBrand", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("提交成功");
                finish();
            }
        });
    }
}
