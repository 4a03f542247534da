/*
 * Gates the pager's touch handling on one flag: while paging is disabled both touch hooks return
 * false without calling the superclass, so no drag starts or continues, while programmatic page
 * changes still work.
 */
package com.veltefen.entity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off; setCurrentItem still changes the page.
 */
public class MyViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The short-circuit skips the superclass call entirely when disabled, so the pager keeps
        // no drag state from events seen meanwhile.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
