package com.quadarix.bobbleapp.activities.others;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quadarix.bobbleapp.R;

/**
 * Hint shown over the system input-method settings (started by BobbleEnablerActivity 500 ms after
 * opening them): tells the user to find the keyboard in the list and turn it on. A tap anywhere
 * closes it, uncovering the settings list.
 */
public class KeyBoardBottomEducationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_bottom_education);
        findViewById(R.id.bottom_education_root).setOnClickListener(view -> finish());
    }
}
