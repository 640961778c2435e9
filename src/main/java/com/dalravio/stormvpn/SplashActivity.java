/*
 * Launch screen that hides the system bars, sets up the user manager, and fetches free and VIP
 * server data; it moves on only after the callback has passed both results to NodeManager. goHome
 * then sends a new user outside the CN locale to the guide screen and everyone else to the home
 * screen, finishing the splash either way. An app-update check starts alongside the data request.
 */
package com.dalravio.stormvpn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mmkv.MMKV;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.managers.GooglePlayManager;
import com.dalravio.stormvpn.managers.ModelManager;
import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.models.DataResultBean;
import com.dalravio.stormvpn.ui.home.HomeActivity;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides both the navigation bar and the status bar so the splash fills the screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);


        UserManager.getInstance().setup(this);

        // Both results are cast to DataResultBean and processed before goHome, so the node lists
        // are filled before the next screen opens.
        ModelManager.requestRemoteData(this, this, (free, vip) -> {

            NodeManager.getInstance().processFreeData((DataResultBean) free);
            NodeManager.getInstance().processVIPData((DataResultBean) vip);
            goHome();
        });

        GooglePlayManager.getInstance().checkUpdate(this, false);
    }

    private void goHome() {
        // Defaults to true when the key has never been written, so a first launch counts as a new
        // user.
        boolean newUser = MMKV.defaultMMKV().getBoolean("key_new_user", true);
        Boolean isCn = AppDefine.LOCALE_COUNTRY.equals("CN");

        if (newUser && !isCn) {
            Intent intent = new Intent(this, GuideActivity.class);
            // The splash is finished after startActivity, so Back from the next screen does not
            // return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

}
