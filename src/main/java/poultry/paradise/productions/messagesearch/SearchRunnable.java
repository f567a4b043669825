/*
 * Runs a posted search on the UI thread. It reads the label, has SearchQuery build the selection,
 * queries the SMS provider and makes each row a MessageInfo with the search words coloured red.
 * Messages are collected into the activity's all, inbox and sent lists, and three adapters then
 * fill pager pages 0, 1 and 2. MainActivity.search has already hidden the tabs and shown the
 * searching text. This code hides that text, and shows the tabs again only when something was
 * found; otherwise it shows a toast.
 */
package poultry.paradise.productions.messagesearch;

import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class SearchRunnable implements Runnable{
    final MainActivity activity;


    public SearchRunnable(MainActivity a){
        activity = a;
    }

    @Override
    public void run() {
        String[] projection = new String[]
                {"type", "address", "date", "body"};
        ForegroundColorSpan searchColor = new ForegroundColorSpan(activity.getResources().getColor(R.color.red));

        //set up objects to store message information and search query
        String searchTerm = activity.searchTerms.getLabel().toLowerCase(Locale.getDefault());
        // Trailing spaces are dropped, so "hi  " searches and highlights as "hi"; the lower-cased
        // term is also what the highlighting compares against.
        while (searchTerm.endsWith(" "))
            searchTerm = searchTerm.substring(0, searchTerm.length() - 1);
        int searchLen = searchTerm.length();
        // Must run before getSelection and getSelectionArgs are read below.
        activity.searchTerms.buildSelection(searchTerm);

        // Remove keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        //query the database using searchTerms
        Uri smsInboxSentUri = Uri.parse("content://sms");
        // An earlier result cursor in the shared field is closed before it is replaced.
        if (activity.cursor != null)
            activity.cursor.close();
        activity.cursor = activity.getContentResolver().query(smsInboxSentUri, projection, activity.searchTerms.getSelection(), activity.searchTerms.getSelectionArgs(), null);

        //prepare lists of messages
        activity.allMessages = new ArrayList();
        activity.sentMessages = new ArrayList();
        activity.inboxMessages = new ArrayList();

        // If messages were found matching this query, post them in the fragments
        int totalMsg = 0;
        if (activity.cursor.moveToFirst()) { // must check the result to prevent exception
            // moveToFirst already placed the cursor on row 0, so each pass moves forward only at
            // its end.
            for (int i = 0; i < activity.cursor.getCount(); i++) {
                MessageInfo msg = new MessageInfo(activity);
                String bodyStr = activity.cursor.
                        getString(activity.cursor.getColumnIndexOrThrow("body"));
                Spannable str = new SpannableString(bodyStr);

                //highlight search words in message text if search text is nonempty
                if (searchLen > 0) {
                    // Comparing lower-cased text ignores case: the term "hi" in "Hi there, hi"
                    // colours 0–2 and 10–12.
                    String bodyClone = bodyStr.toLowerCase(Locale.getDefault());//create a lowercase version of text for comparison
                    int start = bodyClone.indexOf(searchTerm);
                    int end = start + searchLen;
                    str.setSpan(searchColor, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = bodyClone.indexOf(searchTerm, end);
                    while (start != -1 && searchLen > 0) {
                        end = start + searchLen;
                        // Each further match needs a new span object, because setting the same
                        // span again would move it rather than add a second one.
                        ForegroundColorSpan cs = new ForegroundColorSpan(activity.getResources().getColor(R.color.red));
                        str.setSpan(cs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        start = bodyClone.indexOf(searchTerm, end);
                    }
                }
                msg.setBody(str);//message body to display
                msg.setPhoneNumber(activity.cursor.getString(activity.cursor.
                        getColumnIndexOrThrow("address")));//phone number to reply to
                msg.formatDate(activity.cursor.getLong(activity.cursor.getColumnIndexOrThrow("date")));//format message date

                //add the message to the appropriate list
                activity.allMessages.add(msg);
                // Type is matched as text: a value containing 1 goes to the inbox list, one
                // containing 2 to the sent list, and anything else only to the all list.
                if (activity.cursor.getString(activity.cursor.getColumnIndexOrThrow("type")).contains("1")) {
                    activity.inboxMessages.add(msg);
                } else if (activity.cursor.getString(activity.cursor.getColumnIndexOrThrow("type")).contains("2")) {
                    activity.sentMessages.add(msg);
                }
                activity.cursor.moveToNext();
            }
            // The count is read before the cursor is closed.
            totalMsg = activity.cursor.getCount();
            activity.cursor.close();
        }

        //post messages from cursor results, if any
        if (totalMsg > 0) {
            MessageAdapter adapter1 = new MessageAdapter(
                    activity.getApplicationContext(), activity.inboxMessages);
            // Page 0 shows inbox, page 1 shows all (the page MainActivity opens on) and page 2
            // shows sent.
            activity.pagerAdapter.setPageData(0, adapter1);
            MessageAdapter adapter2 = new MessageAdapter(
                    activity.getApplicationContext(), activity.allMessages);
            activity.pagerAdapter.setPageData(1, adapter2);
            MessageAdapter adapter3 = new MessageAdapter(
                    activity.getApplicationContext(), activity.sentMessages);
            activity.pagerAdapter.setPageData(2, adapter3);
            activity.findViewById(R.id.tabsAndContent).setVisibility(View.VISIBLE);//bring back tabs and content
        }

        activity.findViewById(R.id.searchingText).setVisibility(View.GONE);//remove "searching" label
        // The toast appends the label to the no-messages string.
        if (totalMsg == 0) {
            Toast.makeText(activity, activity.getResources().getString(R.string.no_messages)
                    + activity.searchTerms.getLabel(), Toast.LENGTH_LONG).show();
        }
    }
}
