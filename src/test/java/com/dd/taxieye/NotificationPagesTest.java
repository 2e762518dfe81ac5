/*
 * Opens each notification activity with a chosen intent, resolved through the manifest as Android
 * would, and checks which page under android_asset it loads and that the page exists. The
 * passenger receiver picks its page from the message text. The file also drives
 * RepeatNotifiaction's timer in real time, idling Robolectric's main looper by hand, to check when
 * it toasts.
 */
package com.dd.taxieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationPagesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private String page(Class<? extends Activity> activity, Intent intent) throws Exception {
        Activity opened = Start.open(intent.setClass(app, activity));
        String url = Start.loadedUrl(opened);
        opened.getAssets().open(url.substring("file:///android_asset/".length())).close();
        return url;
    }

    @Test
    public void driverNotificationOpensDriverNotifications() throws Exception {
        assertEquals("file:///android_asset/www/driver-notifications.html",
                page(NotificationReceiverActivity.class, new Intent()));
    }

    @Test
    @Config(qualifiers = "w600dp")
    public void advanceBookingNotificationOpensBookingList() throws Exception {
        assertEquals("file:///android_asset/wwwS4/d-booking-list.html",
                page(NotificationDriverActivityForAdvancedBooking.class, new Intent()));
    }

    @Test
    public void passengerPageFollowsTheMessage() throws Exception {
        // The first two texts each pick their own page; any other text, no message, or only a
        // title falls back to the booking detail page.
        assertEquals("file:///android_asset/www/p-instantBooking.html", page(PassengerNotificationReciver.class,
                new Intent().putExtra("message", "Sorry. Driver is not reachable. Please book again")));
        assertEquals("file:///android_asset/www/p-AdvanceBookingCancelMessage.html", page(PassengerNotificationReciver.class,
                new Intent().putExtra("message", "We are sorry we cou ld not cover your advance booking at 9:00")));
        assertEquals("file:///android_asset/www/p-booking-detail.html", page(PassengerNotificationReciver.class,
                new Intent().putExtra("message", "Your driver has arrived")));
        assertEquals("file:///android_asset/www/p-booking-detail.html", page(PassengerNotificationReciver.class, new Intent()));
        assertEquals("file:///android_asset/www/p-booking-detail.html", page(PassengerNotificationReciver.class,
                new Intent().putExtra("title", "TaxiEye")));
    }

    @Test
    public void repeatNotificationToastsOnlyWhileIsReadIsTrue() throws Exception {
        // It is set to true before setup and read back as false, so creating the activity clears
        // it.
        RepeatNotifiaction.is_read = true;
        ActivityController<RepeatNotifiaction> controller = Robolectric.buildActivity(RepeatNotifiaction.class).setup();
        RepeatNotifiaction activity = controller.get();
        assertFalse(RepeatNotifiaction.is_read);
        // The timer is started twice; even so, the counts below allow only one toast in the next 4
        // seconds.
        activity.startTimerTask(activity);
        activity.startTimerTask(activity);
        idleFor(1500);
        // No toast appears while is_read stays false.
        assertEquals(0, ShadowToast.shownToastCount());

        RepeatNotifiaction.is_read = true;
        // Once is_read is true again, a further 2.5 s gives exactly one toast.
        idleFor(2500);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Normal sized screen 4 S4", ShadowToast.getTextOfLatestToast());

        controller.destroy();
        // After destroy, the timer's later ticks add no toast.
        idleFor(2500);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The timer runs in real time and posts to the main thread. */
    private static void idleFor(long millis) throws InterruptedException {
        // Both steps are needed: the sleep alone leaves the posted work queued, and idle alone
        // would run before the timer has fired.
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
