package com.ld.hotpot.fragment;

import com.ld.hotpot.base.BaseFragment;

/**
 * 拼桌
 */
public class FragmentSpell extends BaseFragment {
}
