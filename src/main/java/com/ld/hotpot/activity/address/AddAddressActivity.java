/*
 * Form screen that creates or updates one delivery address. It is pre-filled either from a whole
 * address passed as JSON in the "addInfo" extra, when editing, or from the "city" and "areaCode"
 * extras, when it is reached from the city picker for a new address. Tapping the city field
 * reopens CheckCityActivity in "edit" mode for a result, and onActivityResult writes the chosen
 * text and area code back. upData validates the fields, builds the form map and posts it to the
 * add or the update endpoint, depending on whether addressId is empty.
 */
package com.ld.hotpot.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.hutool.core.util.ObjectUtil;

import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.bean.AddressListBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    protected TextView btnCity;
    protected EditText etDetail;
    protected EditText etName;
    protected EditText etPhone;
    protected EditText etYb;
    protected CheckBox cbDefault;
    protected TextView btnSave;
    /**
     * Set from the edited address, from the intent extras or from the picker result, and posted as
     * it is, so it stays null if none of these supplied it.
     */
    String areaCode;
    String addressId;//保存地址id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_address);
        actionbar.setCenterText("收货地址");
        initView();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_city) {
            Intent intent = new Intent(this, CheckCityActivity.class);
            intent.putExtra("type","edit");
            // The request code 123 must match the check in onActivityResult, and CheckCityActivity
            // only answers with setResult when its type extra is not "new".
            startActivityForResult(intent, 123);
        } else if (v.getId() == R.id.cb_default) {

        } else if (v.getId() == R.id.btn_save) {
            upData();
        }
    }

    private void initView() {
        btnCity = findViewById(R.id.btn_city);
        btnCity.setOnClickListener(this);
        etDetail = findViewById(R.id.et_detail);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etYb = findViewById(R.id.et_yb);
        cbDefault = findViewById(R.id.cb_default);
        cbDefault.setOnClickListener(this);
        btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);
        btnCity.setText(getIntent().getStringExtra("city"));
        addressId = getIntent().getStringExtra("addressId");
        String addInfo = getIntent().getStringExtra("addInfo");
        // ObjectUtil.isEmpty treats null and "" alike, so a missing "addInfo" extra takes the else
        // branch.
        if(!ObjectUtil.isEmpty(addInfo)){
            AddressListBean.DataBean bean =  new Gson().fromJson(addInfo,AddressListBean.DataBean.class);
            btnCity.setText(bean.getAddressName());
            areaCode = bean.getAreaCode();
            etName.setText(bean.getName());
            etPhone.setText(bean.getPhone());
            etYb.setText(bean.getPostCode());
            etDetail.setText(bean.getAddress());
            // The bean's id overrides any "addressId" extra, so saving from this branch goes to
            // the update endpoint.
            addressId = bean.getId();
        }else {
            areaCode = getIntent().getStringExtra("areaCode");
            btnCity.setText(getIntent().getStringExtra("city"));
        }
    }

    private void upData() {
        // Checks run in the order name, phone, detail, and the first empty one shows a toast and
        // stops. The postcode is not checked, and a value of only spaces passes these checks but
        // is trimmed to "" when sent.
        if (TextUtils.isEmpty(etName.getText().toString())) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(etDetail.getText().toString())) {
            showToast("请输入详细地址");
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("address", etDetail.getText().toString().trim());
        map.put("areaCode", areaCode);
        map.put("name", etName.getText().toString().trim());
        map.put("phone", etPhone.getText().toString().trim());
        map.put("postCode", etYb.getText().toString().trim());
        // The id is sent only when editing, which matches the endpoint choice below.
        if (!ObjectUtil.isEmpty(addressId))
            map.put("id", addressId);
        // A checked box sends "0" and an unchecked box sends "1".
        map.put("isDefault", cbDefault.isChecked() ? "0" : "1");
        map.put("userId", SharedUtils.getData(this, "userId"));
        // The same emptiness test picks the endpoint: a null or "" addressId adds a new address,
        // and anything else updates it.
        new InternetRequestUtils(this).post(map,
                ObjectUtil.isEmpty(addressId) ? "https://api.example/user/address/addAddress"
                        : "https://api.example/user/address/updateAddress"
                , new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int errorCode, String message) {
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String result) {
                        showToast("提交成功");
                        // Closing here returns to the address list, which reloads in onResume
                        // because it was paused while this screen was open.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker sends no RESULT_OK, so the earlier city text and areaCode are
        // kept.
        if (resultCode == RESULT_OK && requestCode == 123) {
            btnCity.setText(data.getStringExtra("city"));
            areaCode = data.getStringExtra("areaCode");
        }
    }
}
