/*
 * Activity that only forwards onCreate to its superclass and sets no content view.
 */
package com.dalravio.stormvpn.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class NativeActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
