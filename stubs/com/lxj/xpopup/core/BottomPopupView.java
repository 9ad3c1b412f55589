/*
 * Stand-in for XPopup's BottomPopupView, which no registry serves: show() inflates the popup's layout,
 * puts it at the bottom of the activity's window, no wider than maxWidth, then runs onCreate().
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

public abstract class BottomPopupView extends FrameLayout {
    public int maxWidth;

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void init() {
    }

    protected void onCreate() {
    }

    public BottomPopupView show() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this);
        init();
        ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView()).addView(this,
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        onCreate();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > maxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
