/*
 * The start: does the phone's part and no more. It registers the SMS and contacts stand-ins,
 * loads stubs/sample-data.txt, creates MainActivity through Robolectric and gives the search box
 * the window's focus, as a phone's window does. With -Dwords="..." it types the words into the
 * search box and presses the keyboard's search action, then prints the rows of the three tabs and
 * draws the screen to target/screen.png.
 *
 *     mvn -q test -Dtest=StartApp -Dwords=cat
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import poultry.paradise.productions.messagesearch.MainActivity;
import poultry.paradise.productions.messagesearch.MessageInfo;
import poultry.paradise.productions.messagesearch.MessagePagerAdapter;
import poultry.paradise.productions.messagesearch.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    public static final long DAY = 24L * 60 * 60 * 1000;

    /** Registers the SMS and contacts stand-ins under the authorities the app queries. */
    public static void installProviders() {
        Robolectric.setupContentProvider(SmsProviderStub.class, "sms");
        Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
    }

    public static void addContact(long id, String name, boolean visible, String... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts._ID, id);
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        contact.put(ContactsContract.Contacts.IN_VISIBLE_GROUP, visible ? 1 : 0);
        resolver.insert(ContactsContract.Contacts.CONTENT_URI, contact);
        for (String number : numbers) {
            ContentValues data = new ContentValues();
            data.put(ContactsContract.Data.CONTACT_ID, id);
            data.put(ContactsContract.Data.MIMETYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            data.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
            resolver.insert(ContactsContract.Data.CONTENT_URI, data);
        }
    }

    /** type 1 is received, 2 sent; a null address is a message with no sender. */
    public static void addMessage(int type, String address, long date, String body) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("address", address);
        values.put("date", date);
        values.put("body", body);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(SmsProviderStub.CONTENT_URI, values);
    }

    static void loadSample(String path) throws Exception {
        long now = System.currentTimeMillis();
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("contact")) {
                addContact(Long.parseLong(f[1]), f[2], f[3].equals("1"), f[4].split(","));
            } else if (f[0].equals("sms")) {
                addMessage(Integer.parseInt(f[1]), f[2].isEmpty() ? null : f[2],
                        now - Long.parseLong(f[3]) * DAY, f[4]);
            }
        }
    }

    /** MainActivity as its host creates it, with the search box holding the window's focus. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View box = activity.findViewById(R.id.searchText);
        box.requestFocus();
        shadowOf(activity).setCurrentFocus(box);
        return activity;
    }

    /** Types the words into the main box and presses the keyboard's search action. */
    public static void search(MainActivity activity, String words) {
        EditText box = (EditText) activity.findViewById(R.id.searchText);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        installProviders();
        loadSample("stubs/sample-data.txt");
        MainActivity activity = start();
        String words = System.getProperty("words");
        if (words != null) {
            search(activity, words);
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        MessagePagerAdapter tabs = (MessagePagerAdapter) pager.getAdapter();
        for (int page = 0; page < tabs.getCount(); page++) {
            System.out.println("== " + tabs.getPageTitle(page));
            ListAdapter rows = tabs.getFragment(page).getListView().getAdapter();
            for (int i = 0; rows != null && i < rows.getCount(); i++) {
                MessageInfo row = (MessageInfo) rows.getItem(i);
                System.out.println(row.getContactName() + " | " + row.getDateText() + " | "
                        + row.getBody());
            }
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }
}
