/*
 * Clears both the query label and the dialog's search field, so the next search starts without
 * words.
 */
package poultry.paradise.productions.messagesearch;

import android.view.View;

class SearchTextClearListener implements View.OnClickListener {
    final AdvancedSearchDialog dialog;
    SearchTextClearListener(AdvancedSearchDialog d){
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        // clear the search value
        dialog.searchTerms.setLabel("");
        dialog.searchText.setText("");
    }
}
