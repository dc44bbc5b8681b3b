/*
 * Pull-to-refresh list of the user's saved addresses. getData posts the page number, parses the
 * reply into AddressListBean and builds a new adapter whose rows carry edit, delete and select
 * buttons. Edit opens AddAddressActivity with that row as JSON, and select hands the row back as
 * the result, but only when the screen was started with a "type" extra. "New address" opens
 * CheckCityActivity in "new" mode. After the first pause, every onResume resets to page 1 and
 * refreshes, so changes made on the screens opened from here show up.
 */
package com.ld.hotpot.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BasePullActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.AddressListBean;
import com.ld.hotpot.uitls.InternetRequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressActivity extends BasePullActivity {

    /**
     * Replaced on each successful load. del indexes it by the tapped row's position.
     */
    List<AddressListBean.DataBean> dataList = new ArrayList<>();
    RBaseAdapter<AddressListBean.DataBean> adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // Load-more is off, so only the page that page points to is fetched, and onResume sets
        // that back to 1.
        ptrlList.setEnableLoadMore(false);
        actionbar.setCenterText("收货地址管理");
        actionbar.setRightText("新建地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressActivity.this, CheckCityActivity.class);
                intent.putExtra("type","new");
                // The empty id travels through CheckCityActivity to AddAddressActivity, where an
                // empty id means a new address.
                intent.putExtra("addressId","");
                startActivity(intent);
            }
        });
    }

    @Override
    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page", "" + page);
        new InternetRequestUtils(this).post(map, "https://api.example/user/address/selectUserAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                // The refresh indicator is closed only if a pull or autoRefresh started it. The
                // first load from onCreate is a direct call, so it has nothing to close.
                if (ptrlList.isRefreshing()) ptrlList.finishRefresh(false);
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                if (ptrlList.isRefreshing()) ptrlList.finishRefresh(true);
                AddressListBean bean =  new Gson().fromJson(result,AddressListBean.class);
                dataList = bean.getData();
                // A new adapter is built on every load instead of updating the old one, so the
                // rows always show the latest dataList.
                adapter = new RBaseAdapter<AddressListBean.DataBean>(R.layout.item_address,dataList) {
                    @Override
                    protected void convert(BaseViewHolder holder, AddressListBean.DataBean bean) {
                        holder.setText(R.id.tv_name,bean.getName());
                        holder.setText(R.id.tv_phone,bean.getPhone());
                        holder.setText(R.id.tv_city,bean.getAddressName());
                        holder.setText(R.id.tv_address,bean.getAddress());

                        holder.getView(R.id.btn_edit).setOnClickListener(v->{//修改地址
                            Intent intent = new Intent(AddressActivity.this, AddAddressActivity.class);
                            intent.putExtra("addInfo", new Gson().toJson(bean));
                            startActivity(intent);
                        });

                        holder.getView(R.id.btn_del).setOnClickListener(v -> {
                            // The layout position is read at tap time, so it reflects the row's
                            // current place rather than its place when it was bound.
                            del(holder.getLayoutPosition());
                        });

                        holder.getView(R.id.btn_item).setOnClickListener(v -> {
                            // A non-empty "type" extra marks the screen as opened to pick an
                            // address. Without it, a tap on the row body does nothing.
                            if(!ObjectUtils.isEmpty(getIntent().getStringExtra("type"))){
                                Intent intent = new Intent();
                                intent.putExtra("addInfo",new Gson().toJson(bean));
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }
                };
                setAdapter(adapter, 1);
            }
        });
    }

    /**
     * Removes the row locally only after the server confirms. The entry tapped is removed wherever
     * it stands by then, since another reply may have shifted the rows.
     */
    private void del(int i) {
        // i must be a valid index into dataList at the moment of the tap.
        AddressListBean.DataBean item = dataList.get(i);
        Map<String, String> map = new HashMap<>();
        map.put("id", item.getId());
        new InternetRequestUtils(this).post(map, "https://api.example/user/address/delAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                adapter.remove(item);
                showToast("删除成功");
            }
        });

    }

    /**
     * Sends the row's id as addressId. On success it triggers autoRefresh, which reloads the list
     * through getData.
     */
    private void setDefault(int i) {

        Map<String, String> map = new HashMap<>();
        map.put("addressId", dataList.get(i).getId());
        new InternetRequestUtils(this).post(map, "https://api.example/user/address/setDefaultAddress", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int errorCode, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(String result) {
                ptrlList.autoRefresh();
            }
        });

    }

    /**
     * Stays false until the first pause, so the first onResume after onCreate does not start a
     * second load on top of getData.
     */
    boolean isPlayResume = false;
    @Override
    public void onResume() {
        super.onResume();
        if(isPlayResume){
            // Resetting to page 1 before autoRefresh makes the reload start from the first page.
            page =1;
            ptrlList.autoRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPlayResume = true;
    }
}
