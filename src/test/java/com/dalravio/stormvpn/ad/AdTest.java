package com.dalravio.stormvpn.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.TextView;

import com.dalravio.stormvpn.AppTestBase;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ad.AdConstant.AdUnitType;
import com.dalravio.stormvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdTest extends AppTestBase {

    private static void closeAd() {
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String time(HomeActivity home) {
        return ((TextView) home.findViewById(R.id.time_left)).getText().toString();
    }

    @Test
    public void watchingTheVideoToTheEndAddsAnHourAndClosingEarlyAddsNothing() throws Exception {
        HomeActivity home = openHome();
        assertEquals("1 hour 59 minutes ", time(home));

        home.findViewById(R.id.home_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestDialogTexts().contains("Rewarded video"));
        closeAd();
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("The video was not finished, no time was added"));

        home.findViewById(R.id.home_time).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        closeAd();
        assertTrue(latestDialogTexts(), latestDialogTexts().contains("You got 1 hour of free time"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 hours 59 minutes ", time(home));
    }

    @Test
    public void noVideoToBeHadShowsUnavailable() throws Exception {
        app().getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        HomeActivity home = openHome();
        home.findViewById(R.id.home_time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(latestDialogTexts().contains("No video is available right now"));
    }

    private static boolean load(PlatformAdBase ads, AdUnitType type) {
        List<Boolean> results = new ArrayList<>();
        ads.loadAdWithType(type, null, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        return results.get(0);
    }

    @Test
    public void platformsAreTriedInTurnUntilOneLoads() {
        AdHelper helper = AdHelper.getInstance();
        helper.setup(app(), "device", Arrays.asList("vungle", "unity", "other"));
        List<Boolean> results = new ArrayList<>();
        helper.loadAdWithType(AdUnitType.Video, null, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false), results);

        helper.setup(app(), "device", Arrays.asList("ADMOB"));
        helper.loadAdWithType(AdUnitType.Video, null, results::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), results);
        assertTrue(helper.isReadyWithType(AdUnitType.Video));
        assertFalse(helper.isReadyWithType(AdUnitType.Insert));
    }

    @Test
    public void eachTypeKeepsItsOwnStatus() {
        AdmobAds ads = new AdmobAds(app(), false);
        List<Boolean> results = new ArrayList<>();
        ads.loadAdWithType(AdUnitType.Banner, null, results::add);
        ads.loadAdWithType(AdUnitType.Banner, null, results::add);
        assertEquals(Arrays.asList(false), results);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, true), results);
        assertTrue(ads.isReadyWithType(AdUnitType.Banner));
        assertFalse(ads.isReadyWithType(AdUnitType.Native));
        assertFalse(load(ads, AdUnitType.Open));

        assertFalse(load(new AdmobAds(app(), true), AdUnitType.Banner));
    }
}
