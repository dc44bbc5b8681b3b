/*
 * Stores and reads string values in the private "shared_pref" preferences file through static
 * methods that each open that file from the given Context. getData substitutes "0" for missing
 * "lat" and "lon" values. removeAllData clears every key except six kept ones, removing each one
 * through removeSharePreferences, which never removes "xxxxxx".
 */
package com.obvotra.glib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.hutool.core.util.ObjectUtil;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SharedUtils {

    public static void saveData(Context con, String tag, String value){
        SharedPreferences shared = con.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        // The literal text "null" is stored as an empty string; value itself must not be null, or
        // equals throws.
        editor .putString(tag, !value.equals("null") ? value : "");
        editor.apply();
    }

    /**
     * 清除除保留键以外的所有数据
     * @param con 上下文
     */
    public static void removeAllData(Context con){
        // Keys are gathered first and removed afterwards, so the key set is not read while entries
        // are being removed.
        List<String> removeKeys = new ArrayList<>();
        SharedPreferences shared = con.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        Set<String> keys = shared.getAll().keySet();

        // 这些键保留，不清除
        for(String key : keys){
            if(!key.equals("xxxxxx") && !key.equals("launcherImg") && !key.equals("launcherTime") &&
                    !key.equals("history") && !key.equals("lat") && !key.equals("lon")){
                removeKeys.add(key);
            }
        }
        for(int i=0;i<removeKeys.size();i++){
            // Each removal applies its own edit, and errors are ignored inside
            // removeSharePreferences.
            removeSharePreferences(con,removeKeys.get(i));
        }
    }

    public static String getToken(Context con){

        return getData(con,"token");
    }

    /**
     * 根据key取数据
     * @param con 上下文
     * @param tag 键
     * @return String，lat/lon 为空时返回 "0"
     */
    public static String getData(Context con,String tag) {
        String value="";
        try {
            SharedPreferences shared = con.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
            // If the stored value is not a String, the exception is logged and value stays "".
            value = shared.getString(tag, "");

        }catch(Exception e){
            Logger.d("= "+e.getMessage());

        }

        // An empty result for "lat" or "lon" becomes "0", whether the key was absent, empty or
        // unreadable.
        if(value.equals("") && (ObjectUtil.equals(tag,"lat") || ObjectUtil.equals(tag,"lon"))){
            return "0";
        }

        return value;
    }

    /**
     * 移除指定key的值
     *
     * @param con 上下文
     * @param tag 键
     */
    public static void removeSharePreferences(Context con, String tag) {
        // 该键不允许移除
        if (tag.equals("xxxxxx")) {
            // The key "xxxxxx" is never removed by this method.
            return ;
        }
        try {
            SharedPreferences shared = con.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = shared.edit();
            editor.remove(tag);
            editor.apply();
        } catch (Exception e) {

        }
    }

    /**
     * 移除多个key的数据
     * @param con 上下文
     * @param keys 要移除的键
     */
    public static void removeShareAll(Context con,List<String> keys){
        SharedPreferences shared = con.getSharedPreferences("shared_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();

        // Removals accumulate on one editor; an empty list leaves the file unchanged.
        for(int i=0;i<keys.size();i++){
           editor.remove(keys.get(i));
           editor.apply();
        }

    }

}
