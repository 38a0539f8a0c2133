/*
 * Gallery subclass that limits how far the user can swipe. Flings never move the gallery on their
 * own. Scroll drags are swallowed at the first item when the finger moves right. They are also
 * swallowed whenever the selection is at or past the last index of the R.array.dm string array.
 * Otherwise scrolling is left to Gallery.
 */
package com.fennovik.android.phone.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.fennovik.android.phone.R;
import com.fennovik.android.phone.activity.ImageGuideActivity;
import com.fennovik.common.android.base.BaseUtils;

/**
 * 处理图片切换的画廊 - 功能：控制画廊的滑动
 */
public class GuideGallery extends Gallery {
    private ImageGuideActivity activity;

    public final void setActivity(ImageGuideActivity activity) {
        this.activity = activity;
    }

    public final void attach(ImageGuideActivity activity) {
        setActivity(activity);
    }

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Super is never called, so Gallery's fling animation never runs. The result is true only
        // when the gesture ended to the right of where it began.
        boolean rightWard = e2.getX() > e1.getX();
        return rightWard;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean leftWard = e1.getX() < e2.getX();
        // For example, with a five-entry R.array.dm, a selection of 4 blocks every scroll in
        // either direction. A selection of 0 blocks only rightward drags.
        if ((leftWard && getSelectedItemId() == 0)
                || getSelectedItemId() >= (BaseUtils.getStringArray(R.array.dm).length - 1))
            return true;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
