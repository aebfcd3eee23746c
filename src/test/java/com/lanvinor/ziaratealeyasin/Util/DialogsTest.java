/*
 * Shows the exit and force-update dialogs on a plain activity and presses their buttons. Each
 * dialog gets a callback that counts into calls, so a test can see when a button hands control
 * back to the caller. Rating is checked through the next activity that the screen asked to start:
 * first the store app's link, then the web link when only a browser can handle it.
 */
package com.lanvinor.ziaratealeyasin.Util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.lanvinor.ziaratealeyasin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
    private static final String STORE = "market://details?id=com.lanvinor.ziaratealeyasin";
    private Activity activity;
    /**
     * Starts at 0 in each test and goes up once per callback.
     */
    private int calls;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ExitDialog exitDialog()
    {
        ExitDialog dialog = new ExitDialog(activity, () -> calls++);
        dialog.show();
        return dialog;
    }

    @Test
    public void exitDialogRatesInTheStoreAppAndHandsExitToTheCaller()
    {
        ExitDialog dialog = exitDialog();
        dialog.findViewById(R.id.yes_but).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(STORE), rate.getData());
        // The rating intent is aimed at the store app's package.
        assertEquals("com.android.vending", rate.getPackage());

        // Rating does not call the callback; only the no button does.
        assertEquals(0, calls);
        dialog.findViewById(R.id.no_but).performClick();
        assertEquals(1, calls);
    }

    @Test
    public void exitDialogFallsBackToTheWebLinkWithoutAStoreApp()
    {
        // A browser but no store app on the device.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checks on, starting an activity that no app handles fails, so the dialog has to use
        // the link that the browser can open.
        shadowOf(activity.getApplication()).checkActivities(true);

        exitDialog().findViewById(R.id.yes_but).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        // The web link is the app_link string followed by the package name, and no package is set.
        assertEquals(Uri.parse(activity.getString(R.string.app_link) + "com.lanvinor.ziaratealeyasin"), rate.getData());
        assertNull(rate.getPackage());
    }

    @Test
    public void forceUpdateDialogAsksForTheUpdateStaysOpenOnBackAndLaterDismisses()
    {
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity, () -> calls++);
        dialog.show();
        dialog.findViewById(R.id.yes_up).performClick();
        assertEquals(1, calls);
        // The yes button calls the callback once and leaves the dialog open.
        assertTrue(dialog.isShowing());
        dialog.onBackPressed();
        // Back does not dismiss the dialog.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.no_up).performClick();
        assertFalse(dialog.isShowing());
    }
}
