/*
 * Firebase messaging endpoint. A new token is saved under GOOGLE_MSG_TOKEN and posted to
 * TokenLiveData so it can be registered. Only the notification part of a message is shown, through
 * NotificationUtils.
 */
package com.prinorel.service;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prinorel.ViewModel.TokenLiveData;
import com.prinorel.common.utils.SpUtil;
import com.prinorel.utils.NotificationUtils;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        // Stored so a later launch can still register it when nothing observes the LiveData now.
        SpUtil.getInstance().setStringValue("GOOGLE_MSG_TOKEN", token);
        TokenLiveData.getInstance().postValue(token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        RemoteMessage.Notification notification = message.getNotification();
        // Data-only messages have no notification part and are ignored.
        if (notification != null) {
            NotificationUtils.showNotification(this, notification.getTitle(), notification.getBody());
        }
    }
}
