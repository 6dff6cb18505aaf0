package com.galtalio.kwill.pice;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened by other screens; it holds nothing of its own.
 */
public class SettingsActivity extends AppCompatActivity {
}
