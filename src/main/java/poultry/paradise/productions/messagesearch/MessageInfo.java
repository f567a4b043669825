/*
 * Holds one message's sender number, resolved contact name, formatted date text and body for
 * display. Setting the phone number immediately looks up a display name through the contacts
 * phone-lookup provider, so the Context given at construction must be usable by then. The date
 * text is built once from epoch milliseconds by formatDate.
 */
package poultry.paradise.productions.messagesearch;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

public class MessageInfo {
	private String phoneNumber;
	private String contactName;
	private String dateText;
	private Spannable body;
	private Context context;
	
	public MessageInfo(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Falls back to the number itself when no contact row matches or the matched name is empty; a
	 * null number yields the anonymous string resource without querying at all.
	 */
	private String resolveContactName(String phoneNumber) {
        String name = phoneNumber;

        if (phoneNumber == null) {
        	name = context.getResources().getString(R.string.anonymous);
        }
        else {
		  
		    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		    Cursor contactLookup = context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		    
		    if (contactLookup != null) {
		        if (contactLookup.moveToFirst()) {
		        	name =  contactLookup.getString(contactLookup.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
		        	
		        	if (name.isEmpty()) {
		        		name = phoneNumber; 
		        	}
		        }

		        if (contactLookup != null) {
		            contactLookup.close();
		        }
		    }
        }

        return name;
    }
	
	public String getContactName() {
		return contactName;		
	}
	
	public void formatDate(long rawDate) {
        // Uses the device's default time zone, and HH is a 24-hour clock, so 3 pm prints as 15.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(rawDate);
        this.dateText =  DateFormat.format("MM-dd-yyyy HH:mm:ss", cal).toString();
	}

	public void setBody(Spannable body) {
		this.body = body;		
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
		// Resolving here keeps contactName in step with phoneNumber; each call runs one contacts
		// query.
		this.contactName = resolveContactName(this.phoneNumber);
	}		
	
	public String getPhoneNumber() {
		return this.phoneNumber;
	}
	
	public Spannable getBody() {
		return this.body;
	}

	public String getDateText() {
		return this.dateText;
	}
}
