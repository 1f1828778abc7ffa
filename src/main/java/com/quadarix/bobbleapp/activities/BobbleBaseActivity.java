/*
 * Base activity that passes every subclass's base context through LocaleHelper.wrapContext before
 * the framework attaches it, so resources resolve through that wrapped context; onCreate adds
 * nothing.
 */
package com.quadarix.bobbleapp.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.localization.LocaleHelper;

public abstract class BobbleBaseActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.wrapContext(base));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
