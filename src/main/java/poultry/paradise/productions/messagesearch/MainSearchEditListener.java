/*
 * Handles the search action from the main screen's keyboard by starting the activity's search;
 * other actions return false.
 */
package poultry.paradise.productions.messagesearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MainSearchEditListener implements TextView.OnEditorActionListener {
    final MainActivity activity;
    MainSearchEditListener(MainActivity a){
        activity = a;
    }
    @Override
    public boolean onEditorAction(TextView v, int actionId,
                                  KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // Set first because search reads the label from searchTerms, not from the box.
            activity.searchTerms.setLabel(activity.searchText.getText().toString());
            activity.search(v);
            handled = true;
        }
        return handled;
    }
}
