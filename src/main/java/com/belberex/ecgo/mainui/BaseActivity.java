/*
 * Activities that extend this class attach the context returned by AppPreferences.getLocaleContext
 * in place of the context the system passes in.
 */
package com.belberex.ecgo.mainui;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.belberex.ecgo.AppIntroSlider.AppPreferences;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(AppPreferences.getLocaleContext(newBase));
    }
}
