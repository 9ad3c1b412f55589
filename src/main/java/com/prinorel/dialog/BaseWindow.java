/*
 * A bottom popup that inflates window_base and hands the caller's click listener to its tvSet
 * view, so the caller decides what tapping that view does.
 */
package com.prinorel.dialog;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;
import com.prinorel.tiktop.tha789bet.R;

public class BaseWindow extends BottomPopupView {

    public View.OnClickListener clickListener;
    public BaseWindow(@NonNull Activity activity, View.OnClickListener clickListener) {
        super(activity);
        this.clickListener = clickListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs after super.onCreate so the layout from getImplLayoutId is already in place. A
        // layout without tvSet would throw a NullPointerException here.
        findViewById(R.id.tvSet).setOnClickListener(clickListener);
    }

    @Override
    public void init() {
        super.init();

    }

    @Override
    public int getImplLayoutId() {
        return R.layout.window_base;
    }

}
