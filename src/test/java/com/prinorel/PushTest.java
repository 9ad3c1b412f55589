/*
 * Robolectric tests of push handling: storing the token and registering it with the backend,
 * setting up Firebase according to the notification permission answer, the settings popup after a
 * refusal, and turning received messages into notifications. Firebase instances are cleared after
 * each test so that one test's setup does not carry into the next.
 */
package com.prinorel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.prinorel.ViewModel.TokenLiveData;
import com.prinorel.activity.MainActivity;
import com.prinorel.common.utils.SpUtil;
import com.prinorel.service.MessagingService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

// Push token, notification permission, push messages
public class PushTest extends AppTestBase {

    @After
    public void clearFirebase() {
        // FirebaseApp keeps its instances statically, so they must be dropped by hand.
        FirebaseApp.clearInstancesForTest();
    }

    @Test
    public void newTokenIsStoredAndRegisteredWithBackend() throws Exception {
        launch("null");
        // The service runs apart from the activity, yet its token must still reach the preferences
        // and, through TokenLiveData, the fragment.
        Robolectric.setupService(MessagingService.class).onNewToken("new-token");
        assertEquals("new-token", SpUtil.getInstance().getStringValue("GOOGLE_MSG_TOKEN"));
        // Waits for both the posted token and the fragment's isAddToken flag, which the view
        // callback for a successful registration sets.
        idleUntil(() -> "new-token".equals(TokenLiveData.getInstance().getValue()) && fragment.isAddToken);
    }

    @Test
    public void grantedNotificationPermissionSetsUpFirebase() throws Exception {
        // The permission is granted before launch, so the launcher answers true at once.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        launch("null");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        // Firebase is set up with message auto-init turned on.
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
    }

    @Test
    public void refusedNotificationPermissionOpensSettingsFromPopup() throws Exception {
        launch("null");
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        // Feeds a refusal back through the activity with the same request code, as the system
        // would.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal leaves Firebase without an instance.
        assertTrue(FirebaseApp.getApps(app).isEmpty());
        // tvSet is the button in the popup shown after the refusal.
        controller.get().getWindow().getDecorView().findViewById(com.prinorel.tiktop.tha789bet.R.id.tvSet).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /**
     * Builds a message in the FCM bundle format; gcm.n.e set to "1" marks it as a notification, so
     * getNotification is not null.
     */
    private static RemoteMessage message(String title, String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void messageBecomesNotificationOpeningMainActivity() {
        // This test needs no launch, because the service works without the activity.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message("Hi", ""));
        // A message with an empty body gives no notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        service.onMessageReceived(message("Hi", "A message"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Notifications go to the okviph5 channel, the one checked at start-up in SiteTest.
        assertEquals("okviph5", notification.getChannelId());
        assertEquals("A message", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification must lead to MainActivity.
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(tap, 0).activityInfo.name);
    }
}
