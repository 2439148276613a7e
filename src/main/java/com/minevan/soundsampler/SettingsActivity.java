package com.minevan.soundsampler;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * SettingsActivity
 * Shows SettingsFragment. MainActivity reads the settings again when it returns.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }
}
