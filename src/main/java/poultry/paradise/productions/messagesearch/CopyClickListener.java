/*
 * Copies a message body to the clipboard as plain text, labelled with the app's message string,
 * then closes the fragment's action dialog. The fragment's actionDialog must already exist,
 * because onClick dismisses it.
 */
package poultry.paradise.productions.messagesearch;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

class CopyClickListener implements View.OnClickListener{
    final MessageListFragment fragment;
    private final String body;

    CopyClickListener(MessageListFragment f, String b){
        fragment = f;
        body = b;
    }

    @Override
    public void onClick (View v) {
        //get Clipboard manager and put message body in it
        ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(fragment.getResources().getString(R.string.message), body);
        clipboard.setPrimaryClip(clip);
        fragment.actionDialog.dismiss();
    }
}
