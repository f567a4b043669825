package poultry.paradise.productions.messagesearch;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

//searches the sms content provider for messages matching the search query
public class MainActivity extends android.support.v4.app.FragmentActivity {
    EditText searchText;

    SearchQuery searchTerms;
    MessagePagerAdapter pagerAdapter;
    ArrayList allMessages;
    ArrayList sentMessages;
    ArrayList inboxMessages;
    /**
     * Latest SMS query result; closed on focus loss and before each new query replaces it.
     */
    Cursor cursor = null;

    /**
     * The typed text is copied into searchTerms first, so the dialog opens showing it.
     */
    public void advancedSearch(View v) {
        //save search text to query label
        searchTerms.setLabel(searchText.getText().toString());
        //initialize and show advanced search dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("searchWindow");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        AdvancedSearchDialog newFragment = new AdvancedSearchDialog();
        newFragment.show(this.getFragmentManager(), "searchWindow");
    }

    /**
     * Both must be cleared, or regaining focus would put the old label back into the box.
     */
    public void deleteSearchWords(View v) {
        searchText.setText("");
        searchTerms.setLabel("");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager adapter makes its own three pages, so the pages the system saved are not restored
        // in their place: restored ones would be shown but never receive search results.
        if (savedInstanceState != null)
            savedInstanceState.remove("android:support:fragments");
        super.onCreate(savedInstanceState);

        //set up title, tabs, orientation, appearance on screen orientation changes
        requestWindowFeature(Window.FEATURE_NO_TITLE);//to remove title and free up screen space
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//to remove notification bar and free up screen space
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//enforce single orientation
        setContentView(R.layout.activity_main);

        //setup input box on main screen
        searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnEditorActionListener(new MainSearchEditListener(this));

        //set up pager
        pagerAdapter = new MessagePagerAdapter(this.getSupportFragmentManager(), this);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Page 1 is the middle tab, which SearchRunnable fills with all messages.
        pager.setCurrentItem(1);

        //keep keyboard hidden for the main screen input box
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        searchTerms = new SearchQuery(this, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no further action; other items go to the superclass.
        return id == R.id.action_settings || super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The label in searchTerms is what gets shown, so text set by the dialog appears here when
        // it closes.
        if (hasFocus) {
            //when focus returns, restore query string from searchTerms
            searchText.setText(searchTerms.getLabel());
        } else {
            //on focus loss, close cursor
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Shared entry point for the main box, its keyboard action and the dialog. Nothing runs when
     * the label is empty and the query is either empty or matches no contact (isUnmatchedQuery).
     * In that case the tabs stay hidden until a later search completes.
     */
    public void search(View v) {
        findViewById(R.id.tabsAndContent).setVisibility(View.GONE);//immediately remove existing message tabs
        String labelQuery = searchTerms.getLabel();
        searchText.setText(labelQuery);//set text to display

        // if searchTerms is empty, show message to enter search term
        if (labelQuery.isEmpty() && (searchTerms.getQuery().isEmpty() || searchTerms.isUnmatchedQuery(searchTerms.getQuery()))) {
            Toast.makeText(this, getResources().getString(R.string.type_in_word), Toast.LENGTH_LONG).show();
            return;
        }

        // otherwise run query and tab filling after the view has updated
        findViewById(R.id.searchingText).setVisibility(View.VISIBLE);//show "searching" text while querying database
        v.post(new SearchRunnable(this));//runs later on the UI thread so the "searching" text shows first
    }
}
