package com.dalravio.stormvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.time.Duration;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchShowsGuideThenHomeWithServerNodeAndTime() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        GuideActivity guide = followStartedActivity();
        guide.findViewById(R.id.guide_btn_start).performClick();
        assertTrue(guide.isFinishing());
        bindVpnService();
        HomeActivity home = followStartedActivity();
        waitFor(() -> UserManager.getInstance().getUserTime() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("Japan Free 1", ((TextView) home.findViewById(R.id.node_name)).getText().toString());
        assertEquals("1 hour 59 minutes ", ((TextView) home.findViewById(R.id.time_left)).getText().toString());

        String record = Files.readString(store.toPath());
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        boolean[] fetched = {false};
        UserManager.getInstance().getDeviceInfo((success, responseData) -> fetched[0] = success);
        waitFor(() -> fetched[0]);
        assertEquals(record, Files.readString(store.toPath()));
    }
}
