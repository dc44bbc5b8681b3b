/*
 * Hosts the app's bottom-tab screen: four tab fragments share one container, and clicks on the
 * tabs change which one is visible, while the centre buttons open FoodActivity. onCreate registers
 * on the event bus, binds the views and shows the "main" tab. It then hands off to the permission
 * dispatcher, which calls location() either at once or after the permission flow. A single AMap
 * fix is saved to shared preferences under "lat", "lon", "citys", "cityCode" and "addressDetail".
 * Fragments are created on first use and kept in mFragmentList, so later switches only hide and
 * show them.
 */
package com.ld.hotpot.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.ld.hotpot.R;
import com.ld.hotpot.activity.food.FoodActivity;
import com.ld.hotpot.base.BaseActivity;
import com.ld.hotpot.constant.MyApp;
import com.ld.hotpot.fragment.FragmentDam;
import com.ld.hotpot.fragment.FragmentMain;
import com.ld.hotpot.fragment.FragmentMsg;
import com.ld.hotpot.fragment.FragmentUser;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.PermissionRequest;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    protected FrameLayout flContext;
    protected RadioButton rbMain;
    public RadioButton btnCate;
    protected View btnYx;
    protected RadioButton btnStore;
    protected RadioButton btnUser;
    protected ImageView btnCenter;
    /**
     * Every tab fragment created so far. hide() walks this list, so a fragment added without going
     * into it would stay visible under the others.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tag of the tab last passed to showFragment.
     */
    String tags;
    /**
     * Shared by hide() and showFragment(). Each one overwrites it with a new transaction before
     * using it.
     */
    FragmentTransaction transaction;
    /**
     * setContentView must run before showFragment, because the first fragment is added into
     * R.id.fl_context from this layout. The permission check runs last.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        setNoTitle();
        super.setContentView(R.layout.activity_main);
        initView();
        showFragment("main");
        MainActivityPermissionsDispatcher.locationWithPermissionCheck(this);
    }

    /**
     * The body is empty and has no super call, so nothing is put into the bundle, including the
     * fragment manager's state.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hides every known tab, then shows the one for tags, creating it and adding it under that tag
     * on first use. For example, the first tap on the user tab adds a FragmentUser tagged "user";
     * a later tap finds it by that tag and only shows it. An unknown tag with no existing fragment
     * adds nothing, so every tab stays hidden.
     */
    public void showFragment(String tags) {
        this.tags = tags;
        hide();
        transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tags);
        if (fragment == null) {
            if ("main".equals(tags)) {
                fragment = new FragmentMain();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if ("dam".equals(tags)) {
                fragment = new FragmentDam();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if ("msg".equals(tags)) {
                fragment = new FragmentMsg();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            } else if ("user".equals(tags)) {
                fragment = new FragmentUser();
                mFragmentList.add(fragment);
                transaction.add(R.id.fl_context, fragment, tags);
            }

        } else {
            transaction.show(fragment);
        }
        // Every tab except "user" gets a white status bar with dark icons. "user" gets the ff47
        // colour with light icons.
        boolean whiteBar = !"user".equals(tags);
        ImmersionBar.with(this).navigationBarColor(R.color.black_eb).statusBarColor(whiteBar ? R.color.white : R.color.ff47).statusBarDarkFont(whiteBar).init();
        // A state-loss commit lets a tab switch go through even after the activity state has been
        // saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Commits its own hide transaction before showFragment begins the separate transaction that
     * shows the tab.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }


    /**
     * Time of the last back press that showed the exit toast. It starts at zero, so the first
     * press always shows the toast.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two presses less than 2000 ms apart exit the app. Presses at 10000 and 11500 exit.
        // Presses at 10000 and 12500 only show the toast again and restart the window. The back
        // key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(getString(R.string.main_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                MyApp.getApplication().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        try {
            // Results go only to the "main" fragment. If that fragment was never added, the lookup
            // gives null and the exception is caught. The activity's own handling still runs
            // afterwards.
            getSupportFragmentManager().findFragmentByTag("main").onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Selected tab: 1 for main, 2 for dam, 4 for user. The msg tab leaves it unchanged.
     */
    int tabNum = 1;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_main) {
            tabNum = 1;
            showFragment("main");
        } else if (v.getId() == R.id.btn_cate) {
            tabNum = 2;
            showFragment("dam");
        } else if (v.getId() == R.id.btn_center) {
            // Both btn_center and btn_yx open FoodActivity without changing the selected tab.
            startActivity(FoodActivity.class);
        } else if (v.getId() == R.id.btn_store) {
            showFragment("msg");
        } else if (v.getId() == R.id.btn_user) {
            tabNum = 4;
            showFragment("user");
        } else if (v.getId() == R.id.btn_yx) {
            startActivity(FoodActivity.class);
        }
    }


    /**
     * Each button sends its clicks to onClick, with this activity as the listener.
     */
    private void initView() {
        flContext = findViewById(R.id.fl_context);
        rbMain = findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnUser = findViewById(R.id.btn_user);
        btnUser.setOnClickListener(this);
        btnCenter = findViewById(R.id.btn_center);
        btnCenter.setOnClickListener(this);
        btnCate = findViewById(R.id.btn_cate);
        btnCate.setOnClickListener(this);
        btnStore = findViewById(R.id.btn_store);
        btnStore.setOnClickListener(this);
        btnYx = findViewById(R.id.btn_yx);
        btnYx.setOnClickListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
        // Stops the location client and releases its service and listener.
        if (mlocationClient != null) mlocationClient.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe
    public void onEvent(Event<String> event) {
    }


    /**
     * Shown when the system says a rationale is due. Confirm calls request.proceed() to ask again;
     * cancel calls request.cancel(), which leads to the denial toast.
     */
    void showRationaleForLocation(final PermissionRequest request) {
        new XPopup
                .Builder(this)
                .asConfirm(null, "应用需获取定位权限用于获取当前所在城市", "取消", "立即开启", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        request.proceed();
                    }
                }, new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        request.cancel();
                    }
                }, false)
                .show();
    }

    /**
     * Same toast as showNeverAskForLocation, so both denial paths look alike to the user.
     */
    void showDeniedForLocation() {
        showToast("权限被拒绝,暂无法定位");
    }

    /**
     * Reached when the permission is denied and the system no longer offers a rationale.
     */
    void showNeverAskForLocation() {
        showToast("权限被拒绝,暂无法定位");
    }


    /**
     * Created only in location(), so it stays null if the permission is never granted; onDestroy
     * checks for that.
     */
    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Called only once the location permission is held. Builds a high-accuracy, one-time request
     * with this activity as the listener and starts it. The result arrives in onLocationChanged.
     */
    public void location() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //只是为了获取当前位置，所以设置为单次定位
        mLocationOption.setOnceLocation(true);
        //设置持续定位的间隔目前设置为半分钟
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(30 * 1000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }


    /**
     * Last successful fix. A failed fix leaves it unchanged.
     */
    AMapLocation aMapLocation;

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result is ignored. On success, each value is stored as a string, so latitude 30.5
        // is saved as "30.5". On failure only the code, the info and the detail are logged, and
        // earlier saved values stay in place.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SharedUtils.saveData(MainActivity.this, "lat", String.valueOf(latitude));
                SharedUtils.saveData(MainActivity.this, "lon", String.valueOf(longitude));
                SharedUtils.saveData(MainActivity.this, "citys", amapLocation.getCity());
                SharedUtils.saveData(MainActivity.this, "cityCode", amapLocation.getAdCode());
                Logger.d("-----定位成功" + amapLocation.toString());
                SharedUtils.saveData(MainActivity.this, "addressDetail", amapLocation.getAoiName());
                updateArea(amapLocation.getAdCode());
                aMapLocation = amapLocation;
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Logger.d("定位失败 --- location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Logger.d("-----定位失败" + amapLocation.getLocationDetail());
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which either starts location or shows a denial
        // toast.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void updateArea(String adCode) {
    }
}
