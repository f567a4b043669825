/*
 * Opens a new SMS prefilled with a message body and no recipient, then closes the action dialog.
 */
package poultry.paradise.productions.messagesearch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

class ForwardClickListener implements View.OnClickListener{
    final MessageListFragment fragment;
    private final String body;

    ForwardClickListener(MessageListFragment f, String b){
        fragment = f;
        body = b;
    }

    @Override
    public void onClick (View v) {
        //create a new message to forward (copying message original body)
        Intent intent;
        // From KitKat on, the intent targets the default SMS app's package; older versions use a
        // plain view intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent = fragment.createSmsIntent();
        } else {
            intent = fragment.createViewIntent();
        }
        // The bare sms: URI leaves the recipient empty, and the body travels in the sms_body
        // extra.
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", body);
        fragment.startActivity(intent);
        fragment.actionDialog.dismiss();
    }
}
