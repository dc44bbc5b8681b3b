package com.obvotra.glib.utils;

import com.zhy.http.okhttp.OkHttpUtils;

/**
 * get(), post() and postString() are OkHttpUtils' request builders.
 */
public class LecoOkHttpUtil extends OkHttpUtils {
}
