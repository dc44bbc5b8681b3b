/*
 * Message tab fragment that only inflates the fragment_msg layout, with no data loading, listeners
 * or state of its own.
 */
package com.ld.hotpot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ld.hotpot.R;
import com.ld.hotpot.base.BaseFragment;

public class FragmentMsg extends BaseFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg, null);
    }
}
