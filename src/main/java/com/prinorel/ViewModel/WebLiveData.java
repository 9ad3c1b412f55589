/*
 * Holds the site config for the whole process, filled by IWebPresenter; a posted null means the
 * backend gave no config or could not be reached.
 */
package com.prinorel.ViewModel;

import androidx.lifecycle.MutableLiveData;

import com.prinorel.common.mvp.model.WebBean;

public class WebLiveData extends MutableLiveData<WebBean> {
    private static WebLiveData instance;

    public static synchronized WebLiveData getInstance() {
        if (instance == null) {
            instance = new WebLiveData();
        }
        return instance;
    }
}
