package poultry.paradise.productions.messagesearch;

import android.view.View;

/**
 * Runs performSearch, which also dismisses the advanced search dialog.
 */
class SearchButtonClickListener implements View.OnClickListener {
    final AdvancedSearchDialog dialog;
    SearchButtonClickListener(AdvancedSearchDialog d){
        dialog = d;
    }
    @Override
    public void onClick(View v) {
        dialog.performSearch(v);//acts identically to pressing the keyboard's search action
    }

}
