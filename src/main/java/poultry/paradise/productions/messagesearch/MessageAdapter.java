/*
 * Turns a list of MessageInfo entries into rows showing contact name, date text and body, one row
 * per item.
 */
package poultry.paradise.productions.messagesearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class MessageAdapter extends ArrayAdapter {
    /**
     * The same list handed to the superclass; getView reads it by position, so every item must be
     * a MessageInfo.
     */
    private List items;

    public MessageAdapter(Context context, List items) {
        super(context, R.layout.sms_row, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater smsInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent for layout parameters but not attached (false), since the list
        // view adds the row itself.
        View smsRowView = smsInflater.inflate(R.layout.sms_row, parent, false);
        ((TextView) smsRowView.findViewById(R.id.smsContactText)).setText(
                ((MessageInfo) items.get(position)).getContactName());
        ((TextView) smsRowView.findViewById(R.id.smsDateText)).setText(
                ((MessageInfo) items.get(position)).getDateText());
        ((TextView) smsRowView.findViewById(R.id.smsMsgText)).setText(
                ((MessageInfo) items.get(position)).getBody());
        return smsRowView;
    }
}
