package com.pelmefen.bibleinoneyear;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.NetworkUtils;

/**
 * Tells the user, each time the screen comes back, when there is no network.
 */
public class NetworkCheckActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.internet_on, Toast.LENGTH_SHORT).show();
        }
    }
}
