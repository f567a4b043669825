/*
 * Clears both the stored contact query and the dialog's contact field, so a later search ignores
 * any contact.
 */
package poultry.paradise.productions.messagesearch;

import android.view.View;

class ContactClearListener implements View.OnClickListener {
    final AdvancedSearchDialog dialog;
    ContactClearListener(AdvancedSearchDialog d){
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        // clear the contact value
        dialog.searchTerms.setQuery("");
        dialog.contactName.setText("");
    }
}
