package com.dd.taxieye;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, with Robolectric as its Android (not picked up as a test):
 * mvn -q test -Dtest=Start [-Dscreen=QUALIFIERS] [-Dregid=ID] [-Dtitle=TITLE] [-Dpush="TEXT|TEXT..."]
 * launches MainActivity, delivers the registration id and push texts to GCMIntentService as GCM
 * does, prints what reached the page's JavaScript and each notification, then taps each one.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    static WebView webView(Activity activity) {
        // This expects the WebView to be the first child of the content view.
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    static String javascript(Activity activity) {
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /**
     * Starts GCMIntentService with a GCM intent, as Android does, and waits until it is handled;
     * then lets a second pass, so that pushes arrive at different times.
     */
    static void deliver(Intent intent) {
        // Flags 0 and startId 1. IntentService handles the intent on its own worker looper, not
        // the main one.
        Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
        // Each looper is idled once, which runs the handler and then what it posted, such as the
        // page's JavaScript.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // Moving the clock on by a second gives successive pushes different post times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Intent registration(String extra, String value) {
        return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
    }

    static Intent push(String title, String message) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("title", title).putExtra("message", message);
    }

    /** The intent that a tap on the notification starts. */
    static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Starts the activity that the manifest resolves the intent to, as Android does. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // If the manifest resolves no activity for the intent, this throws a NullPointerException.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Test
    public void run() throws Exception {
        // An empty value keeps the default screen.
        RuntimeEnvironment.setQualifiers(System.getProperty("screen", ""));
        Activity main = launch();
        System.out.println("MainActivity loaded " + loadedUrl(main));
        String regid = System.getProperty("regid");
        if (regid != null) {
            deliver(registration("registration_id", regid));
            System.out.println("JavaScript got " + javascript(main));
        }
        // The pipe is escaped because split takes a regex. Empty entries, such as from "a||b" or
        // an unset property, are skipped.
        for (String text : System.getProperty("push", "").split("\\|")) {
            if (!text.isEmpty()) {
                deliver(push(System.getProperty("title", "TaxiEye"), text));
                System.out.println("JavaScript got " + javascript(main));
            }
        }
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            Intent tap = tap(n);
            System.out.println("Notification " + posted.getId() + ": " + n.extras.getString(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                    + ", tap opens " + tap.getComponent().getShortClassName());
            Activity opened = open(tap);
            System.out.println("  tapped: " + opened.getLocalClassName() + " loaded " + loadedUrl(opened));
        }
    }
}
