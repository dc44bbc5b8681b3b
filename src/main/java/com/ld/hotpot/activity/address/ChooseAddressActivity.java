/*
 * Drives a three-level drill-down in one RecyclerView: province names first, then the chosen
 * province's cities, then the chosen city's areas, and a tap on an area opens a detail-address
 * prompt. The province and city fields record how far the user has gone, and pick reads them to
 * decide which level a tap belongs to. Each level installs a new adapter through showList, so a
 * tap position always indexes the list just shown.
 */
package com.ld.hotpot.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvotra.glib.utils.SharedUtils;
import com.ld.hotpot.MyUtil;
import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.base.RBaseAdapter;
import com.ld.hotpot.bean.CityListBean;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks province, city and area from pca-code.json, then asks for the detail address and returns
 * province, city, area, longitude, latitude and address to the caller.
 */
public class ChooseAddressActivity extends BaseActivity {
    protected TextView tvPName;
    protected TextView tvCName;
    protected RecyclerView cityList;
    List<CityListBean> provinceList;
    /**
     * Null until the first tap. Nothing in this screen clears it, so the user cannot step back up
     * a level.
     */
    CityListBean province;
    CityListBean.CityBean city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_check_city);
        actionbar.setCenterText("选择地址");
        tvPName = findViewById(R.id.tv_p_name);
        tvCName = findViewById(R.id.tv_c_name);
        cityList = findViewById(R.id.city_list);
        cityList.setLayoutManager(new GridLayoutManager(this, 1));
        MyUtil.getInstance();
        provinceList = MyUtil.getAllProvince();
        List<String> names = new ArrayList<>();
        for (CityListBean p : provinceList) {
            names.add(p.getName());
        }
        showList(names);
    }

    /**
     * Each call replaces the whole adapter, and every tap on it goes to pick with its position in
     * this list.
     */
    private void showList(List<String> names) {
        RBaseAdapter<String> adapter = new RBaseAdapter<String>(R.layout.item_city1, names) {
            @Override
            protected void convert(BaseViewHolder holder, String bean) {
                holder.setText(R.id.tv_city_name, bean);
            }
        };
        adapter.setOnItemClickListener((adapter1, view, position) -> pick(position));
        cityList.setAdapter(adapter);
    }

    /**
     * Example: a first tap at 2 stores provinceList[2] and lists its cities; a tap at 0 then
     * stores its first city and lists that city's areas; the next tap takes the area name and
     * opens the prompt.
     */
    private void pick(int position) {
        List<String> names = new ArrayList<>();
        if (province == null) {
            province = provinceList.get(position);
            tvPName.setText(province.getName());
            tvPName.setVisibility(View.VISIBLE);
            for (CityListBean.CityBean c : province.getCity()) {
                names.add(c.getName());
            }
            showList(names);
        } else if (city == null) {
            city = province.getCity().get(position);
            tvCName.setText(city.getName());
            tvCName.setVisibility(View.VISIBLE);
            for (CityListBean.CityBean.AreaBean a : city.getArea()) {
                names.add(a.getName());
            }
            showList(names);
        } else {
            String area = city.getArea().get(position).getName();
            // Only confirming sets a result. Dismissing the prompt leaves the area list showing,
            // with province and city still chosen.
            new XPopup.Builder(this).asInputConfirm("详细地址", null, null, "请输入详细地址", text -> {
                Intent intent = new Intent();
                intent.putExtra("province", province.getName());
                intent.putExtra("city", city.getName());
                intent.putExtra("area", area);
                // The coordinates are the last location fix that the main screen stored.
                intent.putExtra("longitude", SharedUtils.getData(this, "lon"));
                intent.putExtra("latitude", SharedUtils.getData(this, "lat"));
                // The parts are joined with no separator: names A, B, C and text D give ABCD.
                intent.putExtra("address", province.getName() + city.getName() + area + text);
                setResult(RESULT_OK, intent);
                finish();
            }).show();
        }
    }
}
