package com.dalravio.stormvpn.ui.feedback;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.managers.UIManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

/**
 * Sends a message and an email address to the server, or offers an email instead.
 */
public class FeedbackActivity extends AppCompatActivity {

    /**
     * How long the success HUD shows before the screen closes.
     */
    private static final long CLOSE_DELAY_MILLIS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        EditText message = findViewById(R.id.feedback_message);
        EditText email = findViewById(R.id.feedback_email);
        SVProgressHUD hud = new SVProgressHUD(this);

        findViewById(R.id.feedback_btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_btn_email).setOnClickListener(v -> UIManager.feedback(this));
        findViewById(R.id.feedback_btn_send).setOnClickListener(v -> {
            String msg = message.getText().toString().trim();
            if (msg.isEmpty()) {
                Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_LONG).show();
                return;
            }
            hud.show();
            UserManager.getInstance().feedback(msg, email.getText().toString().trim(), (success, responseData) -> {
                if (success) {
                    hud.showSuccessWithStatus(getString(R.string.feedback_success));
                    message.postDelayed(this::finish, CLOSE_DELAY_MILLIS);
                } else {
                    hud.showErrorWithStatus(getString(R.string.feedback_failed));
                }
            });
        });
    }
}
