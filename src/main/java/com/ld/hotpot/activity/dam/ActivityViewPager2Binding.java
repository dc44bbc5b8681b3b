package com.ld.hotpot.activity.dam;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class ActivityViewPager2Binding {
}
