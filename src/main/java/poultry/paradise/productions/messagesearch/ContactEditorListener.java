/*
 * Runs the dialog's search when the contact field's keyboard sends its search action and returns
 * true; any other action returns false, so the field keeps its default handling.
 */
package poultry.paradise.productions.messagesearch;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ContactEditorListener implements TextView.OnEditorActionListener {
    final AdvancedSearchDialog dialog;
    ContactEditorListener(AdvancedSearchDialog d){
        dialog = d;
    }

    @Override
    public boolean onEditorAction (TextView v, int actionId,
                                   KeyEvent event){
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            dialog.performSearch(v);
            handled = true;
        }
        return handled;
    }
}
