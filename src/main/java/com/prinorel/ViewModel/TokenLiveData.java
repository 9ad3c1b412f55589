/*
 * Holds the push token for the whole process and is created lazily under the class lock;
 * MessagingService posts to it from any thread.
 */
package com.prinorel.ViewModel;

import androidx.lifecycle.MutableLiveData;

public class TokenLiveData extends MutableLiveData<String> {
    private static TokenLiveData instance;

    public static synchronized TokenLiveData getInstance() {
        if (instance == null) {
            instance = new TokenLiveData();
        }
        return instance;
    }
}
