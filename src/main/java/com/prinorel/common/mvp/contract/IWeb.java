/*
 * The view side of the web screen, which the presenter calls back on the main thread.
 */
package com.prinorel.common.mvp.contract;

public interface IWeb {

    interface IView {
        void showLoading(boolean isLoading);

        void showError(String message, String code);

        void checkPermissionsSuccessful(String... permission);

        void showAddToken();

        void release();
    }
}
