/*
 * Base screen whose onCreate runs the superclass setup and then applies the app's shared action
 * bar styling to every subclass.
 */
package com.lanvinor.ziaratealeyasin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanvinor.ziaratealeyasin.Util.Utils;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.designeActionBar(this);
    }
}
