/*
 * Opens the end-date picker of the advanced search dialog when its end-date button is tapped.
 */
package poultry.paradise.productions.messagesearch;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {
    final AdvancedSearchDialog dialog;
    EndDateClickListener(AdvancedSearchDialog d){
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        dialog.showEndDatePicker(v);
    }
}
