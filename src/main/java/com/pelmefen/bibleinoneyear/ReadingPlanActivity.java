package com.pelmefen.bibleinoneyear;

import androidx.appcompat.app.AppCompatActivity;

// SKELETON: to be written.
public class ReadingPlanActivity extends AppCompatActivity {
}
