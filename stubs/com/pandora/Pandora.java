/*
 * Stand-in for the Pandora ad SDK, an ad service that is not rebuilt here. It shows no ad: each
 * display call only logs (tag "Pandora") which kind of ad was asked for.
 */
package com.pandora;

import android.util.Log;

public class Pandora
{
    private static final String TAG = "Pandora";
    private static final Pandora instance = new Pandora();

    public static Pandora get()
    {
        return instance;
    }

    public void displayEndSplash()
    {
        // Shows no splash ad and only logs the request, unlike the SDK, which displays one.
        Log.i(TAG, "displayEndSplash");
    }

    public void displayAppList()
    {
        Log.i(TAG, "displayAppList");
    }
}
