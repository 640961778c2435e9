/*
 * Covers the VIP screen: the product gallery and its centring, a purchase the server verifies, and
 * the ways buying or restoring is refused. openVip reaches the screen from home through the shop
 * button. Purchases are prepared with BillingClient.markBoughtForTest before the buy button is
 * tapped, and receipts are checked against the server at AppDefine.SERVER_BASE_URL. Results show
 * as toasts or dialogs that the tests wait for. AppDefine.LOCALE_COUNTRY is static, so a test that
 * switches it to CN sets it back to US before going on.
 */
package com.dalravio.stormvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.dalravio.stormvpn.AppTestBase;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.constants.AppDefine;
import com.dalravio.stormvpn.managers.UserManager;
import com.dalravio.stormvpn.ui.vip.VIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class VipTest extends AppTestBase {

    private static String promotion(VIPActivity vip) {
        return ((TextView) vip.findViewById(R.id.vip_buy_promotion)).getText().toString();
    }

    private VIPActivity openVip() throws Exception {
        openHome().findViewById(R.id.home_btn_shop).performClick();
        VIPActivity vip = followStartedActivity();
        // The 100 ms idle lets work posted while the screen opened run before callers read the
        // gallery or the promotion text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return vip;
    }

    @Test
    public void galleryShowsTheProductsAndCentresATappedOne() {
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView products = vip.findViewById(R.id.vip_product);
        // Five products in order, each giving its name, price and description. Monthly and annual
        // add a second price and a badge. The promotion starts with the first product's text.
        assertEquals("1 Day | $0.99 | VIP for one day | 3 Days | $1.99 | VIP for three days | Weekly | $2.99 | VIP, renewed every week | "
                        + "Monthly | $9.99 | $12.99 | VIP, renewed every month | HOT | Annual | $29.99 | $99.99 | VIP, renewed every year | SAVE 70% | ",
                texts(products));
        assertEquals("VIP for one day", promotion(vip));

        // Tapping Weekly (position 2) must, after one second of virtual time, change the promotion
        // and leave that item centred at full scale. For a 400 px list, for example, its left plus
        // right halved must equal 200.
        products.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Try VIP for a week", promotion(vip));
        View centred = products.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(products.getWidth() / 2, (centred.getLeft() + centred.getRight()) / 2);
        assertEquals(1f, centred.getScaleX(), 0.001f);
    }

    @Test
    public void aBoughtProductThatTheServerAcceptsAddsADayOfVip() throws Exception {
        VIPActivity vip = openVip();
        try (MockWebServer accepting = new MockWebServer()) {
            // The single queued answer marks the receipt verified, and the recorded request must
            // have gone to the purchase-verify path. The user then becomes VIP with more than
            // 86000 seconds, just under the 86400 of one day, which leaves room for time passed
            // during the test.
            accepting.enqueue(new MockResponse().setBody("{\"verified\": true}"));
            AppDefine.SERVER_BASE_URL = accepting.url("").toString().replaceAll("/$", "");
            BillingClient.markBoughtForTest("com.storm.1day", BillingClient.SkuType.INAPP);
            vip.findViewById(R.id.vip_btn_buy).performClick();
            waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Thank you, your purchase is done", ShadowToast.getTextOfLatestToast());
            assertEquals(UserManager.UserTypeVIP, UserManager.getInstance().getUserType());
            assertTrue(UserManager.getInstance().getUserTime() > 86000);
            assertTrue(accepting.takeRequest().getPath().contains("/gp/purchaseverify/"));
        }
    }

    @Test
    public void refusedReceiptsUnpaidStoresAndRestoreFail() throws Exception {
        VIPActivity vip = openVip();
        // With nothing marked bought, buying fails. On the second try the product is marked
        // bought, and the test still expects "The payment failed".
        vip.findViewById(R.id.vip_btn_buy).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The payment failed", ShadowToast.getTextOfLatestToast());

        // reset clears the latest toast, so the following wait ends only on a new toast rather
        // than the one already shown.
        ShadowToast.reset();
        BillingClient.markBoughtForTest("com.storm.1day", BillingClient.SkuType.INAPP);
        vip.findViewById(R.id.vip_btn_buy).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The payment failed", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A restore with no accepted purchase shows its own toast, and the user stays basic.
        vip.findViewById(R.id.vip_btn_restore).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("No purchase could be restored", ShadowToast.getTextOfLatestToast());
        assertEquals(UserManager.UserTypeBasic, UserManager.getInstance().getUserType());

        AppDefine.LOCALE_COUNTRY = "CN";
        vip.findViewById(R.id.vip_btn_buy).performClick();
        // With the country set to CN, the dialog is checked straight after the tap, with no
        // waiting.
        assertEquals("Not available", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        AppDefine.LOCALE_COUNTRY = "US";
        // An hour of subscribe time makes the user already subscribed, so the buy tap must show a
        // dialog saying so.
        UserManager.getInstance().addSubscribeTime(3600);
        vip.findViewById(R.id.vip_btn_buy).performClick();
        assertTrue(latestDialogTexts().contains("You are already subscribed"));
    }
}
