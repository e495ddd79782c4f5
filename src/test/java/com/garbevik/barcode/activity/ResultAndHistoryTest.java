/*
 * Robolectric tests of the scan-to-result path and the history list. Each scan launches a scanner
 * and hands handleResult a ZXing result directly. It then builds ResultActivity from the intent
 * the scanner starts. The tests cover display, the History rows written through Sugar ORM and each
 * action intent, as well as HistoryActivity's listing, reopening and clearing.
 */
package com.garbevik.barcode.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garbevik.barcode.Launcher;
import com.garbevik.barcode.R;
import com.garbevik.barcode.model.History;
import com.google.zxing.BarcodeFormat;
import com.orm.SugarRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultAndHistoryTest {

    /** Scans the text on the launched scanner and opens the ResultActivity it starts. */
    private static ResultActivity scan(String text) {
        ScannerActivity scanner = Launcher.scanner(true).get();
        // Null raw bytes and result points, since only the text and the QR_CODE format matter
        // here.
        scanner.handleResult(new com.google.zxing.Result(text, null, null, BarcodeFormat.QR_CODE));
        // buildActivity gets the exact intent the scanner started, extras included.
        return Robolectric.buildActivity(ResultActivity.class, shadowOf(scanner).getNextStartedActivity()).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the action button and returns the intent it started. */
    private static Intent action(ResultActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void resultShowsTheScanAndSavesItOnce() {
        ResultActivity activity = scan("WIFI:S:Home;T:WPA;P:secret;;");
        assertEquals("Wi-Fi", text(activity, R.id.tv_title));
        // The shown text lists the network name and security type but not the password from P:.
        assertEquals("SSID: Home\nSecurity: WPA", text(activity, R.id.tv_text));
        assertEquals("QR_CODE", text(activity, R.id.tv_format));
        // A Wi-Fi result fills none of the four action fields, so every button is gone.
        for (int id : new int[]{R.id.btn_open, R.id.btn_dial, R.id.btn_sms, R.id.btn_email}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        History saved = SugarRecord.first(History.class);
        assertEquals("CODE_WIFI", saved.getCodeType());
        assertEquals("WIFI:S:Home;T:WPA;P:secret;;", saved.getCodeText());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Idles the main looper so the list has laid out its rows before getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = history.findViewById(R.id.recycler_view);
        list.getChildAt(0).performClick();
        Intent reopen = shadowOf(history).getNextStartedActivity();
        assertTrue(reopen.getBooleanExtra("IS_HISTORY", false));
        Robolectric.buildActivity(ResultActivity.class, reopen).setup();
        // Reopening with IS_HISTORY set still leaves a single row.
        assertEquals(1, SugarRecord.count(History.class));
    }

    @Test
    public void eachActionStartsTheIntentOfItsField() {
        Intent open = action(scan("https://example.com"), R.id.btn_open);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com"), open.getData());

        // A location scan also fills the url field with a map link, so the open button serves it.
        Intent map = action(scan("geo:1.5,2.5"), R.id.btn_open);
        assertEquals(Uri.parse("http://maps.google.com/?q=1.5,2.5"), map.getData());

        ResultActivity sms = scan("SMSTO:5551234:Hi");
        // An SMSTO scan fills both the phone and the sms fields, so dial and send are both shown.
        Intent dial = action(sms, R.id.btn_dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5551234"), dial.getData());
        Intent send = action(sms, R.id.btn_sms);
        assertEquals(Uri.parse("smsto:5551234"), send.getData());
        assertEquals("Hi", send.getStringExtra("sms_body"));

        // The TO, SUB and BODY fields become the mailto address, the subject and the body text.
        Intent email = action(scan("MATMSG:TO:bob@mail.example;SUB:Hello;BODY:See you;;"), R.id.btn_email);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Uri.parse("mailto:bob@mail.example"), email.getData());
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See you", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historyListsNewestFirstAndClears() {
        scan("tel:5551234");
        // Scanned second, the location is the newest entry and comes first in the list.
        scan("geo:1.5,2.5");
        ScannerActivity scanner = Launcher.scanner(true).get();
        // The history screen is opened with the intent the scanner's history button starts.
        scanner.findViewById(R.id.btn_history).performClick();
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class,
                shadowOf(scanner).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        View newest = list.getChildAt(0);
        assertEquals("Location", text(newest, R.id.tv_title));
        assertEquals("1.5,2.5", text(newest, R.id.tv_text));
        // The row's icon view shows the location icon string.
        assertEquals(activity.getString(R.string.icon_font_location), text(newest, R.id.icon_view));
        assertEquals("Phone", text(list.getChildAt(1), R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_error).getVisibility());

        // A row click reopens the result with the stored raw text and format and IS_HISTORY set.
        newest.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("geo:1.5,2.5", intent.getStringExtra("TEXT"));
        assertEquals("QR_CODE", intent.getStringExtra("FORMAT"));
        assertTrue(intent.getBooleanExtra("IS_HISTORY", false));

        // Menu item 101 clears the list, leaving no rows. The empty message shows, the list is
        // hidden and a toast appears.
        assertTrue(shadowOf(activity).clickMenuItem(101));
        assertEquals(0, SugarRecord.count(History.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("History clear successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyHistoryShowsTheMessageAndClearsNothing() {
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_error).getVisibility());
        // Clearing an already empty history shows no toast.
        assertTrue(shadowOf(activity).clickMenuItem(101));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void mainActivityParsesItsSample() {
        // Passes if creating and setting up MainActivity throws nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /**
     * Overload for list rows, looking views up inside the row rather than the activity.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
