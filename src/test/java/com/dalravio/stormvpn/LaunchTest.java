package com.dalravio.stormvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    @Test
    public void aRecreatedHomeTakesOverFromTheOldOne() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity old = controller.get();
        String oldTime = ((TextView) old.findViewById(R.id.time_left)).getText().toString();
        controller.recreate();
        HomeActivity home = controller.get();

        UserManager.getInstance().addBasicTime(7200);
        NodeBean node = new NodeBean();
        node.country = "US";
        node.name = "US Free 1";
        NodeManager.getInstance().setCurrentSelectNode(node);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1 hour 59 minutes ", ((TextView) home.findViewById(R.id.time_left)).getText().toString());
        assertEquals("US Free 1", ((TextView) home.findViewById(R.id.node_name)).getText().toString());
        assertEquals(oldTime, ((TextView) old.findViewById(R.id.time_left)).getText().toString());
        assertEquals(View.GONE, old.findViewById(R.id.home_node).getVisibility());
        assertEquals(home, withText(home.findViewById(R.id.activity_home), "Ad").getContext());

        home.findViewById(R.id.home_btn_menu).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }
}
