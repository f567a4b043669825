/*
 * Turns a contact-name search into a message content-provider selection. The trimmed query is
 * matched against visible contacts' display names, and every phone number of each match becomes
 * one address placeholder. The date window defaults to the six years up to today and is widened to
 * whole days by the setters. buildSelection must run after the query and dates are set; it fills
 * selection and selectionArgs for the getters.
 */
package poultry.paradise.productions.messagesearch;

import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SearchQuery {
	private String label;
	private String query;
	private List phoneNumbers;
	private int phoneCount = 0;
	private String selection;
	private String[] selectionArgs;
	private Calendar fromDate, toDate;
	private MainActivity activity;
	
	SearchQuery(MainActivity act, String query) {
		this.activity = act;
		this.query = query;
		// Only trailing spaces are removed; leading spaces stay and become part of the name
		// pattern.
		while (this.query.endsWith(" ")) {
			this.query = this.query.substring(0, this.query.length()-1);
		}

		loadPhoneNumbers();
		
		fromDate = Calendar.getInstance(Locale.getDefault());
		toDate = Calendar.getInstance(Locale.getDefault());
		
		// Example: the window runs from the same date six years earlier at 00:00:00.000 to today
		// at 23:59:59.999.
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		this.setToDate(cal);
		// toDate is set before this because add mutates cal, which then serves as the start date.
		cal.add(Calendar.YEAR, -6);
		
		this.setFromDate(cal);
	}

	private void loadPhoneNumbers() {
		this.phoneCount = 0;
		this.phoneNumbers = new ArrayList();
		
		// An empty query adds one empty entry but leaves phoneCount at 0, so buildSelection adds
		// no address filter at all.
		if (this.query.isEmpty()) {
			this.phoneNumbers.add("");
		}
		else {
			Cursor names;

			// The query is placed inside %...% without escaping, so % or _ in the search text act
			// as wildcards here.
			names = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts._ID},
	                ContactsContract.Contacts.IN_VISIBLE_GROUP + "= ? AND DISPLAY_NAME LIKE ?", new String[]{"1", "%" +this.query + "%"},
	                null);
	        
	        if (names != null && names.moveToFirst()) {
	            do {
	                String contactId = names.getString(0);
	                Cursor phones = activity.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
	                        ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "='"
	                                + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", new String[]{contactId},
	                        null);
	                
	                if (phones != null && phones.moveToFirst()) {
	                    do {
	                        String phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                        
	                        // Only numbers longer than ten characters are stripped. For example,
	                        // '(555) 123-4567' (14 characters) becomes '5551234567', while shorter
	                        // numbers are stored as written.
	                        if (phone.length() > 10) { // strip dashes, parentheses and spaces
	                            String strippedNumber = "";
	                            
	                            for (int i = 0; i < phone.length(); i++) {
	                                if (phone.charAt(i) != '-' && phone.charAt(i) != '(' && phone.charAt(i) != ')' && phone.charAt(i) != ' ')
	                                    strippedNumber += phone.substring(i, i + 1);
	                            }
	                            
	                            phone = strippedNumber;
	                        }
	                        
	                        // phoneCount counts the entries added here, so it equals the list size
	                        // whenever the query is non-empty.
	                        this.phoneNumbers.add(phone);
	                        
	                        this.phoneCount++;
	                        
	                    } while (phones.moveToNext());
	                }
	                
	                if (phones != null)
	                    phones.close();
	            } while (names.moveToNext());
	        }
	        
	        if (names != null) {
	        	names.close();
	        }
	        
		}
	}
	
	
	public Calendar getFromDate() {
		return this.fromDate;
	}

	/**
	 * extraQuery must be non-null. The arguments follow placeholder order: the addresses, then
	 * from, then to, then the body pattern. With two numbers and extra text the selection is
	 * "(address = ? OR address = ?) AND (date BETWEEN ? AND ?) AND (type=1 OR type=2) AND body
	 * LIKE ? COLLATE NOCASE ESCAPE '\'", with 5 arguments.
	 */
	public void buildSelection(String extraQuery) {
		int qcount = 0;
		this.selection = "";
		
		// The array holds two slots for the date bounds, plus one for the body pattern when
		// extraQuery has text.
		if (extraQuery.isEmpty())
			this.selectionArgs = new String[phoneCount+2];
		else
			this.selectionArgs = new String[phoneCount+3];
				
		for (qcount = 0; qcount < phoneCount; qcount++) {
			if (qcount > 0) {
				this.selection += " OR ";
			}
			else {
				if (phoneCount > 1)
					this.selection = "(";
			}
			
			this.selection += "address = ?";
			
			// Parentheses wrap the OR chain only when there are at least two addresses, so the
			// following AND applies to all of them.
			if (qcount == phoneCount-1 && phoneCount > 1) {
				this.selection += ")";
			}
			
			this.selectionArgs[qcount] = (String) this.phoneNumbers.get(qcount);
		}
		
		// date check and type check
		if (phoneCount > 0)
			this.selection += " AND ";
		
		this.selection += "(date BETWEEN ? AND ?) AND (type=1 OR type=2)";
		
		// qcount equals phoneCount after the loop, so the date bounds, as epoch milliseconds,
		// follow the addresses.
		this.selectionArgs[qcount] = Long.toString(this.fromDate.getTime().getTime());
		this.selectionArgs[qcount+1] = Long.toString(this.toDate.getTime().getTime());
		
		if (!extraQuery.isEmpty()) {
			// The words are matched literally: % and _ are escaped, so each hit holds them.
			this.selectionArgs[qcount+2] = "%" + extraQuery.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
			this.selection += " AND body LIKE ? COLLATE NOCASE ESCAPE '\\'";
		}
	}

	public void setFromDate(Calendar input) {
		// Only the date is copied; the range starts at the first millisecond of that day.
		this.fromDate.set(input.get(Calendar.YEAR), input.get(Calendar.MONTH), input.get(Calendar.DATE), 0, 0, 0);	    	
		this.fromDate.set(Calendar.MILLISECOND, 0);
	}

	public Calendar getToDate() {
		return this.toDate;
	}
	
	public void setToDate(Calendar input) {
		// The range ends at the last millisecond of that day.
		this.toDate.set(input.get(Calendar.YEAR), input.get(Calendar.MONTH), input.get(Calendar.DATE), 23, 59, 59);	    		        
		this.toDate.set(Calendar.MILLISECOND, 999);
	}
	
	/**
	 * True when this object holds the same trimmed text as queryText but no contact number was
	 * found for it.
	 */
	public boolean isUnmatchedQuery(String queryText) {
		return this.query.equals(queryText) && this.phoneCount == 0;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * Changing the query reloads the phone numbers, but selection and selectionArgs keep their old
	 * values until buildSelection runs again.
	 */
	public void setQuery(String query) {
		this.query = query;
		while (this.query.endsWith(" ")) {
			this.query = this.query.substring(0, this.query.length()-1);
		}

		loadPhoneNumbers();
	}

	public String getSelection() {
		return selection;
	}

	public String[] getSelectionArgs() {
		return selectionArgs;
	}
}
