/*
 * Looks up the activity that the launcher would start from the package manager's launch intent and
 * loads that class as an Activity. Builds it with the same intent, runs the looper so the rows are
 * bound, then prints the title, every laid-out row's Arabic and Farsi text, whether the banner
 * shows and the resource name of the play button's image.
 */
package com.lanvinor.ziaratealeyasin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here; not a test (the normal test run leaves it out
 * and it asserts nothing). It opens the launcher's activity as Android would and prints the screen.
 * Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Class.forName throws if the class is missing, and asSubclass throws ClassCastException
        // if it is not an Activity.
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Tasks posted while the activity started have to run before the rows can be read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("title: " + text(activity.findViewById(R.id.scroll_title_text)));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Only laid-out children are printed; rows that are not laid out would be left out.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("row " + i + ": " + text(row.findViewById(R.id.arabic_text))
                    + " | " + text(row.findViewById(R.id.farsi_text)));
        }
        boolean banner = activity.findViewById(R.id.standardBanner).getVisibility() == View.VISIBLE;
        System.out.println("banner: " + (banner ? "shown" : "hidden"));
        ImageView play = activity.findViewById(R.id.play_btn);
        // The drawable's source id turns into a resource name such as the play image's entry name.
        int image = shadowOf(play.getDrawable()).getCreatedFromResId();
        System.out.println("play button: " + activity.getResources().getResourceEntryName(image));
    }

    private static CharSequence text(View view)
    {
        return ((TextView) view).getText();
    }
}
