/*
 * Adds no behaviour of its own and relies wholly on BaseWebActivity for its screen.
 */
package com.ld.hotpot.activity.user;

import android.os.Bundle;

import com.ld.hotpot.base.BaseWebActivity;

public class TablePreliminaryActivity extends BaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
