package com.obvotra.glib.utils;

import com.ld.hotpot.MyUtil;

/**
 * getJson(context, fileName) is MyUtil's: the asset's lines joined without line breaks.
 */
public class GetJsonDataUtil extends MyUtil {
}
