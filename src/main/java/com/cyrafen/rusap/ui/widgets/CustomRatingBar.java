/*
 * Five-star rating control that inflates its star images into itself, turns a tap on star n into
 * setRating(n) and keeps the chosen value in rating. setRating stores the number, notifies the
 * listener, then swaps images so stars up to the rating show the active drawable and the rest the
 * common one. clearClickListeners detaches the taps, leaving a display that can still be set from
 * code.
 */
package com.cyrafen.rusap.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyrafen.rusap.R;

public class CustomRatingBar extends RelativeLayout {

    /**
     * Found by initStars during construction; setRating and clearClickListeners rely on them being
     * set.
     */
    ImageView firstStar, secondStar, thirdStar, fourthStar, fifthStar;
    /**
     * Starts at 0; the stars show whatever the layout gives them until setRating runs.
     */
    private int rating = 0;
    private OnRatingChangeListener ratingListener;

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStars();
    }

    private void initStars() {
        // Inflates with this view as parent, so the stars attach directly and findViewById below
        // can reach them.
        inflate(getContext(), R.layout.custom_rating_bar, this);

        firstStar = (ImageView) findViewById(R.id.star1);
        secondStar = (ImageView) findViewById(R.id.star2);
        thirdStar = (ImageView) findViewById(R.id.star3);
        fourthStar = (ImageView) findViewById(R.id.star4);
        fifthStar = (ImageView) findViewById(R.id.star5);

        firstStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(1);
            }
        });

        secondStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(2);
            }
        });

        thirdStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(3);
            }
        });

        fourthStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(4);
            }
        });

        fifthStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setRating(5);
            }
        });
    }

    /**
     * Stores the value and notifies the listener before updating images, so a listener calling
     * getCurrentRating already sees the new value; it fires even when the value is unchanged.
     */
    public void setRating(int rateNum) {
        this.rating = rateNum;

        if (ratingListener != null) {
            ratingListener.onRatingChanged(rateNum);
        }

        switch (rateNum){
            // Each case lights stars 1 through n and resets higher stars up to the fourth; the
            // fifth is reset after the switch. For 3, stars 1 to 3 turn active, 4 and 5 turn
            // common.
            case 1:
                firstStar.setImageResource(R.drawable.star_acive);
                secondStar.setImageResource(R.drawable.star_common);
                thirdStar.setImageResource(R.drawable.star_common);
                fourthStar.setImageResource(R.drawable.star_common);
                break;
            case 2:
                firstStar.setImageResource(R.drawable.star_acive);
                secondStar.setImageResource(R.drawable.star_acive);
                thirdStar.setImageResource(R.drawable.star_common);
                fourthStar.setImageResource(R.drawable.star_common);
                break;
            case 3:
                firstStar.setImageResource(R.drawable.star_acive);
                secondStar.setImageResource(R.drawable.star_acive);
                thirdStar.setImageResource(R.drawable.star_acive);
                fourthStar.setImageResource(R.drawable.star_common);
                break;
            case 4:
                firstStar.setImageResource(R.drawable.star_acive);
                secondStar.setImageResource(R.drawable.star_acive);
                thirdStar.setImageResource(R.drawable.star_acive);
                fourthStar.setImageResource(R.drawable.star_acive);
                break;
            // 5 and every value not matched above land here, lighting all five stars and returning
            // so the fifth star is not reset below.
            default:
                firstStar.setImageResource(R.drawable.star_acive);
                secondStar.setImageResource(R.drawable.star_acive);
                thirdStar.setImageResource(R.drawable.star_acive);
                fourthStar.setImageResource(R.drawable.star_acive);
                fifthStar.setImageResource(R.drawable.star_acive);
                return;
        }

        fifthStar.setImageResource(R.drawable.star_common);
    }

    /**
     * Taps then stop changing the rating; setRating from code still works and still notifies the
     * listener.
     */
    public void clearClickListeners() {
        firstStar.setOnClickListener(null);
        secondStar.setOnClickListener(null);
        thirdStar.setOnClickListener(null);
        fourthStar.setOnClickListener(null);
        fifthStar.setOnClickListener(null);
    }

    public int getCurrentRating() {
        return rating;
    }

    /**
     * One listener at a time; a later call replaces the earlier one, and null stops notifications.
     */
    public void setListener(OnRatingChangeListener listener){
        this.ratingListener = listener;
    }

    public interface OnRatingChangeListener{
        void onRatingChanged(int newRating);
    }
}
