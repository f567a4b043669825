/*
 * Shows the advanced search form over MainActivity, where the user edits the search words, a
 * contact name (autocompleted from the visible contacts) and a start and end date. Every edit goes
 * straight into the activity's shared SearchQuery. onCreateView must run first, because it fills
 * activity, searchTerms, dialogView and the two text fields that the listeners and date setters
 * use. The small listener classes hold this dialog and call back into performSearch, the picker
 * launchers or the clear actions. Date pickers hand their result back through setStartDate and
 * setEndDate.
 */
package poultry.paradise.productions.messagesearch;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Calendar;

public class AdvancedSearchDialog extends DialogFragment {
    /**
     * Both are taken in onCreateView; the query object is the activity's own, so edits made here
     * are what MainActivity.search reads.
     */
    MainActivity activity;
    SearchQuery searchTerms;

    /**
     * Also used by the system when it recreates the dialog. onCreateView takes the activity and its
     * query, and the listeners below reach the dialog's fields through searchTerms and activity.
     */
    public AdvancedSearchDialog(){
    }

    Dialog dialog;
    EditText searchText;
    AutoCompleteTextView contactName;
    View dialogView;

    /**
     * Shared by the search button and both keyboard search actions: it hides the keyboard, copies
     * the words into the label and the contact field into the query string, then runs the
     * activity's search and closes the dialog.
     */
    void performSearch (View v){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService( Context.INPUT_METHOD_SERVICE );
        imm.hideSoftInputFromWindow( dialogView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//hide keyboard
        searchTerms.setLabel(searchText.getText().toString());//search term
        searchTerms.setQuery(contactName.getText().toString());//query string

        //do search
        activity.search(v);
        // The search has already taken the label from searchTerms, so clearing the field does not
        // change what is searched.
        searchText.setText("");//clear the dialog's search text
        dismiss();
    }

    /**
     * The array is sized by the cursor's row count and filled in cursor order; with no contacts it
     * is empty.
     */
    private String[] getContactNames() {
        Cursor cursor = queryContacts();
        String[] names = new String[cursor.getCount()];
        int count = 0;
        while (cursor.moveToNext()) {
            names[count] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            count++;
        }

        cursor.close();
        return names;
    }
    /**
     * Reads only the display-name column of contacts whose IN_VISIBLE_GROUP equals the bound
     * argument 1. It sorts by the upper-cased name so that case does not split the order, e.g.
     * "adam" before "Bob".
     */
    private Cursor queryContacts() {
        //get cursor for all contacts names, sorted alphabetically
        ContentResolver cr = getActivity().getContentResolver();
        Uri URI = ContactsContract.Contacts.CONTENT_URI;
        String[] PROJECTION = new String[]
                {ContactsContract.Contacts.DISPLAY_NAME};
        String FILTER = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ?";
        String ORDER = "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ") ASC";
        String[] selectionArgs = new String[]{"1"};
        return cr.query(URI, PROJECTION, FILTER, selectionArgs, ORDER);
    }

    /**
     * Both bounds are passed because the start picker is limited by the end date; true marks it as
     * the start picker.
     */
    void showStartDatePicker(View v) {
        DatePickerFragment frag = new DatePickerFragment();
        frag.configure(this, true, searchTerms.getFromDate(), searchTerms.getToDate());
        frag.show(getFragmentManager(), "datePicker");
    }

    /**
     * With false, the picked date goes to setEndDate and the picker allows dates from the start
     * date up to now.
     */
    final void showEndDatePicker(View v) {
        DatePickerFragment frag = new DatePickerFragment();
        frag.configure(this, false, searchTerms.getFromDate(), searchTerms.getToDate());
        frag.show(getFragmentManager(), "datePicker");
    }


    /**
     * Shows month/day/year without zero padding, adding 1 because Calendar months count from 0:
     * MONTH 0 with day 7 shows as 1/7/ followed by the year. It then stores the same Calendar as
     * the from-date.
     */
    public void setStartDate(Calendar c) {
        Button b = (Button) dialogView.findViewById(R.id.advancedDateStartButton);
        b.setText(new StringBuilder().append(Integer.toString(c.get(Calendar.MONTH) + 1)).append("/")
                .append(Integer.toString(c.get(Calendar.DAY_OF_MONTH))).append("/")
                .append(Integer.toString(c.get(Calendar.YEAR))).toString());
        searchTerms.setFromDate(c);
    }

    /**
     * Same format on the end button; the Calendar becomes the query's to-date.
     */
    public void setEndDate(Calendar c) {
        Button b = (Button) dialogView.findViewById(R.id.advancedDateEndButton);
        b.setText(new StringBuilder().append(Integer.toString(c.get(Calendar.MONTH) + 1)).append("/")
                .append(Integer.toString(c.get(Calendar.DAY_OF_MONTH))).append("/")
                .append(Integer.toString(c.get(Calendar.YEAR))).toString());
        searchTerms.setToDate(c);
    }

    //drawing dialog
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        activity = (MainActivity) getActivity();
        searchTerms = activity.searchTerms;
        dialog = getDialog();
        // Inflated before the date setters below, which find their buttons in dialogView.
        dialogView = inflater.inflate(R.layout.advanced_search_dialog, container, false);

        // A window feature must be requested before content is set, or the request fails.
        dialog.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        dialog.setContentView(R.layout.advanced_search_dialog);

        //set up title bar
        dialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.advanced_search_title);
        // Finds the platform title divider by its resource name to recolour it.
        int dividerId = dialog.getContext().getResources().
                getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        divider.setBackgroundColor(getResources().getColor(R.color.darkgray));

        //set up calendar buttons
        setStartDate(searchTerms.getFromDate());
        setEndDate(searchTerms.getToDate());

        searchText = (EditText) dialogView.findViewById(R.id.advancedSearchText);
        // Prefilled with the label that MainActivity.advancedSearch copied from the main box.
        searchText.setText(searchTerms.getLabel());

        //override default editor action listener
        searchText.setOnEditorActionListener(new SearchTextEditorListener(this));

        //setup autocomplete for contact name search
        contactName = (AutoCompleteTextView) dialogView.findViewById(R.id.advancedContactName);
        contactName.setText(searchTerms.getQuery());
        // Contact names are read once, when the view is built.
        ArrayAdapter contactAdapter = new ArrayAdapter(getActivity(), R.layout.my_dropdown, getContactNames());
        contactName.setAdapter(contactAdapter);

        //search on the keyboard's search action
        contactName.setOnEditorActionListener(new ContactEditorListener(this));

        //default listeners for delete buttons
        ImageButton delete1 = (ImageButton) dialogView.findViewById(R.id.deleteButton1);
        // The first delete button clears the words and label, the second the contact field and
        // query.
        delete1.setOnClickListener(new SearchTextClearListener(this));
        ImageButton delete2 = (ImageButton) dialogView.findViewById(R.id.deleteButton2);
        delete2.setOnClickListener(new ContactClearListener(this));

        //default listeners for date picker buttons
        Button dateStartButton = (Button) dialogView.findViewById(R.id.advancedDateStartButton);
        dateStartButton.setOnClickListener(new StartDateClickListener(this));
        Button dateEndButton = (Button) dialogView.findViewById(R.id.advancedDateEndButton);
        dateEndButton.setOnClickListener(new EndDateClickListener(this));

        //send search request when button is clicked
        ImageButton doneSearch = (ImageButton) dialogView.findViewById(R.id.searchDialogButton);
        doneSearch.setOnClickListener(new SearchButtonClickListener(this));

        //show completed dialog
        dialog.show();
        return dialogView;
    }
}
