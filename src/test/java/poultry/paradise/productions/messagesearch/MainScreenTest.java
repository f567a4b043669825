/*
 * Checks the main screen. It covers how a word search fills the received, all and sent tabs and
 * how a row shows its contact, date and highlighted hits. It also covers empty, failed and cleared
 * searches, the tabs, the settings menu, and what losing and regaining window focus does. Each
 * test adds its own messages, starts the activity through StartApp, searches by typing into the
 * main box, and reads the results from the tab fragments' list adapters. AdvancedSearchTest reuses
 * the bodies helper.
 */
package poultry.paradise.productions.messagesearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static phone.StartApp.DAY;

import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import phone.StartApp;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void startApp() {
        StartApp.installProviders();
        StartApp.addContact(1, "Dana Cohen", true, "(050) 123-4567");
    }

    /** The bodies of the messages that a tab lists. */
    static String[] bodies(MainActivity activity, int page) {
        // Page 0 lists received messages, page 1 all and page 2 sent; each item is a MessageInfo
        // whose body may carry highlight spans, which toString drops.
        ListAdapter rows = activity.pagerAdapter.getFragment(page).getListView().getAdapter();
        String[] bodies = new String[rows.getCount()];
        for (int i = 0; i < bodies.length; i++) {
            bodies[i] = ((MessageInfo) rows.getItem(i)).getBody().toString();
        }
        return bodies;
    }

    /**
     * Builds a fresh row view for the position, with no old view to reuse, and reads one of its
     * text fields as the screen would show it.
     */
    private String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByWordsFillsTheThreeTabs() {
        // The sent message is pinned to 09:05:07 ten days back so that its date text can be
        // checked exactly.
        Calendar sent = AdvancedSearchTest.daysAgo(10);
        long now = System.currentTimeMillis();
        // Only received or sent messages within six years that contain the word count: 'a dog'
        // lacks the word, 'old cat' is about seven years old, and the type 3 draft is neither
        // received nor sent.
        StartApp.addMessage(1, "0501234567", now - DAY, "the Cat sat, cat");
        StartApp.addMessage(2, "0587777777", AdvancedSearchTest.at(sent, 9, 5, 7), "cat?");
        StartApp.addMessage(1, null, now - 3 * DAY, "CAT news");
        StartApp.addMessage(1, "0501234567", now - 2 * DAY, "a dog");
        StartApp.addMessage(1, "0501234567", now - 7 * 365 * DAY, "old cat");
        StartApp.addMessage(3, "0501234567", now - DAY, "draft cat");
        activity = StartApp.start();

        // Mixed case and trailing spaces: the search must ignore both.
        StartApp.search(activity, "cAT  ");

        // Received holds the two type-1 hits and sent holds the one type-2 hit. All holds all
        // three in the order they were added, so 'cat?' from ten days back comes before 'CAT news'
        // from three days back.
        assertArrayEquals(new String[]{"the Cat sat, cat", "CAT news"}, bodies(activity, 0));
        assertArrayEquals(new String[]{"the Cat sat, cat", "cat?", "CAT news"}, bodies(activity, 1));
        assertArrayEquals(new String[]{"cat?"}, bodies(activity, 2));
        ListView all = activity.pagerAdapter.getFragment(1).getListView();
        // The sender column shows the contact's name for a number stored formatted, the bare
        // number when no contact has it, and the anonymous string when the message has no address.
        assertEquals("Dana Cohen", rowText(all, 0, R.id.smsContactText));
        assertEquals("0587777777", rowText(all, 1, R.id.smsContactText));
        assertEquals(activity.getString(R.string.anonymous), rowText(all, 2, R.id.smsContactText));
        // Dates show as zero-padded month-day-year with 24-hour time.
        assertEquals(String.format("%02d-%02d-%04d 09:05:07", sent.get(Calendar.MONTH) + 1,
                sent.get(Calendar.DATE), sent.get(Calendar.YEAR)), rowText(all, 1, R.id.smsDateText));
        Spanned body = (Spanned) ((MessageInfo) all.getAdapter().getItem(0)).getBody();
        // Each case-insensitive hit gets a red span: in 'the Cat sat, cat' they cover 4 to 7
        // ('Cat') and 13 to 16 ('cat').
        ForegroundColorSpan[] hits = body.getSpans(0, body.length(), ForegroundColorSpan.class);
        assertEquals(2, hits.length);
        assertEquals(4, body.getSpanStart(hits[0]));
        assertEquals(13, body.getSpanStart(hits[1]));
        assertEquals(16, body.getSpanEnd(hits[1]));
        assertEquals(activity.getResources().getColor(R.color.red), hits[1].getForegroundColor());
        // After the search, the searching text is hidden and the tabs are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.searchingText).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabsAndContent).getVisibility());
    }

    @Test
    public void wildcardsInTheWordsMatchOnlyThemselves() {
        StartApp.addMessage(1, "0501234567", System.currentTimeMillis() - DAY, "my cat 100 times");
        StartApp.addMessage(1, "0501234567", System.currentTimeMillis() - DAY, "c_t 100%");
        activity = StartApp.start();
        // As a LIKE pattern, _ and % would be wildcards and 'my cat 100 times' would match; the
        // search must take them literally.
        StartApp.search(activity, "c_t 100%");
        assertArrayEquals(new String[]{"c_t 100%"}, bodies(activity, 1));
    }

    @Test
    public void emptySearchAsksForWordsAndQueriesNothing() {
        activity = StartApp.start();
        StartApp.search(activity, "");
        assertEquals(activity.getString(R.string.type_in_word), ShadowToast.getTextOfLatestToast());
        // A null cursor shows that no query ran; a search with no hits still leaves a cursor, as
        // the focus test relies on.
        assertNull(activity.cursor);
    }

    @Test
    public void searchWithNoHitsSaysSo() {
        StartApp.addMessage(1, "0501234567", System.currentTimeMillis() - DAY, "a dog");
        activity = StartApp.start();
        StartApp.search(activity, "zebra");
        // The no-hits toast is the no_messages string followed directly by the words.
        assertEquals(activity.getString(R.string.no_messages) + "zebra",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearButtonEmptiesBoxAndLabel() {
        activity = StartApp.start();
        StartApp.search(activity, "zebra");
        activity.findViewById(R.id.clearButton).performClick();
        assertEquals("", activity.searchText.getText().toString());
        assertEquals("", activity.searchTerms.getLabel());
    }

    @Test
    public void threeTabsOpenOnAll() {
        activity = StartApp.start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The pager starts on the all tab, page 1 of three.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("התקבלו", pager.getAdapter().getPageTitle(0));
        assertEquals("הכל", pager.getAdapter().getPageTitle(1));
        assertEquals("נשלחו", pager.getAdapter().getPageTitle(2));
        pager.setCurrentItem(2);
        // Switching to page 2 must put that tab's list on screen.
        assertTrue(activity.pagerAdapter.getFragment(2).getListView().isShown());
    }

    @Test
    public void settingsItemIsConsumed() {
        activity = StartApp.start();
        Menu menu = new RoboMenu(activity);
        // The options menu must be created with the settings item first, and clicking that item
        // must report it as handled.
        assertTrue(activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        assertEquals(R.id.action_settings, menu.getItem(0).getItemId());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
    }

    @Test
    public void focusRestoresTheLabelAndLossClosesTheCursor() {
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(activity).setCurrentFocus(activity.searchText);
        StartApp.search(activity, "zebra");
        // The box is emptied first. Losing window focus must then close the search cursor, and
        // regaining focus must put the last words back in the box.
        activity.searchText.setText("");
        controller.windowFocusChanged(false);
        assertTrue(activity.cursor.isClosed());
        controller.windowFocusChanged(true);
        assertEquals("zebra", activity.searchText.getText().toString());
    }
}
