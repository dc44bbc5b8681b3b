/*
 * Parses a bundled province/city/area JSON asset into cached lists and answers region lookups from
 * them, and also provides screen-size and dp conversion helpers, image-size parsing and styling
 * for follow buttons and like icons. The region data flows one way: getInstance loads the asset
 * text into jsonString, then getAllProvince or getAllCity parse it once into static lists, and the
 * lookup methods walk the province list. All state is static and shared by every caller, so
 * getInstance must have run before any region method is used.
 */
package com.ld.hotpot;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.google.gson.Gson;
import com.ld.hotpot.bean.CityListBean;
import com.ld.hotpot.constant.MyApp;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyUtil {
    /**
     * Created lazily by getInstance with double-checked locking; the instance holds no state of
     * its own.
     */
    static MyUtil mInstance;
    /**
     * Raw asset text, filled by getInstance; it stays null until then.
     */
    static String jsonString;
    static List<CityListBean> provinceList;
    static List<CityListBean.CityBean> cityList;

    public static MyUtil getInstance() {
        if (mInstance == null) {
            synchronized (MyUtil.class) {
                if (mInstance == null) {
                    mInstance = new MyUtil();
                }
            }
        }
        // Checked on every call rather than only at creation, so a read that produced an empty
        // string is retried the next time.
        if (jsonString == null || jsonString.equals("")) {
            jsonString = MyUtil.getJson(MyApp.getApplication(), "pca-code.json");
        }
        return mInstance;
    }

    /**
     * 生成省对象列表
     */
    public static List<CityListBean> getAllProvince() {
        // The null check caches the list after the first call; if parsing throws, the empty or
        // partly filled list stays cached and is returned without retrying.
        if (provinceList == null) {
            provinceList = new ArrayList<>();
            try {
                JSONArray provinceArray = new JSONArray(jsonString);
                Gson gson = new Gson();
                for (int i = 0; i < provinceArray.length(); i++) {
                    CityListBean bean = gson.fromJson(provinceArray.optJSONObject(i).toString(), CityListBean.class);
                    provinceList.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return provinceList;
    }

    /**
     * Flattens the cities of every province into one list, in asset order, cached like the
     * province list.
     */
    public static List<CityListBean.CityBean> getAllCity() {
        if (cityList == null) {
            cityList = new ArrayList<>();
            try {
                JSONArray provinceArray = new JSONArray(jsonString);
                Gson gson = new Gson();
                for (int i = 0; i < provinceArray.length(); i++) {
                    CityListBean bean = gson.fromJson(provinceArray.optJSONObject(i).toString(), CityListBean.class);
                    cityList.addAll(bean.getCity());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return cityList;
    }

    /**
     * 根据省获取市
     */
    public static List<CityListBean.CityBean> getCityByProvince(String cCode) {
        // Returned only when no province code matches, so callers get an empty list instead of
        // null.
        List<CityListBean.CityBean> cl = new ArrayList<>();
        List<CityListBean> pl = getAllProvince();
        for (int i = 0; i < pl.size(); i++) {
            if (pl.get(i).getCode().equals(cCode)) {
                return pl.get(i).getCity();
            }
        }
        return cl;
    }

    /**
     * 根据市获取区
     */
    public static List<CityListBean.CityBean.AreaBean> getAreaByCity(String cCode) {
        // Searches every city of every province and returns the first city whose code matches.
        List<CityListBean.CityBean.AreaBean> al = new ArrayList<>();
        List<CityListBean> pl = getAllProvince();
        for (int i = 0; i < pl.size(); i++) {
            List<CityListBean.CityBean> cl = pl.get(i).getCity();
            for (int j = 0; j < cl.size(); j++) {
                if (cl.get(j).getCode().equals(cCode)) {
                    return cl.get(j).getArea();
                }
            }
        }
        return al;
    }

    /**
     * Same search as getAreaByCity, but collects only the area names into a new list.
     */
    public static List<String> getAreaNameByCity(String cCode) {
        List<String> al = new ArrayList<>();
        List<CityListBean> pl = getAllProvince();
        for (int i = 0; i < pl.size(); i++) {
            List<CityListBean.CityBean> cl = pl.get(i).getCity();
            for (int j = 0; j < cl.size(); j++) {
                if (cl.get(j).getCode().equals(cCode)) {
                    for (int k = 0; k < cl.get(j).getArea().size(); k++) {
                        al.add(cl.get(j).getArea().get(k).getName());
                    }
                    return al;
                }
            }
        }
        return al;
    }

    /**
     * 读取文件
     */
    public static String getJson(Context context, String fileName) {
        // Lines are joined with no separator, which is harmless for JSON; an IOException returns
        // whatever was read, possibly an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Scales an image of ratio radioW:radioH to the screen width minus padding on both sides.
     * Example at density 2 on a 1080 px screen: padding 15 dp is 30 px, so the width is 1020;
     * 345:150 becomes 690:300 px, and 1020 / 690 * 300 = 443.
     */
    public static int getHeight(Activity activity, float paddingL, float radioW, float radioH) {
        float padding = MyUtil.dip2px(activity, paddingL);
        float imgW = MyUtil.dip2px(activity, radioW);
        float imgH = MyUtil.dip2px(activity, radioH);
        float windowWidth = MyUtil.getWindowWidth(activity) - padding * 2;
        float h = windowWidth / imgW * imgH;
        Logger.d("windowWidth = " + windowWidth);
        Logger.d("h = " + h);
        return (int) h;
    }

    public static int getColumnImgHeight(Activity activity, float paddingL, float columns, float imgW, float imgH) {
        float padding = MyUtil.dip2px(activity, paddingL);
        // Padding is subtracted once here, not doubled as in getHeight; the remaining width is
        // split evenly over the columns before the ratio is applied.
        float windowWidth = MyUtil.getWindowWidth(activity) - padding;
        return (int) (windowWidth / columns / imgW * imgH);
    }

    public static int getImgHeight(String url) {
        // Expects a comma-separated string whose third segment is "h_" plus the height, so
        // "x,w_300,h_200" gives 200; a non-number falls back to 1, but fewer than three segments
        // throws before the try.
        String s = url.split(",")[2].replaceAll("h_", "");
        int h;
        try {
            h = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            h = 1;
        }
        return h;
    }

    public static int getImgWidth(String url) {
        // Reads the second segment, "w_" plus the width, with the same fallback of 1.
        String s = url.split(",")[1].replaceAll("w_", "");
        int w;
        try {
            w = Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            w = 1;
        }
        return w;
    }

    public static int getWindowHeight(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Splits the screen width, less 40 dp, into three equal parts with integer division; at
     * density 3 on 1080 px that is (1080 - 120) / 3 = 320.
     */
    public static int getWeight(Activity activity) {
        int windowWidth = MyUtil.getWindowWidth(activity);
        Logger.d("windowWidth = " + windowWidth);
        int w = windowWidth - dip2px(activity, 40);
        Logger.d("w = " + w);
        w = w / 3;
        Logger.d("getWeight = " + w);
        return w;
    }


    public static int getWindowWidth(Activity activity) {
        WindowManager wm = activity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * A state of 0 hides the button, 2 shows the outlined "followed" style, and every other value
     * shows the filled "follow" style.
     */
    public static void initFollowBtn(RoundTextView rv, int isUserCollection) {
        RoundViewDelegate delegate = rv.getDelegate();
        if (isUserCollection == 0) {
            rv.setVisibility(View.GONE);
        } else if (isUserCollection == 2) {
            rv.setVisibility(View.VISIBLE);
            delegate.setBackgroundColor(Color.WHITE);
            delegate.setStrokeColor(0xFFd6d6d6);
            rv.setTextColor(0xFF666666);
            rv.setText("已关注");
        } else {
            rv.setVisibility(View.VISIBLE);
            delegate.setBackgroundColor(0xFFff7437);
            delegate.setStrokeColor(0xFFff7437);
            rv.setTextColor(Color.WHITE);
            rv.setText("关注");
        }
    }

    /**
     * Same three states as initFollowBtn, with a translucent "followed" style for use on coloured
     * backgrounds.
     */
    public static void initFollowBtn2(RoundTextView rv, int isUserCollection) {
        RoundViewDelegate delegate = rv.getDelegate();
        if (isUserCollection == 0) {
            rv.setVisibility(View.GONE);
        } else if (isUserCollection == 2) {
            rv.setVisibility(View.VISIBLE);
            delegate.setBackgroundColor(0x33ffffff);
            delegate.setStrokeColor(0x33ffffff);
            rv.setTextColor(Color.WHITE);
            rv.setText("已关注");
        } else {
            rv.setVisibility(View.VISIBLE);
            delegate.setBackgroundColor(0xffffb600);
            delegate.setStrokeColor(0xffffb600);
            rv.setTextColor(Color.WHITE);
            rv.setText("关注");
        }
    }

    /**
     * Only 1 selects the yzan image; any other value, including 0, gives zan.
     */
    public static int getZanImage(int isLike) {
        if (isLike == 1) {
            return R.mipmap.yzan;
        } else {
            return R.mipmap.zan;
        }

    }
}
