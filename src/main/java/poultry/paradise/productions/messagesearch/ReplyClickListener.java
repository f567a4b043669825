/*
 * Opens an empty SMS addressed to a message's sender, then closes the action dialog.
 */
package poultry.paradise.productions.messagesearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class ReplyClickListener implements View.OnClickListener{
    final MessageListFragment fragment;
    private final String phoneNumber;

    ReplyClickListener(MessageListFragment f, String n){
        fragment = f;
        phoneNumber = n;
    }

    @Override
    public void onClick (View v) {
        //create a new empty message to the sender's number
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = fragment.createSmsIntent();
        } else {
            intent = fragment.createViewIntent();
        }
        // With no number, the bare sms: URI lets the user choose a recipient; otherwise the number
        // follows sms: directly.
        if (phoneNumber != null) {
            intent.setData(Uri.parse("sms:" + phoneNumber));
        } else {
            intent.setData(Uri.parse("sms:"));
        }
        // An empty sms_body extra starts the new message blank.
        intent.putExtra("sms_body", "");
        fragment.startActivity(intent);
        fragment.actionDialog.dismiss();
    }
}
