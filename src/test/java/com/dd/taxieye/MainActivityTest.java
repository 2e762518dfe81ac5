/*
 * Checks which home page MainActivity loads into its WebView on normal and wider screens, and that
 * the dontKeepActivities check shows no toast.
 */
package com.dd.taxieye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherLoadsHomePageOfTheScreen() throws Exception {
        Activity main = Start.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("file:///android_asset/www/home.html", Start.loadedUrl(main));
        // Opening the asset throws if the page is not packaged, so the URL must name a real file.
        main.getAssets().open("www/home.html").close();

        // A width of 481dp selects the wwwS4 pages.
        RuntimeEnvironment.setQualifiers("w481dp");
        main = Start.launch();
        assertEquals("file:///android_asset/wwwS4/home.html", Start.loadedUrl(main));
        main.getAssets().open("wwwS4/home.html").close();
    }

    @Test
    public void dontKeepActivitiesIsLeftAloneFromApi17On() throws Exception {
        ((MainActivity) Start.launch()).uncheckedDontKeepActivities();
        assertFalse(ShadowToast.showedToast("Normal sized screen not S4"));
    }
}
