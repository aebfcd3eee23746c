/*
 * Update prompt that can't be cancelled: the yes button calls the listener's updateApp and the no
 * button dismisses the dialog, and the dialog doesn't close itself after updateApp.
 */
package com.lanvinor.ziaratealeyasin.Util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvinor.ziaratealeyasin.R;

public class ForceUpdateDialog extends Dialog
{
    TextView yes, no;
    String text;
    LinearLayout update;
    ForceUpdateListener listener;
    RelativeLayout retry;


    public ForceUpdateDialog(Context context, ForceUpdateListener _listener)
    {
        super(context);
        listener = _listener;
        // Back presses and outside taps can't close it, so only the buttons or the caller can.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.force_update_dialog);

        update = findViewById(R.id.update);
        yes = findViewById(R.id.yes_up);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.updateApp();
            }
        });
        no = findViewById(R.id.no_up);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining closes the dialog without notifying the listener.
                dismiss();
            }
        });
    }
    public interface ForceUpdateListener
    {
        void updateApp();
    }
}
