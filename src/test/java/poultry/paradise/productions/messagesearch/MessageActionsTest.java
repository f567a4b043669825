/*
 * Checks the dialog that a tapped result row opens, with its forward, copy and reply buttons.
 * Setup sets a default SMS package on the telephony shadow, adds a received message with a sender
 * and one without, and searches for 'cat'. Row 0 is then 'my cat' from 0501234567, and row 1 is
 * 'cat alert' with no address. Every button closes the dialog: forward and reply start an SMS
 * intent aimed at the default package, and copy fills the clipboard.
 */
package poultry.paradise.productions.messagesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.StartApp.DAY;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;

import phone.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MessageActionsTest {
    private MainActivity activity;

    @Before
    public void searchCats() {
        StartApp.installProviders();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("org.example.sms");
        long now = System.currentTimeMillis();
        StartApp.addMessage(1, "0501234567", now - DAY, "my cat");
        StartApp.addMessage(1, null, now - 2 * DAY, "cat alert");
        activity = StartApp.start();
        StartApp.search(activity, "cat");
    }

    /** Taps a row of the "all" tab and gives the action dialog. */
    private Dialog tap(int position) {
        // Builds a fresh row view and clicks it with the position as both position and id; the
        // newest dialog is taken to be the action dialog.
        ListView list = activity.pagerAdapter.getFragment(1).getListView();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button of a row's action dialog, which closes, and gives the started intent. */
    private Intent press(int position, int buttonId) {
        Dialog dialog = tap(position);
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
        // The next intent Robolectric recorded as started, or null if none was.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tappingARowOffersTheActions() {
        Dialog dialog = tap(0);
        assertTrue(dialog.isShowing());
        // The title divider must be dark gray, as in the advanced search dialog.
        int dividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        assertEquals(activity.getResources().getColor(R.color.darkgray),
                ((ColorDrawable) dialog.findViewById(dividerId).getBackground()).getColor());
        // The select_action title must appear exactly once among the dialog's views.
        ArrayList<View> title = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(title,
                activity.getString(R.string.select_action), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        assertNotNull(dialog.findViewById(R.id.forwardButton));
        assertNotNull(dialog.findViewById(R.id.copyButton));
        assertNotNull(dialog.findViewById(R.id.replyButton));
    }

    @Test
    public void copyPutsThePlainBodyOnTheClipboard() {
        press(0, R.id.copyButton);
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip();
        assertEquals(activity.getString(R.string.message), clip.getDescription().getLabel());
        // assertEquals compares with String.equals, so the clip must hold a plain String, not the
        // highlighted Spanned body.
        assertEquals("my cat", clip.getItemAt(0).getText());
    }

    @Test
    public void forwardOpensTheDefaultSmsAppWithTheBody() {
        Intent intent = press(0, R.id.forwardButton);
        // Forward has no recipient, so the data is a bare 'sms:' and the body goes in the sms_body
        // extra.
        assertEquals("sms:", intent.getDataString());
        assertEquals("my cat", intent.getStringExtra("sms_body"));
        assertEquals("org.example.sms", intent.getPackage());
    }

    @Test
    public void replyAddressesTheSenderOrNoOne() {
        Intent intent = press(0, R.id.replyButton);
        // Reply addresses the sender and starts with an empty body; the row with no address gives
        // a bare 'sms:'.
        assertEquals("sms:0501234567", intent.getDataString());
        assertEquals("", intent.getStringExtra("sms_body"));
        assertEquals("org.example.sms", intent.getPackage());
        assertEquals("sms:", press(1, R.id.replyButton).getDataString());
    }
}
