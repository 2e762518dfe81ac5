package com.dd.taxieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.service.notification.StatusBarNotification;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    private Activity main;
    private NotificationManager nm;

    @Before
    public void launch() throws Exception {
        main = Start.launch();
        nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent registration(String extra, String value) {
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
    }

    /** Delivers the push and returns the one notification that it posts. */
    private StatusBarNotification notified(String message) {
        int before = nm.getActiveNotifications().length;
        Start.deliver(Start.push("TaxiEye", message));
        StatusBarNotification[] posted = nm.getActiveNotifications();
        assertEquals(before + 1, posted.length);
        assertTrue(Start.javascript(main).contains("{\"event\":\"message\",\"message\":\"" + message + "\"}"));
        return posted[before];
    }

    private static Intent tap(StatusBarNotification posted) {
        return shadowOf(posted.getNotification().contentIntent).getSavedIntent();
    }

    @Test
    public void registrationReachesThePage() {
        Start.deliver(registration("registration_id", "APA91-reg"));
        assertTrue(Start.javascript(main).contains("{\"event\":\"registered\",\"regid\":\"APA91-reg\"}"));
    }

    @Test
    public void bookingCreatedNotifiesTheDriver() {
        StatusBarNotification posted = notified("booking CREATED");
        Notification n = posted.getNotification();
        assertEquals("TaxiEye", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("booking CREATED", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("booking CREATED", n.tickerText.toString());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), n.sound);
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(NotificationReceiverActivity.class.getName(), tap(posted).getComponent().getClassName());
    }

    @Test
    public void advanceBookingOpensTheBookingList() {
        assertEquals(NotificationDriverActivityForAdvancedBooking.class.getName(),
                tap(notified("Advance Booking Created Passenger.")).getComponent().getClassName());
    }

    @Test
    public void otherTextsNotifyThePassengerEachWithItsOwnText() {
        StatusBarNotification first = notified("Driver is not reachable.");
        StatusBarNotification second = notified("Your driver has arrived");
        assertEquals(first.getId() + 1, second.getId());
        assertEquals(PassengerNotificationReciver.class.getName(), tap(second).getComponent().getClassName());
        assertEquals("Driver is not reachable.", tap(first).getStringExtra("message"));
        assertEquals("Your driver has arrived", tap(second).getStringExtra("message"));
    }

    @Test
    public void pushWithoutExtrasPostsNothingAndOtherCallbacksAreLogged() {
        Start.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertEquals(0, nm.getActiveNotifications().length);
        assertNull(Start.javascript(main));

        Start.deliver(registration("unregistered", "APA91-old"));
        Start.deliver(registration("error", "SERVICE_NOT_AVAILABLE"));
        List<String> logged = ShadowLog.getLogsForTag("GCMIntentService").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logged.contains("onUnregistered - regId: APA91-old"));
        assertTrue(logged.contains("onError - errorId: SERVICE_NOT_AVAILABLE"));
    }
}
