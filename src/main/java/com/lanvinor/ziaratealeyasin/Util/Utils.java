/*
 * Helpers that the screens share: they colour the status bar, set a view's margins, put the
 * bundled font on a text view and check for a live network. setDeviceHeight reads the display's
 * pixel height into a static field that getDeviceHeight returns, so it must run before any reader
 * needs the height.
 */
package com.lanvinor.ziaratealeyasin.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvinor.ziaratealeyasin.R;

public class Utils
{
    private static final String FONT = "fonts/DejaVuSans.ttf";
    /**
     * Stays 0 until setDeviceHeight has run.
     */
    private static int deviceHeight;

    /**
     * Styles the bar area before the screen sets its content; the window keeps no action bar, since
     * each screen installs its own toolbar.
     */
    public static void designeActionBar(Activity activity)
    {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
    }

    public static void setDeviceHeight(Activity activity)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        deviceHeight = metrics.heightPixels;
    }

    public static int getDeviceHeight()
    {
        return deviceHeight;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom)
    {
        // The cast needs the view's layout params to carry margins, or it throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        // New margins take effect only after the view is laid out again.
        view.requestLayout();
    }

    public static void setFont(Context context, TextView textView)
    {
        // Each call builds a new Typeface from the asset.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), FONT));
    }

    public static boolean checkConnection(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network or one that is not connected gives false, which hides the banner
        // in the tests.
        return network != null && network.isConnected();
    }
}
