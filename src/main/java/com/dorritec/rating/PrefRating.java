/*
 * Keeps three values in the private preferences file "UTILS_PREF": the install time, the time
 * after which the rating dialog may next appear, and whether the user has rated. installApp seeds
 * the two times, and isRatingAvailable reads all three to decide if the dialog may show now. A
 * stored time of 0 means the value was never written. Each setter commits at once and returns
 * whether the write succeeded.
 */
package com.dorritec.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class PrefRating {

    public static final String KEY_INSTALL_DATE = "INSTALL_DATE";
    public static final String KEY_RATING_DATE = "RATING_DATE";
    public static final String KEY_IS_RATED = "IS_RATED";
    SharedPreferences preferences;

    public PrefRating(Context context) {
        preferences = context.getSharedPreferences("UTILS_PREF", Context.MODE_PRIVATE);
    }

    /**
     * Writes only values that are still unset (0 or less), so calling this on every launch keeps
     * the first install time. The first prompt time is now plus RATE_DAY_1 days: with the default
     * 10, an install on day 0 gives a prompt after day 10.
     */
    public void installApp() {
        Date currentDate = new Date();
        if (getInstallDate() <= 0) {
            setInstallDate(currentDate.getTime());
        }
        if (getRatingDate() <= 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            calendar.add(Calendar.DATE, RateHelper.RATE_DAY_1);
            setRatingDate(calendar.getTimeInMillis());
        }
    }

    /**
     * commit() writes synchronously, unlike apply(), so the returned flag reports the real
     * outcome.
     */
    public boolean setInstallDate(long timeInMillis) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_INSTALL_DATE, timeInMillis);
        return edit.commit();
    }

    public long getInstallDate() {
        return preferences.getLong(KEY_INSTALL_DATE, 0);
    }

    public boolean setRatingDate(long timeInMillis) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(KEY_RATING_DATE, timeInMillis);
        return edit.commit();
    }

    public long getRatingDate() {
        return preferences.getLong(KEY_RATING_DATE, 0);
    }

    public boolean ratedDone(boolean isDone) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(KEY_IS_RATED, isDone);
        return edit.commit();
    }

    public boolean isRated() {
        return preferences.getBoolean(KEY_IS_RATED, false);
    }

    /**
     * True only if the app is not yet rated, a prompt time has been stored, and the current time
     * is strictly past it. Before installApp runs, the stored time is 0, so this returns false.
     */
    public boolean isRatingAvailable() {
        boolean isAvailable = false;
        if (!isRated()) {
            long ratingDate = getRatingDate();
            if (ratingDate > 0) {
                Date today = new Date();
                if (today.getTime() > ratingDate) {
                    isAvailable = true;
                }
            }
        }
        return isAvailable;
    }

}
