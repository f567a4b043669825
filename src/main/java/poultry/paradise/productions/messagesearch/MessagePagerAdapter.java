/*
 * Supplies three fixed message-list pages (received, all and sent) to a fragment pager, each
 * backed by one MessageListFragment created up front with index 0 to 2. Callers push a
 * MessageAdapter into a page with setPageData, and getItem hands back the same prebuilt fragment
 * instances rather than making new ones. In setPageData and getFragment, any index outside 0 to 2
 * falls back to the 'all' page.
 */
package poultry.paradise.productions.messagesearch;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class MessagePagerAdapter extends FragmentPagerAdapter {
	private MessageListFragment firstFragment, secondFragment, thirdFragment;
	/**
	 * This must match the cases handled in getPageTitle and getFragment.
	 */
	final int pageCount = 3;

	public MessagePagerAdapter(android.support.v4.app.FragmentManager fm, Context context) {
		super(fm);
		
		firstFragment = new MessageListFragment(0, context);
		secondFragment = new MessageListFragment(1, context);
		thirdFragment = new MessageListFragment(2, context);
	}

	@Override
	public Fragment getItem(int index) {
		return getFragment(index);
	}

	/**
	 * Out-of-range pages go to the 'all' fragment, matching the fallback in getFragment.
	 */
	public void setPageData(int page, MessageAdapter adapter) {
		switch (page) {
		case 0: // inbox
			firstFragment.setMessageAdapter(adapter);
			break;
		case 1: // all
			secondFragment.setMessageAdapter(adapter);
			break;		
		case 2: // sent
			thirdFragment.setMessageAdapter(adapter);
			break;			
		default:
			secondFragment.setMessageAdapter(adapter);
			break;
		}		
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles are Hebrew literals; any position outside 0 to 2 gets a null title.
		CharSequence pageTitle = null;
		
		switch (position) {
		case 0: // inbox
			pageTitle = "התקבלו"; // received
			break;
		case 1: // all
			pageTitle = "הכל"; // all
			break;		
		case 2: // sent
			pageTitle = "נשלחו"; // sent
			break;					
		}
		
		return pageTitle;
	}

	public MessageListFragment getFragment(int page) {
		MessageListFragment fragment = null;

		switch(page) {
		case 0: // inbox
			fragment = firstFragment;
			break;
		case 1: // all
			fragment = secondFragment;
			break;					
		case 2: // sent
			fragment = thirdFragment;
			break;		
		default:
			fragment = secondFragment;
			break;
		}
		
		return fragment;
	}
}
