/*
 * Launches the app the way a user would and records each screen it reaches. start runs a
 * StandInServer on its default port, backed by the nodes and store JSON files. It then opens
 * SplashActivity, waits for it to start another activity, binds the VPN service and follows that
 * activity. If that activity is GuideActivity, it is recorded and its start button is tapped to
 * reach the next screen. show writes each screen's text and image under a number that gives the
 * order screens were reached.
 */
package com.dalravio.stormvpn;

import static com.dalravio.stormvpn.AppTestBase.app;
import static com.dalravio.stormvpn.AppTestBase.followStartedActivity;
import static com.dalravio.stormvpn.AppTestBase.texts;
import static com.dalravio.stormvpn.AppTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import standin.StandInServer;

/**
 * Starts the app as its users would, with Robolectric as the host: the server stand-in on this
 * machine at the app's own address, then the launcher activity and each screen it opens. Prints
 * what each screen shows and saves a screenshot of it under target/screens.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(Paths.get("stubs/server/nodes.json"), Paths.get("stubs/server/store.json"));
        server.start(StandInServer.DEFAULT_PORT);
        // try/finally stops the server even when a wait or assertion fails, so its port is not
        // left in use.
        try {
            int number = 1;
            // number++ passes the current value and then adds one. The splash screen is 1, a guide
            // screen if shown is 2, and the last screen takes the next number without adding,
            // since nothing follows it.
            show(Robolectric.buildActivity(SplashActivity.class).setup().get(), number++);
            waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
            AppTestBase.bindVpnService();
            Activity screen = followStartedActivity();
            if (screen instanceof GuideActivity) {
                show(screen, number++);
                screen.findViewById(R.id.guide_btn_start).performClick();
                screen = followStartedActivity();
            }
            // The final screen is recorded only once the user has time and a node is selected, so
            // its text and screenshot include them.
            waitFor(() -> UserManager.getInstance().getUserTime() > 0 && NodeManager.getInstance().getCurrentSelectNode() != null);
            show(screen, number);
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, int number) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts(decor));
        // createBitmap throws for a zero width or height, so the decor must already be laid out.
        // The w411dp-h891dp qualifier sets the screen size it fills.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + number + "-" + activity.getClass().getSimpleName() + ".png");
        // mkdirs creates target/screens on the first run. Its false result is ignored because the
        // folder may already exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
