/*
 * Tests GCMIntentService under Robolectric. Each test launches the app's start activity and hands
 * GCM intents to the service through Start.deliver. It then reads the posted notifications, the
 * last JavaScript run in the page's WebView, and the intent each notification's tap would start.
 * Registration ids and push texts reach the page as JSON events, and the push text decides which
 * activity a tap opens.
 */
package com.dd.taxieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

    /**
     * Set by launch before every test; its WebView is where the JavaScript that pushes produce is
     * read back.
     */
    private Activity main;
    private NotificationManager nm;

    @Before
    public void launch() throws Exception {
        main = Start.launch();
        nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Delivers the push and returns the one notification that it posts. */
    private StatusBarNotification notified(String message) {
        // Counting first lets a test call this more than once: posted[before] is then the new
        // notification, as long as the manager lists them in posting order.
        int before = nm.getActiveNotifications().length;
        Start.deliver(Start.push("TaxiEye", message));
        StatusBarNotification[] posted = nm.getActiveNotifications();
        assertEquals(before + 1, posted.length);
        // The event JSON must match character for character, with the message copied in as it is.
        assertTrue(Start.javascript(main).contains("{\"event\":\"message\",\"message\":\"" + message + "\"}"));
        return posted[before];
    }

    @Test
    public void registrationReachesThePage() {
        Start.deliver(Start.registration("registration_id", "APA91-reg"));
        assertTrue(Start.javascript(main).contains("{\"event\":\"registered\",\"regid\":\"APA91-reg\"}"));
    }

    @Test
    public void bookingCreatedNotifiesTheDriver() {
        Notification n = notified("booking CREATED").getNotification();
        assertEquals("TaxiEye", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("booking CREATED", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("booking CREATED", n.tickerText.toString());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE), n.sound);
        assertEquals(R.drawable.ic_launcher, n.getSmallIcon().getResId());
        // Auto-cancel is one bit of flags, so it is masked out rather than compared.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(NotificationReceiverActivity.class.getName(), Start.tap(n).getComponent().getClassName());
    }

    @Test
    public void advanceBookingOpensTheBookingList() {
        // This text contains "Passenger", yet a tap must open the driver's booking list, not the
        // passenger receiver.
        assertEquals(NotificationDriverActivityForAdvancedBooking.class.getName(),
                Start.tap(notified("Advance Booking Created Passenger.").getNotification()).getComponent().getClassName());
    }

    @Test
    public void otherTextsNotifyThePassengerEachWithItsOwnText() {
        StatusBarNotification first = notified("Driver is not reachable.");
        StatusBarNotification second = notified("Your driver has arrived");
        // Ids one apart mean the second push is posted beside the first instead of replacing it,
        // and each tap keeps its own message extra.
        assertEquals(first.getId() + 1, second.getId());
        assertEquals(PassengerNotificationReciver.class.getName(), Start.tap(second.getNotification()).getComponent().getClassName());
        assertEquals("Driver is not reachable.", Start.tap(first.getNotification()).getStringExtra("message"));
        assertEquals("Your driver has arrived", Start.tap(second.getNotification()).getStringExtra("message"));
    }

    @Test
    public void pushWithoutMessageNotifiesThePassenger() {
        // A push with a title but no message still notifies the passenger, and the page gets an
        // empty message string.
        Start.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", "TaxiEye"));
        assertEquals(PassengerNotificationReciver.class.getName(),
                Start.tap(nm.getActiveNotifications()[0].getNotification()).getComponent().getClassName());
        assertTrue(Start.javascript(main).contains("{\"event\":\"message\",\"message\":\"\"}"));
    }

    @Test
    public void pushWithoutExtrasPostsNothingAndOtherCallbacksAreLogged() {
        Start.deliver(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // With no extras at all, nothing is posted and no JavaScript is evaluated, so javascript
        // returns null.
        assertEquals(0, nm.getActiveNotifications().length);
        assertNull(Start.javascript(main));

        Start.deliver(Start.registration("unregistered", "APA91-old"));
        Start.deliver(Start.registration("error", "SERVICE_NOT_AVAILABLE"));
        // Unregistration and errors reach only the log, so the messages logged under the service's
        // tag are collected and searched.
        List<String> logged = ShadowLog.getLogsForTag("GCMIntentService").stream().map(log -> log.msg).collect(Collectors.toList());
        assertTrue(logged.contains("onUnregistered - regId: APA91-old"));
        assertTrue(logged.contains("onError - errorId: SERVICE_NOT_AVAILABLE"));
    }
}
