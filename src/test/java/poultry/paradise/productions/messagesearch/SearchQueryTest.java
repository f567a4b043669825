/*
 * Checks the SQL selection and arguments that SearchQuery builds from a contact name and words,
 * using contacts stored in the in-memory contacts provider. The selection is made of phone-number
 * clauses, then a date range and type filter, then an optional word clause, and the arguments
 * follow that same order.
 */
package poultry.paradise.productions.messagesearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static phone.StartApp.DAY;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SearchQueryTest {
    /**
     * Always present: the date range, and only the received and sent types.
     */
    private static final String DATES = "(date BETWEEN ? AND ?) AND (type=1 OR type=2)";
    private MainActivity activity;

    @Before
    public void startApp() {
        StartApp.installProviders();
        StartApp.addContact(1, "Dana Cohen", true, "(050) 123-4567", "050-1234");
        StartApp.addContact(2, "Danny Levi", true, "0529876543");
        StartApp.addContact(3, "Dan Hidden", false, "0540000000");
        StartApp.addContact(4, "Miri Katz", true, "053 111 2222");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void noNumbersFilterOnlyDatesTypesAndWords() {
        SearchQuery query = new SearchQuery(activity, "Nobody");
        query.buildSelection("");
        assertEquals(DATES, query.getSelection());
        String[] args = query.getSelectionArgs();
        assertEquals(2, args.length);
        // The two bounds are about six years apart, allowing for leap days.
        long sixYears = Long.parseLong(args[1]) - Long.parseLong(args[0]);
        assertTrue(sixYears > 6 * 365 * DAY && sixYears < 6 * 367 * DAY);

        query.buildSelection("cat");
        // Words add a case-insensitive LIKE with backslash as its escape, wrapped in %: 'cat'
        // becomes '%cat%' at index 2, after the two dates.
        assertEquals(DATES + " AND body LIKE ? COLLATE NOCASE ESCAPE '\\'", query.getSelection());
        assertEquals("%cat%", query.getSelectionArgs()[2]);
    }

    @Test
    public void oneNumberNeedsNoBrackets() {
        // Trailing spaces are ignored, and Miri's one number comes back without its spaces.
        SearchQuery query = new SearchQuery(activity, "Miri  ");
        query.buildSelection("");
        assertEquals("address = ? AND " + DATES, query.getSelection());
        assertEquals("0531112222", query.getSelectionArgs()[0]);
    }

    @Test
    public void severalNumbersOfVisibleContactsAreGroupedAndLongOnesStripped() {
        // 'dan' matches Dana Cohen's two numbers and Danny Levi's one, while Dan Hidden is left
        // out as invisible. '(050) 123-4567' loses its brackets, space and dash, but '050-1234'
        // passes as stored. The word argument comes after three numbers and two dates, at index 5.
        SearchQuery query = new SearchQuery(activity, "dan");
        query.buildSelection("hi");
        assertEquals("(address = ? OR address = ? OR address = ?) AND " + DATES
                + " AND body LIKE ? COLLATE NOCASE ESCAPE '\\'", query.getSelection());
        String[] args = query.getSelectionArgs();
        assertArrayEquals(new String[]{"0501234567", "050-1234", "0529876543"},
                new String[]{args[0], args[1], args[2]});
        assertEquals("%hi%", args[5]);
    }
}
