/*
 * Robolectric tests of the rating dialog that ScannerActivity may show at launch. A next-rating
 * date and a rated flag in PrefRating decide whether it appears. Each case sets that state,
 * launches the scanner and finds the dialog by its tag. It then clicks stars or buttons and checks
 * the dialog, the stored state, any toast and any started activity.
 */
package com.dorritec.rating;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.garbevik.barcode.Launcher;
import com.garbevik.barcode.activity.ScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingDialogTest {

    /**
     * Built on the test application, so values written here before a launch are the ones the
     * launched scanner reads.
     */
    private final PrefRating prefRating = new PrefRating(RuntimeEnvironment.getApplication());
    private ScannerActivity scanner;

    /** Launches the app and returns the rating dialog it shows, or null. */
    private RatingDialogFragment launch() {
        scanner = Launcher.scanner(true).get();
        // Runs the work queued on the main thread, so pending fragment work is done before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (RatingDialogFragment) scanner.getSupportFragmentManager().findFragmentByTag("rating");
    }

    /** Makes the rating due, unrated, and launches the app. */
    private RatingDialogFragment dueDialog() {
        prefRating.ratedDone(false);
        // A date one second in the past makes the rating due.
        prefRating.setRatingDate(System.currentTimeMillis() - 1000);
        return launch();
    }

    private static void click(RatingDialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsOnceDueUntilRated() {
        long start = System.currentTimeMillis();
        // The first launch has no stored date, so nothing shows and the next date is set at least
        // RATE_DAY_1 days ahead.
        assertNull(launch());
        assertTrue(prefRating.getRatingDate() >= start + TimeUnit.DAYS.toMillis(RateHelper.RATE_DAY_1));

        RatingDialogFragment dialog = dueDialog();
        assertTrue(dialog.getDialog().isShowing());
        // The check only requires the new date to lie more than 23 hours and at most RATE_DAY_2
        // days ahead.
        long next = prefRating.getRatingDate() - System.currentTimeMillis();
        assertTrue(next > TimeUnit.HOURS.toMillis(23) && next <= TimeUnit.DAYS.toMillis(RateHelper.RATE_DAY_2));

        // Once rated, a due date no longer brings the dialog back.
        prefRating.ratedDone(true);
        prefRating.setRatingDate(System.currentTimeMillis() - 1000);
        assertNull(launch());
    }

    @Test
    public void starsFillUpToTheChosenOne() {
        RatingDialogFragment dialog = dueDialog();
        click(dialog, R.id.im_star_3);
        int[] stars = {R.id.im_star_1, R.id.im_star_2, R.id.im_star_3, R.id.im_star_4, R.id.im_star_5};
        for (int i = 0; i < stars.length; i++) {
            ImageView star = dialog.getView().findViewById(stars[i]);
            // Choosing star 3 turns stars 1 to 3 on (i = 0, 1, 2) and leaves 4 and 5 off.
            assertEquals(i < 3 ? R.drawable.ic_rating_star : R.drawable.ic_rating_star_off,
                    shadowOf(star.getDrawable()).getCreatedFromResId());
        }
        assertEquals("Average", ((TextView) dialog.getView().findViewById(R.id.tv_review_caption)).getText().toString());
    }

    @Test
    public void rateRules() {
        RatingDialogFragment none = dueDialog();
        click(none, R.id.btn_dialog_rating);
        // Rating with no star chosen only changes the caption and keeps the dialog.
        assertEquals("Select star first", ((TextView) none.getView().findViewById(R.id.tv_review_caption)).getText().toString());
        assertTrue(none.isAdded());

        RatingDialogFragment low = dueDialog();
        // Two stars give a thank-you toast and mark the rating done. They also dismiss the dialog
        // and start no activity.
        click(low, R.id.im_star_2);
        click(low, R.id.btn_dialog_rating);
        assertEquals("Thank you", ShadowToast.getTextOfLatestToast());
        assertTrue(prefRating.isRated());
        assertFalse(low.isAdded());
        assertNull(shadowOf(scanner).getNextStartedActivity());

        RatingDialogFragment highOnline = dueDialog();
        click(highOnline, R.id.im_star_5);
        click(highOnline, R.id.btn_dialog_rating);
        // Five stars with a network start a view intent to the store page, then mark the rating
        // done and dismiss.
        Intent market = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.garbevik.barcode"), market.getData());
        assertTrue(prefRating.isRated());
        assertFalse(highOnline.isAdded());

        RatingDialogFragment highOffline = dueDialog();
        ConnectivityManager connectivity = (ConnectivityManager) scanner.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, four stars still start the view intent, but the rating is not
        // stored as done.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(highOffline, R.id.im_star_4);
        click(highOffline, R.id.btn_dialog_rating);
        assertEquals(Intent.ACTION_VIEW, shadowOf(scanner).getNextStartedActivity().getAction());
        assertFalse(prefRating.isRated());
        assertFalse(highOffline.isAdded());
    }

    @Test
    public void closeDismissesWithoutRating() {
        RatingDialogFragment dialog = dueDialog();
        // Closing dismisses the dialog and leaves the rated flag unset.
        click(dialog, R.id.btn_close);
        assertFalse(dialog.isAdded());
        assertFalse(prefRating.isRated());
    }
}
