/*
 * Shows one page of search results as a list, and on a tap opens an action dialog to forward, copy
 * or reply to that message. The adapter may arrive before or after the view exists:
 * setMessageAdapter stores it and attaches it if the list is already there, and onCreateView
 * attaches a stored one. actionDialog is shared with the three click listeners, which each dismiss
 * it after acting. createSmsIntent and createViewIntent supply the base intent those listeners
 * send.
 */
package poultry.paradise.productions.messagesearch;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

public class MessageListFragment extends ListFragment {
    View fragmentView;
    ListView listView = null;
    MessageAdapter adapter = null;
    /**
     * Position of this page, given by the constructor.
     */
    int tabIndex;
    /**
     * Used for dialogs, intents and the clipboard service, including from the click listeners.
     */
    Context context;
    Dialog actionDialog;

    //constructor to register fragment position and for context
    public MessageListFragment(int index, Context c) {
        tabIndex = index;
        context = c;
    }

    /**
     * Called only from API 19 on, where the default SMS app's package can be read; the intent
     * carries just that package.
     */
    @TargetApi(19)
    final Intent createSmsIntent() {
        Intent intent = new Intent();
        intent.setPackage(Telephony.Sms.getDefaultSmsPackage(context));
        return intent;
    }

    final Intent createViewIntent() {
        return new Intent(Intent.ACTION_VIEW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_tab, container, false);
        listView = (ListView) fragmentView.findViewById(android.R.id.list);
        // Reattaches an adapter stored earlier, so results set before the view was rebuilt are
        // shown.
        if (adapter != null && listView != null) {
            listView.setAdapter(adapter);
        }
        return fragmentView;
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The message comes from the list's own adapter at the tapped position.
        MessageInfo messageInfo = (MessageInfo) l.getAdapter().getItem(position);
        final String body = messageInfo.getBody().toString();
        final String number = messageInfo.getPhoneNumber();
        //show a dialog to choose an action (copy, forward, reply)
        actionDialog = new Dialog(context);
        // The custom title must be requested before setContentView.
        actionDialog.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        actionDialog.setContentView(R.layout.message_action);
        actionDialog.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.select_action_title);
        int dividerId = actionDialog.getContext().getResources().
                getIdentifier("android:id/titleDivider", null, null);
        View divider = actionDialog.findViewById(dividerId);
        divider.setBackgroundColor(getResources().getColor(R.color.darkgray));

        Button forward = (Button) actionDialog.findViewById(R.id.forwardButton);
        forward.setOnClickListener(new ForwardClickListener(this, body));

        Button copy = (Button) actionDialog.findViewById(R.id.copyButton);
        copy.setOnClickListener(new CopyClickListener(this, body));

        Button reply = (Button) actionDialog.findViewById(R.id.replyButton);
        reply.setOnClickListener(new ReplyClickListener(this, number));

        actionDialog.show();
    }

    /**
     * Keeps the adapter for views built later and, if the list already exists, swaps it in at
     * once.
     */
    public void setMessageAdapter(MessageAdapter messageAdapter) {
        adapter = messageAdapter;
        if (listView != null) {
            // When adapter changes, we register it with the list
            listView.setAdapter(messageAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
