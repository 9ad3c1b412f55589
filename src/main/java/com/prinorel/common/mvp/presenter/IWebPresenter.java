/*
 * Runs backend calls on one background thread that all instances share, and passes the results
 * back to the main thread. Creating a presenter starts the config fetch, whose result goes to
 * WebLiveData. addToken reports through showAddToken or showError.
 */
package com.prinorel.common.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.prinorel.ViewModel.WebLiveData;
import com.prinorel.common.mvp.contract.IWeb;
import com.prinorel.common.mvp.model.ApiModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IWebPresenter {

    /**
     * Static and single-threaded: tasks from every presenter run one at a time in submit order, so
     * a token registration queued after construction waits for the config fetch to finish.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final IWeb.IView view;
    private final ApiModel model;

    public IWebPresenter(IWeb.IView view, ApiModel model) {
        this.view = view;
        this.model = model;
        // 启动时向后台获取站点配置，没有配置时为 null
        EXECUTOR.execute(() -> WebLiveData.getInstance().postValue(model.getWebConfig()));
    }

    public void addToken(String token, String packageName) {
        EXECUTOR.execute(() -> {
            try {
                model.addToken(token, packageName);
                // View callbacks are posted to the main looper because they change the UI.
                mainHandler.post(view::showAddToken);
            } catch (ApiModel.ApiException e) {
                mainHandler.post(() -> view.showError(e.getMessage(), e.code));
            }
        });
    }
}
