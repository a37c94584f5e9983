/*
 * Builds the push services through Robolectric and calls them directly with hand-made messages. It
 * then inspects the notifications held by the notification manager and the stored token. receive
 * wraps a "video" data entry and an optional notification payload, so the tests can vary the
 * title, the body and whether a payload exists at all. The last test covers the instance ID
 * service's token refresh.
 */
package jp.co.welnono.ulizaplayer.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push services, built by the host and called as the push service calls them. */
@RunWith(RobolectricTestRunner.class)
public class UlizaMessagingServiceTest {

    private final NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    private static void receive(String title, String body, String sound) {
        // The video entry defaults to 42, so single-message tests need not give one.
        receive(title, body, sound, "42");
    }

    private static void receive(String title, String body, String sound, String video) {
        // A notification payload is built only when a title or a body is given; receive(null,
        // null, null) sends a data-only message.
        RemoteMessage.Notification notification = body == null && title == null ? null : new RemoteMessage.Notification(title, body, sound);
        // Each call creates a new service instance before handing it the message.
        Robolectric.buildService(UlizaMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("video", video), notification));
    }

    @Test
    public void messageShowsStackingNotificationsThatOpenTheAppWithItsData() {
        receive("News", "A new video", "default");
        receive("News", "Another video", null, "43");
        StatusBarNotification[] shown = manager.getActiveNotifications();
        assertEquals(2, shown.length);
        // Distinct ids let the second message stack beside the first instead of replacing it.
        assertNotEquals(shown[0].getId(), shown[1].getId());
        // Active notifications have no set order, so the test takes the lower id as the first
        // message and relies on ids growing with each message.
        Notification first = shown[0].getId() < shown[1].getId() ? shown[0].getNotification() : shown[1].getNotification();
        Notification second = first == shown[0].getNotification() ? shown[1].getNotification() : shown[0].getNotification();
        assertEquals("News", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new video", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ULPApplication.FCM_CHANNEL_ID, first.getChannelId());
        // Tapping must open SplashActivity with the message's video value as an extra, so the app
        // starts through its launcher screen.
        Intent opens = shadowOf(first.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("video"));
        assertEquals("43", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("video"));
    }

    @Test
    public void messageWithoutTitleTakesTheAppName() {
        receive(null, "A new video", null);
        Notification shown = manager.getActiveNotifications()[0].getNotification();
        // Without a title, the notification takes the app's label, here "Player".
        assertEquals("Player", shown.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messageWithoutPayloadOrBodyShowsNothing() {
        receive(null, null, null);
        // A title without a body is dropped, just like a data-only message.
        receive("News", null, null);
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void tokenRefreshStoresTheToken() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Removing the token first proves that onTokenRefresh writes it, instead of finding the
        // value left by application startup.
        prefs.edit().remove(UlizaFcmNotification.FCMTOKEN).commit();
        Robolectric.buildService(UlizaInstanceIDService.class).create().get().onTokenRefresh();
        String token = prefs.getString(UlizaFcmNotification.FCMTOKEN, null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token);
        // An empty token is rejected as well.
        assertTrue(token.length() > 0);
    }
}
