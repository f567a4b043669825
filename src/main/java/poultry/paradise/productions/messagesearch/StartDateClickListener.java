/*
 * Opens the start-date picker of the advanced search dialog when its start-date button is tapped.
 */
package poultry.paradise.productions.messagesearch;

import android.view.View;

class StartDateClickListener implements View.OnClickListener {
    final AdvancedSearchDialog dialog;
    StartDateClickListener(AdvancedSearchDialog d){
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        dialog.showStartDatePicker(v);
    }
}
