/*
 * Shows the about screen, filling the installed version name into the version string resource.
 */
package com.pelmefen.bibleinoneyear;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's name and its version.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView tvVersion = findViewById(R.id.tvVersion);
        try {
            // getPackageInfo with flags 0 fetches only basic package data, which is enough for
            // versionName.
            tvVersion.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            e.printStackTrace();
        }
    }
}
