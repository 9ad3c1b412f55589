/*
 * Base fragment that creates its presenter in onCreate, keeps the host activity from onAttach, and
 * asks for notification permission each time its view is created. The answer goes to the subclass:
 * checkPermissionsSuccessful when it is granted, showError when it is refused. loadingProgress
 * shows a spinner laid over the activity window, created the first time it is needed.
 */
package com.prinorel.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinorel.tiktop.tha789bet.R;

public abstract class MvpFragment<V, P> extends Fragment {

    public Activity activity;
    public View loadingView;
    private P presenter;

    // 通知权限：允许后初始化推送，拒绝后提示去设置
    private final ActivityResultLauncher<String> notificationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    checkPermissionsSuccessful(Manifest.permission.POST_NOTIFICATIONS);
                } else {
                    // A refusal is reported with the no_permission text and the code "0000".
                    showError(getString(R.string.no_permission), "0000");
                }
            });

    @NonNull
    public abstract P createPresenter();

    public abstract void showError(String message, String code);

    public abstract void checkPermissionsSuccessful(String... permission);

    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an Activity; loadingProgress uses this field, so it only works after
        // attach.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is null until here; subclasses must not call getPresenter before onCreate.
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation. If the permission is already held, the contract
        // answers true at once without showing a dialog.
        notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    // 页面上方的加载圈
    public void loadingProgress(boolean isLoading) {
        // The spinner is created once and centred on the decor view; later calls only switch
        // visibility, and GONE also takes it out of the layout.
        if (loadingView == null) {
            loadingView = new ProgressBar(activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(loadingView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }
}
