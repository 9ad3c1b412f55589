/*
 * A main-thread Handler that passes messages to a listener it holds only weakly, so a pending
 * message cannot keep a page and its listener alive.
 */
package com.prinorel.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class HandlerUtils {

    public interface OnReceiveMessageListener {
        void handlerMessage(Message msg);
    }

    // 弱引用持有监听者，避免泄漏页面
    public static class HandlerHolder extends Handler {
        private final WeakReference<OnReceiveMessageListener> listener;

        public HandlerHolder(OnReceiveMessageListener listener) {
            super(Looper.getMainLooper());
            this.listener = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            OnReceiveMessageListener receiver = listener.get();
            // Once the listener has been collected, messages are dropped without notice.
            if (receiver != null) {
                receiver.handlerMessage(msg);
            }
        }
    }
}
