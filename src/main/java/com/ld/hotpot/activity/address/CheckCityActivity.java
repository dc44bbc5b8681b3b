/*
 * Three-step picker that walks province, then city, then area, using data parsed from the bundled
 * pca-code.json asset. getData parses the asset once into jsonBean. initCity then rebuilds the
 * names for the level held in type, using pPos and cPos chosen at earlier steps. A tap at level 0
 * or 1 stores the index, shows the name in a header and moves down one level. A tap at level 2
 * joins the three names and takes that area's code: with the caller's type "new" it starts
 * AddAddressActivity, otherwise it returns them as the result, and either way it finishes.
 */
package com.ld.hotpot.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.GetJsonDataUtil;
import com.google.gson.Gson;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.CityListBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CheckCityActivity extends BaseActivity {

    protected TextView tvPName;
    protected TextView tvCName;
    protected RecyclerView cityList;
    /**
     * Items parsed before any exception are kept. If nothing parsed, the province list is empty
     * and the empty view is shown.
     */
    ArrayList<CityListBean> jsonBean;
    /**
     * Names for the current level, in source order. The click listener indexes it by adapter
     * position, so it must be the same list the current adapter was built on.
     */
    List<String> cData;
    RBaseAdapter<String> adapter;
    /*0  省份
     *1  城市
     *2  地区*/
    int type = 0;
    /**
     * pPos and cPos are indices into jsonBean and into that province's city list. Each is only
     * valid after the step that sets it.
     */
    int pPos = 0;
    int cPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_city);
        actionbar.setCenterText("收货地址");
        initView();
        getData();

    }

    private void initView() {
        tvPName = findViewById(R.id.tv_p_name);
        tvCName = findViewById(R.id.tv_c_name);
        cityList = findViewById(R.id.city_list);
        // A one-column grid lays the names out as a plain vertical list.
        cityList.setLayoutManager(new GridLayoutManager(this, 1));
    }

    private void getData() {
        String json = new GetJsonDataUtil().getJson(this, "pca-code.json");
        jsonBean = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonBean.add(gson.fromJson(jsonArray.optJSONObject(i).toString(), CityListBean.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initCity();
    }

    private void initCity() {
        // Each step builds a new list and adapter and swaps them in, instead of changing the old
        // adapter's data.
        cData = new ArrayList<>();
        if (type == 0) {// 0  省份
            for (int i = 0; i < jsonBean.size(); i++) {
                cData.add(jsonBean.get(i).getName());
            }
        } else if (type == 1) {//1  城市
            for (int i = 0; i < jsonBean.get(pPos).getCity().size(); i++) {
                cData.add(jsonBean.get(pPos).getCity().get(i).getName());
            }
        } else if (type == 2) {
            for (int i = 0; i < jsonBean.get(pPos).getCity().get(cPos).getArea().size(); i++) {
                cData.add(jsonBean.get(pPos).getCity().get(cPos).getArea().get(i).getName());
            }
        }
        adapter = new RBaseAdapter<String>(R.layout.item_city1, cData) {
            @Override
            protected void convert(BaseViewHolder holder, String bean) {
                holder.setText(R.id.tv_city_name, bean);
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (type == 0) {
                    pPos = position;
                    tvPName.setText(cData.get(position));
                    tvPName.setVisibility(View.VISIBLE);
                    // Move down one level, then rebuild. Nothing here moves type back up, so a
                    // wrong choice means leaving the screen.
                    type++;
                    initCity();
                } else if (type == 1) {
                    cPos = position;
                    tvCName.setText(cData.get(position));
                    tvCName.setVisibility(View.VISIBLE);
                    type++;
                    initCity();
                } else {
                    // Callers must pass a "type" extra. The two launchers shown pass "new" and
                    // "edit".
                    if(getIntent().getStringExtra("type").equals("new")){
                        Intent intent = new Intent(CheckCityActivity.this,AddAddressActivity.class);
                        // The names are joined with no separator: a province "A", a city "B" and
                        // an area "C" give "ABC".
                        intent.putExtra("city",tvPName.getText().toString() + tvCName.getText().toString() + cData.get(position));
                        // position can index the area list directly, because cData was built from
                        // that same list in the same order.
                        intent.putExtra("areaCode",jsonBean.get(pPos).getCity().get(cPos).getArea().get(position).getCode());
                        intent.putExtra("addressId",getIntent().getStringExtra("addressId"));
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("city", tvPName.getText().toString() + tvCName.getText().toString() + cData.get(position));
                        intent.putExtra("areaCode",jsonBean.get(pPos).getCity().get(cPos).getArea().get(position).getCode());
                        setResult(RESULT_OK, intent);
                    }
                    // In the "new" flow the picker closes after starting the form, so going back
                    // from the form returns to the address list.
                    finish();
                }

            }
        });
        adapter.setEmptyView(getEmpeyViews("暂无数据"));
        cityList.setAdapter(adapter);
    }
}
