package com.dalravio.stormvpn.ui.freetime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.ui.home.HomeTime;

/**
 * The menu's free time screen: the remaining time, and a rewarded video for a free user.
 */
public class FreeTimeViewActivity extends AppCompatActivity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HomeTime mTime;

    /**
     * Shows the remaining time once a second while the screen is in front.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mTime.updateWithSeconds(UserManager.getInstance().getUserTime(), UserManager.getInstance().getUserType());
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_time);

        findViewById(R.id.freetime_btn_back).setOnClickListener(v -> finish());
        mTime = new HomeTime((ViewGroup) findViewById(R.id.home_time), null);
        View video = findViewById(R.id.freetime_btn_video);
        video.setVisibility(UserManager.getInstance().getUserType() == 0 ? View.VISIBLE : View.GONE);
        video.setOnClickListener(v -> UIManager.showVideo(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTick.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(mTick);
    }
}
