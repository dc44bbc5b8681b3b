/*
 * Gives BaseWebActivity its own activity class without adding any behaviour.
 */
package com.ld.hotpot.activity;

import com.ld.hotpot.base.BaseWebActivity;

public class WebDetailActivity extends BaseWebActivity {
}
