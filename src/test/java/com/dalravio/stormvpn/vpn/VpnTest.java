/*
 * Runs the connect path from the home toggle through the VPN permission result to the running
 * service, and the popups that block that path. ShadowVpnBuilder replaces
 * VpnService.Builder.establish, so the service gets a descriptor on /dev/null instead of a real
 * interface. Service starts are handed over with deliverStarts(vpn), once for each start a step is
 * expected to cause. The tests then read the toggle image, VPNHelper's status, and the config file
 * at Globals.getTrojanConfigPath() to see which node is in use.
 */
package com.dalravio.stormvpn.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.AppTestBase;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.managers.NodeManager;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.managers.VPNHelper;
import com.dalravio.stormvpn.models.NodeBean;
import com.dalravio.stormvpn.ui.home.HomeActivity;
import com.dalravio.stormvpn.ui.node.NodeActivity;
import com.dalravio.stormvpn.ui.node.SubNodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@Config(shadows = VpnTest.ShadowVpnBuilder.class)
public class VpnTest extends AppTestBase {

    /** The host's part: this machine has no VPN interface, so the system hands out a stand-in one. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            // /dev/null opened read-write gives a valid descriptor that reads nothing and discards
            // writes, so establish returns non-null.
            return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    private static int toggleImage(HomeActivity home) {
        // getCreatedFromResId gives the drawable resource the toggle's background came from, so it
        // can be compared with img_toggle_off and img_toggle_on.
        return shadowOf(((ImageView) home.findViewById(R.id.toggle)).getBackground()).getCreatedFromResId();
    }

    private static String config() throws Exception {
        // Reads the whole config as text in the platform default charset. A missing file throws.
        return new String(Files.readAllBytes(new File(Globals.getTrojanConfigPath()).toPath()));
    }

    @Test
    public void connectChangeNodeAndDisconnect() throws Exception {
        HomeActivity home = openHome();
        assertEquals(R.drawable.img_toggle_off, toggleImage(home));

        home.findViewById(R.id.home_toggle).performClick();
        // The toggle asks for VPN permission through an activity for result. Feeding RESULT_OK
        // back for that exact intent is how the test grants it.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        deliverStarts(vpn);
        // Once connected, an interstitial ad dialog, the on image, a 200 ms vibration and a config
        // naming the Japan free node must all be present.
        assertTrue(latestDialogTexts().contains("Interstitial ad"));
        assertEquals(R.drawable.img_toggle_on, toggleImage(home));
        assertEquals(200, shadowOf(home.getSystemService(Vibrator.class)).getMilliseconds());
        assertTrue(config().contains("trojan-jp-free-1"));

        home.findViewById(R.id.home_node).performClick();
        NodeActivity nodes = followStartedActivity();
        ((RecyclerView) nodes.findViewById(R.id.node_list)).findViewHolderForAdapterPosition(5).itemView.performClick();
        SubNodeActivity country = followStartedActivity();
        ((RecyclerView) country.findViewById(R.id.node_list)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // Choosing a new node while connected is expected to cause two service starts, both
        // delivered before checking. The config must then hold the US node's name and remote
        // address.
        deliverStarts(vpn);
        deliverStarts(vpn);
        assertEquals(VPNHelper.Status.ON, VPNHelper.getInstance().getType());
        assertTrue(config().contains("\"remote_addr\": \"127.0.1.1\""));
        assertTrue(config().contains("trojan-us-free-1"));

        // Tapping the toggle while on turns it off after one more delivered start.
        home.findViewById(R.id.home_toggle).performClick();
        deliverStarts(vpn);
        assertEquals(R.drawable.img_toggle_off, toggleImage(home));
    }

    @Test
    public void aNodeWhosePasswordDoesNotDecryptDoesNotConnect() throws Exception {
        HomeActivity home = openHome();
        NodeBean node = NodeManager.getInstance().getCurrentSelectNode();
        // A cpsw that is not valid cipher text must stop the connect: status stays OFF and no
        // config file is written.
        node.cpsw = "not a cipher";
        home.findViewById(R.id.home_toggle).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        deliverStarts(vpn);
        assertEquals(VPNHelper.Status.OFF, VPNHelper.getInstance().getType());
        assertFalse(new File(Globals.getTrojanConfigPath()).exists());
    }

    /**
     * Taps the toggle and idles so the popup shows. It then dismisses the popup, so the next tap
     * starts with no dialog open, and returns the popup's title.
     */
    private static String popupAfterToggle(HomeActivity home) {
        home.findViewById(R.id.home_toggle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void eachRefusalHasItsPopup() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Setup alone already shows "Out of time". With no node selected yet, the first toggle
        // shows "No servers".
        assertEquals("Out of time", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("No servers", popupAfterToggle(home));

        NodeBean node = new NodeBean();
        node.country = "US";
        node.tags = new String[]{"VIP"};
        NodeManager.getInstance().setCurrentSelectNode(node);
        // A node tagged VIP chosen by a basic user gives "VIP server". With its tags cleared, only
        // the time check is left, which gives "Out of time".
        assertEquals("VIP server", popupAfterToggle(home));

        node.tags = new String[0];
        assertEquals("Out of time", popupAfterToggle(home));

        AppDefine.LOCALE_COUNTRY = "CN";
        // With the country set to CN, the toggle shows "Not available". After adding VIP time and
        // setting the country back to US, the toggle must ask for VPN permission instead of
        // showing a popup.
        assertEquals("Not available", popupAfterToggle(home));
        UserManager.getInstance().addVIPTime(3600);
        AppDefine.LOCALE_COUNTRY = "US";
        home.findViewById(R.id.home_toggle).performClick();
        assertNotNull(shadowOf(home).getNextStartedActivityForResult());
    }
}
