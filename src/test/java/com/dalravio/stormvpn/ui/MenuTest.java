/*
 * Drives the home screen's slide menu, the feedback screen, the free-time screen and the no-time
 * popup through Robolectric. tapMenuRow opens the menu, taps one row, checks the menu closed, and
 * returns the class of the activity that tap started, or null. eachMenuRowDoesItsAction calls it
 * for rows 0 to 4 in order, so effects of earlier taps, such as the "Ad" view, are checked only
 * after all five. The feedback test reads AppTestBase's store file to see what the server saved.
 * Timed steps idle the main looper for virtual time instead of sleeping.
 */
package com.dalravio.stormvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.stormvpn.AppTestBase;
import com.dalravio.stormvpn.R;
import com.dalravio.stormvpn.ui.feedback.FeedbackActivity;
import com.dalravio.stormvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.stormvpn.ui.home.HomeActivity;
import com.dalravio.stormvpn.ui.vip.VIPActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.Duration;

public class MenuTest extends AppTestBase {

    /** Opens the slide menu and taps a row; the activity it starts, if any. */
    private static Class<?> tapMenuRow(HomeActivity home, int row) throws Exception {
        home.findViewById(R.id.home_btn_menu).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // This check runs on every call, so no view with text "Ad" may exist before any of the
        // five taps. eachMenuRowDoesItsAction expects one only after the fifth tap, so using this
        // helper after that point fails here.
        assertNull(withText(home.findViewById(R.id.activity_home), "Ad"));
        ((RecyclerView) menu.getContentView().findViewById(R.id.slide_list)).findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity its own tap started. A row that starts nothing gives null.
        android.content.Intent started = shadowOf(app()).getNextStartedActivity();
        return started == null ? null : Class.forName(started.getComponent().getClassName());
    }

    @Test
    public void eachMenuRowDoesItsAction() throws Exception {
        HomeActivity home = openHome();
        assertEquals(VIPActivity.class, tapMenuRow(home, 0));
        assertEquals(FreeTimeViewActivity.class, tapMenuRow(home, 1));
        // Rows 2 and 4 start no activity. Their effects are checked instead: a "rate_us" entry in
        // the TrackManager log, and a toast saying the version is current.
        assertNull(tapMenuRow(home, 2));
        assertTrue(ShadowLog.getLogsForTag("TrackManager").stream().anyMatch(log -> log.msg.equals("rate_us")));
        assertEquals(FeedbackActivity.class, tapMenuRow(home, 3));
        assertNull(tapMenuRow(home, 4));
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        assertTrue(withText(home.findViewById(R.id.activity_home), "Ad") != null);

        // Tapping home_slide_view, the popup's own area outside the rows, must also close the
        // menu.
        home.findViewById(R.id.home_btn_menu).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.home_slide_view).performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void feedbackIsStoredByTheServerAndAnEmptyMessageIsRefused() throws Exception {
        openHome();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With an empty message, sending shows a toast. The store file must then contain no "msg"
        // key, so nothing was saved.
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        assertEquals("Please write a message", ShadowToast.getTextOfLatestToast());
        assertFalse(Files.readString(store.toPath()).contains("\"msg\""));

        ((EditText) feedback.findViewById(R.id.feedback_message)).setText("The VPN is slow");
        ((EditText) feedback.findViewById(R.id.feedback_email)).setText("user@mail.example");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        // The thank-you text appears in a dialog only after the send completes, so the store file
        // is read after waiting for it. It must hold both the message and the email that were
        // typed.
        waitFor(() -> latestDialogTexts().contains("Thank you for your feedback"));
        String stored = Files.readString(store.toPath());
        assertTrue(stored.contains("\"msg\": \"The VPN is slow\"") && stored.contains("\"email\": \"user@mail.example\""));
        // Two seconds of virtual time after the thank-you, the feedback screen must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void theFreeTimeVideoAddsTime() throws Exception {
        openHome();
        FreeTimeViewActivity freeTime = Robolectric.buildActivity(FreeTimeViewActivity.class).setup().get();
        TextView time = freeTime.findViewById(R.id.time_left);
        // The screen starts at 1 hour 59 minutes with the user time openHome leaves. Six seconds
        // of virtual time let the video's dialog show its Close button, and after closing, the
        // time shown must be exactly one hour more: 2 hours 59 minutes.
        assertEquals("1 hour 59 minutes ", time.getText().toString());
        freeTime.findViewById(R.id.freetime_btn_video).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2 hours 59 minutes ", time.getText().toString());
    }

    @Test
    public void theNoTimePopupIsNotOfferedTwiceWhileOpen() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // setup already resumes the activity once, and pause/resume resumes it again, yet only one
        // dialog may be shown while it is still open. Once it is dismissed, the next resume shows
        // a second one.
        home.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().dismiss();
        home.pause().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
