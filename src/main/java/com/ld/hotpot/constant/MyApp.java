/*
 * In onCreate the application stores itself in a static field, then sets up logging, the shared
 * HTTP client and the pull-to-refresh defaults. Activities add and remove themselves in the one
 * list held by its ActivityManage, and exitApp and removeActivity(Class) finish activities from
 * that list. The static getters only work after onCreate has run, and initVer, which needs the
 * stored instance, is started separately later.
 */
package com.ld.hotpot.constant;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.obvotra.glib.utils.SharedUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.tencent.bugly.Bugly;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The application: starts the SDKs and the HTTP client, and keeps the stack of open activities.
 */
public class MyApp extends Application {
    /**
     * Set once in onCreate; it is null before that.
     */
    private static MyApp application;
    private final ActivityManage activityManage = new ActivityManage();

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the rest so that any code run during setup can already reach the instance.
        application = this;
        // Cleared first so that a re-created application (as under tests) does not log twice.
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter());
        initHttp();
        // Pull-to-refresh and autoRefresh() only start a refresh when the layout has a header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new RefreshHeaderWrapper(new ProgressBar(context)));
        // Load-more likewise needs a footer.
        // It also takes the "no more data" mark, which the lists set on a short page.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterWrapper(new ProgressBar(context)) {
            @Override
            public boolean setNoMoreData(boolean noMoreData) {
                // Answers true and makes no other change to the footer.
                return true;
            }
        });
    }

    private void initHttp() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The system property hotpot.server (e.g. http://127.0.0.1:8080), read at each request,
        // sends it to that server with the request's own path (runs of slashes made one) and query.
        // Unset, URLs are used unchanged.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            String server = System.getProperty("hotpot.server");
            if (TextUtils.isEmpty(server)) {
                return chain.proceed(request);
            }
            HttpUrl target = HttpUrl.parse(server);
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .encodedPath(request.url().encodedPath().replaceAll("/{2,}", "/"))
                    .build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
        // Installs the client globally, so every OkHttpUtils request passes through the
        // interceptor above.
        OkHttpUtils.initClient(builder.build());
    }

    public static MyApp getApplication() {
        return application;
    }

    /**
     * Reads through the stored instance, so it needs onCreate to have run.
     */
    public static ActivityManage getActivityManage() {
        return application.activityManage;
    }

    /**
     * There is no duplicate check; an activity added twice stays listed after one removal, since
     * remove drops only the first match.
     */
    public void addActivity(Activity activity) {
        activityManage.activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityManage.activities.remove(activity);
    }

    public void exitApp() {
        activityManage.finishAll();
    }

    /**
     * Starts Bugly with its upgrade module, which the version button in settings checks. Called
     * once the agreement has been accepted.
     */
    public static void initVer() {
        // Uses the stored instance, so it only works after onCreate.
        Bugly.init(application, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Logged in while the token saved at login is stored.
     */
    public static boolean isLogin(Context context) {
        // A null token and an empty token both count as logged out.
        return !TextUtils.isEmpty(SharedUtils.getToken(context));
    }

    public static class ActivityManage {
        private final List<Activity> activities = new ArrayList<>();

        public void finishAll() {
            // Loops over a copy so the list can change while activities finish without breaking
            // the iteration.
            for (Activity activity : new ArrayList<>(activities)) {
                activity.finish();
            }
            // The list is emptied at once, before the activities are actually destroyed.
            activities.clear();
        }

        /**
         * Finishes every open activity of this class.
         */
        public void removeActivity(Class<?> cls) {
            for (Activity activity : new ArrayList<>(activities)) {
                // An exact class match, so subclasses of cls are left open.
                if (activity.getClass() == cls) {
                    activity.finish();
                    // Dropped from the list right away, so a later finishAll will not finish it
                    // again.
                    activities.remove(activity);
                }
            }
        }
    }
}
