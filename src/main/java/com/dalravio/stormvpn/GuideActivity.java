/*
 * Shows the introduction layout; its start button opens the home screen and finishes this
 * activity, so pressing Back from home does not return to the guide.
 */
package com.dalravio.stormvpn;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.stormvpn.ui.home.HomeActivity;

/**
 * First-launch introduction; its button opens home and closes the guide.
 */
public class GuideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        findViewById(R.id.guide_btn_start).setOnClickListener(v -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }
}
