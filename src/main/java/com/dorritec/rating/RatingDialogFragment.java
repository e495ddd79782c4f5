/*
 * Shows a rating dialog with five star images, a rate button and a close button. Once the activity
 * exists, it notifies the listener, pushes the next prompt date forward and wires the click
 * handlers. A star click records the rating in the rate field and redraws the stars and caption.
 * The rate button then either marks the app rated for 1 to 3 stars, or opens the store page for 4
 * or 5 stars. The optional OnRatingListener receives show, rated and dismiss events.
 */
package com.dorritec.rating;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorritec.andutils.android.utils.Connectivity;
import com.dorritec.magicicon.IconButton;
import com.dorritec.nobobutton.NoboButton;

import java.util.Calendar;
import java.util.Random;

public class RatingDialogFragment extends DialogFragment {

    private IconButton btnClose;
    private NoboButton btnRate;
    private ImageView imStar_1;
    private ImageView imStar_2;
    private ImageView imStar_3;
    private ImageView imStar_4;
    private ImageView imStar_5;

    private PrefRating prefRating;
    private TextView tvReviewCaption;
    /**
     * 0 means no star chosen yet; mStarClickListener sets it to a value from 1 to 5.
     */
    private int rate = 0;

    private OnRatingListener ratingListener;

    public static RatingDialogFragment newInstance() {
        return new RatingDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requestFeature must be called before the window content is set, so it runs here, before
        // the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_dialog_rating, container, false);
        tvReviewCaption = v.findViewById(R.id.tv_review_caption);
        btnRate = v.findViewById(R.id.btn_dialog_rating);
        btnClose = v.findViewById(R.id.btn_close);
        imStar_1 = v.findViewById(R.id.im_star_1);
        imStar_2 = v.findViewById(R.id.im_star_2);
        imStar_3 = v.findViewById(R.id.im_star_3);
        imStar_4 = v.findViewById(R.id.im_star_4);
        imStar_5 = v.findViewById(R.id.im_star_5);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onShowDialog fires before prefRating exists and before any click handler is attached.
        if (ratingListener!=null) {
            ratingListener.onShowDialog();
        }
        // prefRating needs the activity context, so it is built here. It must be set before
        // updateRatingDate, which writes through it.
        prefRating  =  new PrefRating(getActivity());
        // Randomize next rating date after today.
        updateRatingDate();
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no star chosen, the dialog stays open and only the caption changes.
                if (rate <= 0) {
                    tvReviewCaption.setText("Select star first");
                } else {
                    // Ratings 1 to 3 are marked rated without opening the store. Ratings 4 and 5
                    // open the store and are marked rated only when online. Offline, the flag
                    // stays false, so the dialog can return after the date set by
                    // updateRatingDate.
                    if (rate <= 3) {
                        Toast.makeText(getActivity(), "Thank you", Toast.LENGTH_SHORT).show();
                        prefRating.ratedDone(true);
                    } else {
                        ratingApp();
                        if (Connectivity.isConnected(getContext())) {
                            // Set done only when connected to internet.
                            prefRating.ratedDone(true);
                        }
                    }
                    // Dismissing here also triggers onDismiss, so the listener receives
                    // onDismissDialog as well as onRated.
                    dismiss();
                    if (ratingListener!=null) {
                        ratingListener.onRated(rate);
                    }
                }
            }
        });
        // Closing leaves the rated flag untouched, so isRatingAvailable can offer the dialog again
        // after the rescheduled date.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        imStar_1.setOnClickListener(mStarClickListener);
        imStar_2.setOnClickListener(mStarClickListener);
        imStar_3.setOnClickListener(mStarClickListener);
        imStar_4.setOnClickListener(mStarClickListener);
        imStar_5.setOnClickListener(mStarClickListener);
    }

    /**
     * Each branch sets rate to the star's position and lights stars 1 through rate, turning the
     * rest off. For example, star 3 lights the first three and shows "Average". A view with any
     * other id changes nothing.
     */
    View.OnClickListener mStarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.im_star_1) {
                rate = 1;
                imStar_1.setImageResource(R.drawable.ic_rating_star);
                imStar_2.setImageResource(R.drawable.ic_rating_star_off);
                imStar_3.setImageResource(R.drawable.ic_rating_star_off);
                imStar_4.setImageResource(R.drawable.ic_rating_star_off);
                imStar_5.setImageResource(R.drawable.ic_rating_star_off);
                tvReviewCaption.setText("Hate it");
            } else if (id == R.id.im_star_2) {
                rate = 2;
                imStar_1.setImageResource(R.drawable.ic_rating_star);
                imStar_2.setImageResource(R.drawable.ic_rating_star);
                imStar_3.setImageResource(R.drawable.ic_rating_star_off);
                imStar_4.setImageResource(R.drawable.ic_rating_star_off);
                imStar_5.setImageResource(R.drawable.ic_rating_star_off);
                tvReviewCaption.setText("Nothing special");
            } else if (id == R.id.im_star_3) {
                rate = 3;
                imStar_1.setImageResource(R.drawable.ic_rating_star);
                imStar_2.setImageResource(R.drawable.ic_rating_star);
                imStar_3.setImageResource(R.drawable.ic_rating_star);
                imStar_4.setImageResource(R.drawable.ic_rating_star_off);
                imStar_5.setImageResource(R.drawable.ic_rating_star_off);
                tvReviewCaption.setText("Average");
            } else if (id == R.id.im_star_4) {
                rate = 4;
                imStar_1.setImageResource(R.drawable.ic_rating_star);
                imStar_2.setImageResource(R.drawable.ic_rating_star);
                imStar_3.setImageResource(R.drawable.ic_rating_star);
                imStar_4.setImageResource(R.drawable.ic_rating_star);
                imStar_5.setImageResource(R.drawable.ic_rating_star_off);
                tvReviewCaption.setText("Good App");
            } else if (id == R.id.im_star_5) {
                rate = 5;
                imStar_1.setImageResource(R.drawable.ic_rating_star);
                imStar_2.setImageResource(R.drawable.ic_rating_star);
                imStar_3.setImageResource(R.drawable.ic_rating_star);
                imStar_4.setImageResource(R.drawable.ic_rating_star);
                imStar_5.setImageResource(R.drawable.ic_rating_star);
                tvReviewCaption.setText("Awesome!");
            }
        }
    };

    public void ratingApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            getActivity().startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * nextInt(RATE_DAY_2) returns 0 to RATE_DAY_2 - 1, so day ranges from 1 to RATE_DAY_2. With
     * the default 3, the next prompt is 1, 2 or 3 days from now. This overwrites the date from
     * installApp every time the dialog is shown. RATE_DAY_2 must be positive, or nextInt throws.
     */
    private void updateRatingDate() {
        int day = (new Random().nextInt(RateHelper.RATE_DAY_2) + 1); //+1 - To skip today.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        prefRating.setRatingDate(calendar.getTimeInMillis());
    }

    /**
     * Passing null removes the callbacks; every call site checks for null.
     */
    public void setOnRatingListener(@Nullable OnRatingListener l) {
        ratingListener = l;
    }

    /**
     * Runs for every dismissal, whether from the close button, the rate button or a dismissal
     * outside the buttons.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (ratingListener!=null) {
            ratingListener.onDismissDialog();
        }
    }


    /**
     * onRated receives only 1 to 5, because the rate button ignores a rate of 0.
     */
    public interface OnRatingListener {
        void onRated(int rate);
        void onShowDialog();
        void onDismissDialog();
    }
}
