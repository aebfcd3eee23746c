/*
 * Dialog offering two actions: one opens the app's own listing in the store app, falling back to a
 * web link, and the other hands control to the caller through ExitDialogListener. The dialog
 * doesn't dismiss itself on exit; the listener decides what happens next.
 */
package com.lanvinor.ziaratealeyasin.Util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvinor.ziaratealeyasin.R;

public class ExitDialog extends Dialog
{
    private Context context;
    private ProgressBar progressBar;
    private ViewGroup bannerContainer;
    ExitDialogListener listener;

    public ExitDialog(Context mcontext, ExitDialogListener _listener)
    {
        super(mcontext);
        context = mcontext;
        listener = _listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

        TextView rate = findViewById(R.id.yes_but);
        TextView exit = findViewById(R.id.no_but);

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listing is located by the app's package name, which both the store URI and
                // the web fallback append.
                final String appPackageName = context.getPackageName();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                    // Restricting the intent to the store package makes startActivity throw
                    // ActivityNotFoundException when that app isn't installed, which selects the
                    // fallback.
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);

                } catch (ActivityNotFoundException anfe) {
                    // The fallback link is the app_link string resource followed by the package
                    // name.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.app_link) + appPackageName)));
                }

            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.exit();
            }
        });

    }
    public interface ExitDialogListener
    {
        void exit();
    }
}
