/*
 * HTTP helper tied to one Activity that sends JSON POSTs, form POSTs, multipart uploads and signed
 * GETs through LecoOkHttpUtil builders. Each request adds a token header when a stored token
 * exists and runs asynchronously. Failures always go through error(). The Map JSON POST and the
 * GET pass the raw body straight to ApiResule.onSuccess. The other requests go through success(),
 * which reads the response code and also handles sign-out on 401. Signing sorts the parameter
 * keys, joins keys and values, appends a suffix and hashes the result with SHA-256.
 */
package com.ld.hotpot.uitls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ObjectUtils;
import com.obvotra.glib.bean.BaseDataBean;
import com.obvotra.glib.utils.LecoOkHttpUtil;
import com.obvotra.glib.utils.SharedUtils;
import com.google.gson.Gson;
import com.ld.hotpot.activity.login.LoginActivity;
import com.ld.hotpot.constant.MyApp;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.core.BasePopupView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

/*
 说明：这里表示请求返回的大致逻辑，实际不同情况做相应的调整
 */
public class InternetRequestUtils {
    /**
     * The context is used for the token lookup, the login redirect and the guard at the top of
     * success and error. When it is null, those two return without calling the callback.
     */
    Activity context;
    LecoOkHttpUtil httpUtil;
    BasePopupView popupView;
    Dialog loading;
    public InternetRequestUtils(Activity context){
        this.context=context;
    }

    /**
     * Serialises the map with fastjson as the request body. The response skips success(), so
     * neither the code check nor closeProgressDialog runs for it. The returned builder has already
     * been executed.
     */
    public com.zhy.http.okhttp.builder.PostStringBuilder postJson(Map<String, Object> params, String url, final ApiResule apiResule){
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        // The caller's map is modified in place and any existing "channel" entry is overwritten. A
        // map that cannot be modified would throw here.
        params.put("channel","5");
        httpUtil=new LecoOkHttpUtil();
        PostStringBuilder  builder=LecoOkHttpUtil.postString()
                .content(JSON.toJSONString(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url);

        String token = SharedUtils.getToken(context);
        // The header is added only when the stored token is non-empty, so requests made before
        // login go out without it.
        if(!ObjectUtils.isEmpty(token)){
            builder.addHeader("token", token);

        }

        Logger.d("post-json-params = "+ JSON.toJSONString(params));
        // execute is asynchronous: the method returns at once, and one of the callbacks runs
        // later.
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url,apiResule);

            }

