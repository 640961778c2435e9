package com.dalravio.stormvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.ui.home.HomeActivity;
import com.dalravio.stormvpn.ui.vip.VIPProductAdapter;
import com.dalravio.stormvpn.vpn.ProxyService;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Runs each test on a fresh app: the singletons the app keeps are cleared, and the server
 * stand-in answers on a port of its own with an empty store.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected File store;
    protected ProxyService vpn;

    @Before
    public void startApp() throws Exception {
        for (String name : new String[]{"ad.AdHelper", "managers.UserManager", "managers.VPNHelper", "ui.home.HomeSlideView",
                "managers.NodeManager", "managers.NotificationManager", "managers.TaskManager", "managers.BillingManager",
                "ui.freetime.ActivityHelper"}) {
            Field field = Class.forName("com.dalravio.stormvpn." + name).getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field bought = Class.forName("com.android.billingclient.api.BillingClient").getDeclaredField("sBoughtForTest");
        bought.setAccessible(true);
        ((Map<?, ?>) bought.get(null)).clear();
        VIPProductAdapter.gSelectIndex = -1;
        AppDefine.LOCALE_COUNTRY = "US";

        store = File.createTempFile("store", ".json");
        store.delete();
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new StandInServer(Paths.get("stubs/server/nodes.json"), store.toPath());
        server.start(port);
        AppDefine.SERVER_BASE_URL = "http://127.0.0.1:" + port;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        Files.deleteIfExists(store.toPath());
    }

    /** A launch after the first one: the splash fetches the lists and opens home. */
    protected HomeActivity openHome() throws Exception {
        MMKV.defaultMMKV().putBoolean("key_new_user", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        vpn = bindVpnService();
        HomeActivity home = followStartedActivity();
        waitFor(() -> UserManager.getInstance().getUserTime() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while requests go on in the background. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The host's part: the VPN service that a bindService of the app reaches. */
    protected static ProxyService bindVpnService() {
        ProxyService service = Robolectric.buildService(ProxyService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), ProxyService.class), service.onBind(new Intent(app(), ProxyService.class)));
        return service;
    }

    /** The host's part: hands the service every start the app asked for. */
    protected static void deliverStarts(ProxyService service) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the activity that the last started intent names, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T followStartedActivity() throws ClassNotFoundException {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The text of the dialog shown last. */
    protected static String latestDialogTexts() {
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The view under root whose text is text, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Every visible text on the screen, joined by " | ". */
    protected static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            builder.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return builder.toString();
    }
}
