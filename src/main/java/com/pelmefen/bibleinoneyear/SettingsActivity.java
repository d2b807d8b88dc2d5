package com.pelmefen.bibleinoneyear;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.BiblePreferences;
import com.example.view.SwitchButton;

/**
 * Night-mode and keep-screen-on switches, saved as they change. The reader applies both only in
 * onCreate, so after a change going back recreates it.
 */
public class SettingsActivity extends AppCompatActivity {

    private BiblePreferences preferences;
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        preferences = BiblePreferences.getInstance();
        SwitchButton sbNight = findViewById(R.id.sbNight);
        SwitchButton sbScreenStay = findViewById(R.id.sbScreenStay);
        sbNight.setChecked(preferences.isNightMode());
        sbScreenStay.setChecked(preferences.isScreenStay());
        // The listeners are set after the initial values, so only the user's changes are saved.
        sbNight.setOnCheckedChangeListener((button, checked) -> {
            preferences.setNightMode(checked);
            save();
        });
        sbScreenStay.setOnCheckedChangeListener((button, checked) -> {
            preferences.setScreenStay(checked);
            save();
        });
    }

    private void save() {
        preferences.save();
        changed = true;
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            // MainActivity uses the standard launch mode, so CLEAR_TOP finishes the running
            // reader and creates a new one, which reads the new settings in onCreate.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
