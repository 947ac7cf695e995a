package com.calretro.mezquite.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calretro.mezquite.R;

import app.ui.AboutClickListener;

/**
 * The about screen: its info button shows the about message in an info dialog.
 */
public class AboutActivity extends AppCompatActivity {

    public String aboutMessage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        aboutMessage = getString(R.string.about_message);
        findViewById(R.id.about_info_button).setOnClickListener(new AboutClickListener(this));
    }
}
