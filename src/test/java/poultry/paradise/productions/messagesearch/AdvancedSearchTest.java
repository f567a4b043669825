/*
 * Drives MainActivity's advanced search dialog against the in-memory SMS and contacts providers
 * that StartApp installs and fills before each test. Each test opens the dialog through the main
 * screen's advanced button. It then works the dialog's contact box, word box, date buttons or
 * clear buttons, and checks the rows of the all tab (page 1), a toast or the stored query. Each
 * click that shows a dialog or runs a search is followed by idling the main looper, so that the
 * work it posted has run before the next step reads the screen. The daysAgo and at helpers also
 * build the dates MainScreenTest uses.
 */
package poultry.paradise.productions.messagesearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static phone.StartApp.DAY;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import phone.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchTest {
    /**
     * Tolerance for the picker bound checks, which compare times taken at slightly different
     * moments.
     */
    private static final long MINUTE = 60 * 1000;
    /**
     * The offset each picker bound is expected to carry: the other end's time plus or minus one
     * hour.
     */
    private static final long HOUR = 60 * MINUTE;
    private MainActivity activity;

    @Before
    public void startApp() {
        StartApp.installProviders();
        // Dan Hidden is outside any visible group. Dana's number is stored formatted, while her
        // messages below use its bare form 0501234567.
        StartApp.addContact(1, "Miri Katz", true, "053 111 2222");
        StartApp.addContact(2, "Dana Cohen", true, "(050) 123-4567");
        StartApp.addContact(3, "Dan Hidden", false, "0540000000");
        long now = System.currentTimeMillis();
        StartApp.addMessage(1, "0501234567", now - DAY, "cat from Dana");
        StartApp.addMessage(2, "0501234567", now - 100 * DAY, "cat to Dana");
        StartApp.addMessage(1, "0501234567", now - 2 * DAY, "dog from Dana");
        StartApp.addMessage(1, "0531112222", now - DAY, "cat from Miri");
        activity = StartApp.start();
    }

    /**
     * Puts the words in the main box, opens the dialog and finds it by its fragment tag; the
     * dialog must copy the main box's words into its own box, and the result is null if no
     * fragment carries the tag.
     */
    private AdvancedSearchDialog openDialog(String words) {
        activity.searchText.setText(words);
        activity.findViewById(R.id.advancedButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AdvancedSearchDialog) activity.getFragmentManager().findFragmentByTag("searchWindow");
    }

    @Test
    public void searchByContactAndWords() {
        AdvancedSearchDialog dialog = openDialog("cat");
        assertEquals("cat", dialog.searchText.getText().toString());
        // The platform's title divider is found by resource name, and the dialog must paint it
        // dark gray.
        int dividerId = dialog.getDialog().getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        assertEquals(activity.getResources().getColor(R.color.darkgray), ((ColorDrawable)
                dialog.getDialog().findViewById(dividerId).getBackground()).getColor());
        // Two names, sorted, and no Dan Hidden: contacts outside a visible group are left out of
        // the suggestions.
        ListAdapter names = dialog.contactName.getAdapter();
        assertEquals(2, names.getCount());
        assertEquals("Dana Cohen", names.getItem(0));
        assertEquals("Miri Katz", names.getItem(1));

        // Lower-case 'dan' picks Dana Cohen only, since the hidden contact does not count; the
        // search action on the contact box runs the search as the button does.
        dialog.contactName.setText("dan");
        dialog.contactName.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();

        // Dana's received and sent cat messages are found; her dog message fails the word and
        // Miri's cat message fails the contact. Afterwards the dialog must no longer be showing
        // and the main box must still read cat.
        assertArrayEquals(new String[]{"cat from Dana", "cat to Dana"},
                MainScreenTest.bodies(activity, 1));
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertEquals("cat", activity.searchText.getText().toString());
    }

    @Test
    public void unknownContactWithoutWordsAsksForWords() {
        // With no words and a name that matches no contact, the search is refused with the
        // type_in_word toast; here the action comes from the word box.
        AdvancedSearchDialog dialog = openDialog("");
        dialog.contactName.setText("Nobody");
        dialog.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.type_in_word), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Moves today's date back by calendar days and keeps the current time of day, e.g. daysAgo(2)
     * called at 14:30 gives 14:30 two days back.
     */
    static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        return day;
    }

    /**
     * Clicks a date button, lets the posted show run, and takes the newest dialog, which must be
     * the date picker.
     */
    private DatePickerDialog openPicker(AdvancedSearchDialog dialog, int buttonId) {
        dialog.dialogView.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void pick(AdvancedSearchDialog dialog, int buttonId, Calendar day) {
        choose(openPicker(dialog, buttonId), day);
    }

    /**
     * Calendar and DatePicker both count months from 0, so the month passes unchanged; pressing
     * the positive button hands the date to the search dialog.
     */
    private void choose(DatePickerDialog picker, Calendar day) {
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clones the calendar so the caller's time stays as it was; milliseconds are not reset, so
     * at(day, 0, 0, 1) lands between 00:00:01.000 and 00:00:01.999 on that day.
     */
    static long at(Calendar day, int hour, int minute, int second) {
        Calendar time = (Calendar) day.clone();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, second);
        return time.getTimeInMillis();
    }

    @Test
    public void dateButtonsPickTheRange() {
        AdvancedSearchDialog dialog = openDialog("");
        Calendar from = daysAgo(50);
        // One second after midnight on the first day and two seconds before midnight on the last:
        // both must be found, so the range must cover whole days, not the times of day the pickers
        // were given.
        StartApp.addMessage(1, "0501234567", at(from, 0, 0, 1), "early on the first day");
        StartApp.addMessage(1, "0501234567", at(daysAgo(2), 23, 59, 58), "late on the last day");
        pick(dialog, R.id.advancedDateStartButton, from);
        pick(dialog, R.id.advancedDateEndButton, daysAgo(2));
        Button start = (Button) dialog.dialogView.findViewById(R.id.advancedDateStartButton);
        // The start button shows the date as month/day/year, with the month counted from 1 and no
        // padding, so Calendar month 0 shows as 1.
        assertEquals((from.get(Calendar.MONTH) + 1) + "/" + from.get(Calendar.DATE) + "/"
                + from.get(Calendar.YEAR), start.getText().toString());

        dialog.contactName.setText("Dana");
        dialog.dialogView.findViewById(R.id.searchDialogButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dog message from two days back and the two new ones fall in the range; cat from Dana
        // (one day back) is after the end and cat to Dana (100 days back) before the start. The
        // rows come in the order the messages were added.
        assertArrayEquals(new String[]{"dog from Dana", "early on the first day",
                "late on the last day"}, MainScreenTest.bodies(activity, 1));
    }

    @Test
    public void dialogPickerAndTabsWorkAfterTheActivityIsRecreated() {
        // Builds its own activity, replacing the one from startApp, so that it can be recreated;
        // the provider rows from startApp remain.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        openPicker(openDialog(""), R.id.advancedDateStartButton);
        // The activity is recreated while the picker is open, and that old picker is answered
        // afterwards, so its date must reach the dialog fragment restored with the new activity.
        controller.recreate();
        activity = controller.get();
        shadowOf(activity).setCurrentFocus(activity.searchText);
        choose((DatePickerDialog) ShadowDialog.getLatestDialog(), daysAgo(50));

        // Looked up again, this time in the recreated activity's fragment manager.
        AdvancedSearchDialog dialog =
                (AdvancedSearchDialog) activity.getFragmentManager().findFragmentByTag("searchWindow");
        dialog.contactName.setText("Dana");
        dialog.dialogView.findViewById(R.id.searchDialogButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 100-day-old sent message falls before the picked start, which shows the date
        // survived recreation; with no end picked, yesterday's message is still inside the range.
        assertArrayEquals(new String[]{"cat from Dana", "dog from Dana"},
                MainScreenTest.bodies(activity, 1));
    }

    @Test
    public void eachPickerIsBoundedByTheOtherEnd() {
        AdvancedSearchDialog dialog = openDialog("");
        Calendar from = daysAgo(50);
        pick(dialog, R.id.advancedDateStartButton, from);
        // Once the start is picked, the end picker's minimum is the start's time minus an hour and
        // its maximum is now plus an hour, each within a minute.
        DatePicker end = openPicker(dialog, R.id.advancedDateEndButton).getDatePicker();
        assertEquals(from.getTimeInMillis() - HOUR, end.getMinDate(), MINUTE);
        assertEquals(System.currentTimeMillis() + HOUR, end.getMaxDate(), MINUTE);

        Calendar to = daysAgo(10);
        pick(dialog, R.id.advancedDateEndButton, to);
        DatePicker start = openPicker(dialog, R.id.advancedDateStartButton).getDatePicker();
        // Picking the end bounds the start picker in turn: its maximum is the end plus an hour,
        // and its minimum is six years before the end rather than before today.
        assertEquals(to.getTimeInMillis() + HOUR, start.getMaxDate(), MINUTE);
        // to is changed in place after its last other use, to give the six-year lower bound.
        to.add(Calendar.YEAR, -6);
        assertEquals(to.getTimeInMillis(), start.getMinDate(), MINUTE);
    }

    @Test
    public void clearButtonsEmptyBoxesAndStoredQuery() {
        // A search with a contact stores the query, so reopening the dialog brings the contact
        // name back.
        AdvancedSearchDialog dialog = openDialog("cat");
        dialog.contactName.setText("Dana");
        dialog.dialogView.findViewById(R.id.searchDialogButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = openDialog("cat");
        assertEquals("Dana", dialog.contactName.getText().toString());

        // Between them, the two delete buttons must empty both boxes and also the activity's
        // stored label and query.
        dialog.dialogView.findViewById(R.id.deleteButton1).performClick();
        dialog.dialogView.findViewById(R.id.deleteButton2).performClick();
        assertEquals("", dialog.searchText.getText().toString());
        assertEquals("", dialog.contactName.getText().toString());
        assertEquals("", activity.searchTerms.getLabel());
        assertEquals("", activity.searchTerms.getQuery());
    }
}