            @Override
            public void onResponse(String response, int id) {
                apiResule.onSuccess(response);
                Logger.d("onResponse " + url + " ; response = " + response);
            }
        });
        return builder;
    }

    /**
     * The string is sent as the body without changes, and no "channel" field is added. The
     * response goes through success().
     */
    public com.zhy.http.okhttp.builder.PostStringBuilder postJson(String params, String url, final ApiResule apiResule){
        showProgressDialog();

        httpUtil=new LecoOkHttpUtil();
        PostStringBuilder  builder=LecoOkHttpUtil.postString()
                .content(params)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url);

        String token = SharedUtils.getToken(context);
        if(!ObjectUtils.isEmpty(token)){
            builder.addHeader("token", token);

        }
        Logger.d("post jsonString =  "+params);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url,apiResule);

            }

            @Override
            public void onResponse(String response, int id) {
                success(response,apiResule);
                Logger.d("onResponse " + url);
            }
        });
        return builder;
    }

    /**
     * Plain form POST with no "channel" field. Null or empty values are sent as empty strings, so
     * every key in the map is sent.
     */
    public com.zhy.http.okhttp.builder.PostFormBuilder post(Map<String, String> params, String url, final ApiResule apiResule){
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        httpUtil=new LecoOkHttpUtil();
        com.zhy.http.okhttp.builder.PostFormBuilder builder=LecoOkHttpUtil.post()
                .url(url);
        String token = SharedUtils.getToken(context);
        if(!ObjectUtils.isEmpty(token)){
            builder.addHeader("token", token);
        }
        for (String key:params.keySet()
        ) {
            String value = params.get(key);
            if(ObjectUtils.isEmpty(value)){
                value = "";
            }
            builder.addParams(key,value);
        }
        Logger.d("post-params = "+new Gson().toJson(params));

        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url,apiResule);

            }

            @Override
            public void onResponse(String response, int id) {
                success(response,apiResule);
                Logger.d("onResponse " + url);
            }
        });
        return builder;
    }

    /**
     * Multipart upload that adds "channel" to the caller's map. Each media item is sent under the
     * form field "files", using its compressed file and the last segment of that path as the file
     * name. Nothing is attached when the list is null or empty.
     */
    public com.zhy.http.okhttp.builder.PostFormBuilder post(Map<String, String> params,List<LocalMedia> imagePath, String url, final ApiResule apiResule){
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        long timestamp = new Date().getTime();
        params.put("channel","5");
        httpUtil=new LecoOkHttpUtil();
        com.zhy.http.okhttp.builder.PostFormBuilder builder=LecoOkHttpUtil.post()
                .url(url);
        String token = SharedUtils.getToken(context);
        if(!ObjectUtils.isEmpty(token)){
            builder.addHeader("token", token);
        }

        for (String key:params.keySet()
        ) {
            String value = params.get(key);
            if(ObjectUtils.isEmpty(value)){
                value = "";
            }
            builder.addParams(key,value);
        }
        Logger.d("post-file-params = "+new Gson().toJson(params));

        if(!ObjectUtil.isEmpty(imagePath)){
            for (int i = 0; i < imagePath.size(); i++) {
                String file=imagePath.get(i).getCompressPath();
                // For example, "/storage/pics/img_1.jpg" splits into parts whose last entry is
                // "img_1.jpg", and that becomes the uploaded file name.
                String[] parts = file.split("/");
                builder.addFile("files", parts[parts.length - 1], new File(file));
                Logger.d("file = "+file);
            }
        }


        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url,apiResule);

            }

            @Override
            public void onResponse(String response, int id) {
                success(response,apiResule);
                Logger.d("onResponse " + url);
            }
        });
        return builder;
    }

    /**
     * Multipart upload where each entry of the file map gives a form field name (the key) and a
     * path (the value). The path is used both as the uploaded file name and as the file to read.
     */
    public com.zhy.http.okhttp.builder.PostFormBuilder post(Map<String, String> params,Map<String, String> file, String url, final ApiResule apiResule){
        showProgressDialog();
        if(params==null){
            params=new HashMap<>();
        }
        long timestamp = new Date().getTime();
        params.put("channel","5");
        httpUtil=new LecoOkHttpUtil();
        com.zhy.http.okhttp.builder.PostFormBuilder builder=LecoOkHttpUtil.post()
                .url(url);
        String token = SharedUtils.getToken(context);
        if(!ObjectUtils.isEmpty(token)){
            builder.addHeader("token", token);
        }

        for (String key:params.keySet()) {
            String value = params.get(key);
            if(ObjectUtils.isEmpty(value)){
                value = "";
            }
            builder.addParams(key,value);

        }
        Logger.d("post-file-params = "+new Gson().toJson(params));


        for (String key:file.keySet()) {
            String value = file.get(key);
            if(ObjectUtils.isEmpty(value)){
                value = "";
            }
            builder.addFile(key, value, new File(value));

        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url,apiResule);

            }

            @Override
            public void onResponse(String response, int id) {
                success(response,apiResule);
                Logger.d("onResponse " + url);
            }
        });
        return builder;
    }

    /**
     * Signed GET: no progress dialog is shown and no "channel" field is added. Every parameter
     * value must be a String, because the casts here and in getParamsSign throw otherwise. The raw
     * body goes straight to onSuccess, skipping success().
     */
    public com.zhy.http.okhttp.builder.GetBuilder get(Map<String, Object> params, String url, final ApiResule apiResule){
        if(params==null){
            params=new HashMap<>();
        }



        httpUtil=new LecoOkHttpUtil();
        com.zhy.http.okhttp.builder.GetBuilder builder=LecoOkHttpUtil.get()
                .url(url);
        String token = SharedUtils.getToken(context);
        if(!ObjectUtils.isEmpty(token)){
            builder.addHeader("token", token);
        }
        for (String key:params.keySet()
        ) {
            String value = (String) params.get(key);
            if(ObjectUtils.isEmpty(value)){
                value = "";
            }
            builder.addParams(key,value);
            Logger.d( key +"= "+value);

        }
        // The sign is computed from the map after all the other parameters are added, so "sign" is
        // not part of its own input. It is then sent as one more query parameter.
        String sign = getParamsSign(params);
        builder.addParams("sign",sign);
        Logger.d("get-params = "+new Gson().toJson(params));
        Logger.d("get-params sign = "+sign);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(e,url,apiResule);

            }

            @Override
            public void onResponse(String response, int id) {
                apiResule.onSuccess(response);
                Logger.d("onResponse " + url + "response = "+response );
            }
        });
        return builder;
    }
    /**
     * Keys are sorted in natural String order, which is case-sensitive, so "B" comes before "a".
     * Each key is followed directly by its value with no separators, a fixed suffix is appended,
     * and the result is hashed. For example, {b:"2", a:"1"} becomes "a1b2" followed by the suffix.
     * If SHA-256 is unavailable, the method returns an empty string.
     */
    public static String getParamsSign(Map<String, Object> params) {

        List<String> keys = new ArrayList<String>();
        for (String key : params.keySet()) {
            keys.add(key);
            // The cast throws ClassCastException for any value that is not a String, before any
            // hashing happens.
            String value = (String) params.get(key);
        }
        // 对键进行排序
        Collections.sort(keys);

        // 构建请求参数字符串
        StringBuilder sortedParams = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            sortedParams.append(keys.get(i));
            // StringBuilder appends a null value as the text "null", so such a value still
            // contributes to the signed string.
            sortedParams.append(params.get(keys.get(i)));
        }
        sortedParams.append("YOUR_SIGN_SECRET");
        // 使用SHA-256算法生成签名
        try {

            String sign = getSign(sortedParams.toString());
            System.out.println(sign +"       "+sign.length());
            // 返回签名字符串
            return sign;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.d("失败："+e.toString());
            return "";
        }
    }

    /**
     * Same scheme as the one-argument getParamsSign, but the caller supplies the suffix.
     */
    public static String getParamsSign(Map<String, Object> params,String key) {

        List<String> keys = new ArrayList<String>();
        for (String k : params.keySet()) {
            keys.add(k);
            String value = (String) params.get(k);
        }
        // 对键进行排序
        Collections.sort(keys);

        // 构建请求参数字符串
        StringBuilder sortedParams = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            sortedParams.append(keys.get(i));
            sortedParams.append(params.get(keys.get(i)));
        }
        // The caller's key is appended after the last value with no separator, just as the fixed
        // suffix is in the one-argument form.
        sortedParams.append(key);

        // 使用SHA-256算法生成签名
        try {

            String sign = getSign(sortedParams.toString());
            System.out.println(sign +"       "+sign.length());
            // 返回签名字符串
            return sign;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Logger.d("失败："+e.toString());
            return "";
        }
    }

    /**
     * Returns the digest as lowercase hexadecimal, 64 characters for SHA-256's 32 bytes. getBytes
     * uses the platform's default charset, so text outside ASCII is hashed in that encoding.
     */
    public static String getSign(String str) throws NoSuchAlgorithmException {
        // 创建MessageDigest类的实例，指定使用SHA-256算法
        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        // 更新MessageDigest对象，将str转换为字节数组
        digest.update(str.getBytes());

        // 得到MessageDigest对象生成的哈希值，将结果保存到byte数组中
        byte[] hashBytes = digest.digest();

        // 将哈希值转换为16进制的字符串，保存到StringBuffer中
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, so byte -1 becomes "ff". Values
            // below 16 produce one digit, which is padded below, so 10 becomes "0a".
            String hex = Integer.toHexString(0xff & hashBytes[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }

        // 返回生成的签名字符串
        return sb.toString();
    }

    /**
     * Parses the body as BaseDataBean and dispatches on its code string. "200" and "629" pass the
     * whole body to onSuccess. "401" clears stored data, opens the login screen and reports the
     * error. Any other code is reported through onErrors.
     */
    void success(String response,ApiResule apiResule){
        if(context == null)return;

        Logger.d(response);

        // The progress popup is closed before parsing, so it also closes on every error path
        // below.
        closeProgressDialog();
        BaseDataBean baseDataBean = null;
        try {
            // A body that Gson cannot parse is reported as code -1, just like a body with no code
            // below.
            baseDataBean = new Gson().fromJson(response, BaseDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
           apiResule.onErrors(-1,"非json数据");
            return;
        }
        if (baseDataBean == null || baseDataBean.getCode() == null) {
            // An empty body or one without a code is reported the same way.
            apiResule.onErrors(-1,"非json数据");
            return;
        }
        if (baseDataBean.getCode().equals("200")||baseDataBean.getCode().equals("629")) {
           apiResule.onSuccess(response);
        } else if(baseDataBean.getCode().equals("401")){
            //  拿不到token

            SharedUtils.removeAllData(context);
            MyApp.getActivityManage().removeActivity(LoginActivity.class);
            Intent intent = new Intent(context, LoginActivity.class);
            // 已存在的登录页移到前台
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            context.startActivity(intent);
            // Appending "" turns a null message into the text "null" instead of passing null on.
            apiResule.onErrors(Integer.parseInt(baseDataBean.getCode()),baseDataBean.getMsg()+"");
        } else {
            if (!baseDataBean.getCode().equals("629")) {
                // The code must be decimal text, because Integer.parseInt throws
                // NumberFormatException otherwise.
                apiResule.onErrors(Integer.parseInt(baseDataBean.getCode()), baseDataBean.getMsg());
            }else {
                apiResule.onErrors(Integer.parseInt(baseDataBean.getCode()), response);
            }

        }

    }

    /**
     * Classifies failures by searching the exception's text. "404" is checked before "500", so
     * text containing both is reported as 404. Timeouts, missing connectivity and any other
     * failure are reported as -10.
     */
    void error(Exception e,String url,ApiResule apiResule){
        if(context == null)return;
        Logger.d("onError " + url + e.toString());
        closeProgressDialog();
        if (e.toString().contains("404")) {
            apiResule.onErrors(404,"请求失败-404");

        } else if (e.toString().contains("500")) {
            apiResule.onErrors(500,"请求失败-500");

        } else {
            apiResule.onErrors(-10,"当前网络不佳...");
        }
    }

    public void closeProgressDialog(){
        if(popupView!=null) {
            // smartDismiss is followed by delayDismiss(300), which asks XPopup to dismiss again
            // after 300 ms.
            popupView.smartDismiss();
            popupView.delayDismiss(300);
        }
    }
    public void showProgressDialog(){
    }

    /**
     * Callback for every request. onErrors receives -1 for a body that cannot be read, -10 for
     * network failures, 404 or 500 from the exception text, or the server's own numeric code.
     */
    public interface  ApiResule{
        void onSuccess(String data);
        void onErrors(int code, String msg);
    }

}
