/*
 * A five-star rating widget built from an inflated layout containing five ImageViews. Construction
 * reads the size and clickable attributes, inflates the small or large star layout into this
 * FrameLayout and finds star1 to star5. setRating, reached from star clicks or called directly,
 * stores the value, tells the listener, then switches each star between the active and inactive
 * drawables. clearClickListeners can later make the bar read-only while setRating still works from
 * code.
 */
package com.cyrafen.rusap.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cyrafen.rusap.R

class RatingBarForPurchases(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Assigned in initAttributes during construction; reading them earlier throws.
     */
    lateinit var imageView1: ImageView
    lateinit var imageView2: ImageView
    lateinit var imageView3: ImageView
    lateinit var imageView4: ImageView
    lateinit var imageView5: ImageView
    /**
     * Starts at 0 and changes only through setRating.
     */
    var currentRating = 0
        private set
    /**
     * Optional; set through setListener and may be null.
     */
    private var listener: OnRatingChangedListener? = null

    /**
     * The layout must be inflated before the stars are looked up. Both layouts must define star1
     * to star5. Stars are clickable by default.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RatingBarForPurchases)
        val useLargeStar = a.getBoolean(R.styleable.RatingBarForPurchases_rbp_large, false)
        val clickable = a.getBoolean(R.styleable.RatingBarForPurchases_rbp_clickable, true)
        inflateLayout(useLargeStar)
        a.recycle()
        imageView1 = findViewById(R.id.star1)
        imageView2 = findViewById(R.id.star2)
        imageView3 = findViewById(R.id.star3)
        imageView4 = findViewById(R.id.star4)
        imageView5 = findViewById(R.id.star5)
        if (clickable) {
            setClickListeners()
        }
    }

    private fun setClickListeners() {
        imageView1.setOnClickListener { view: View -> onStar1Clicked(view) }
        imageView2.setOnClickListener { view: View -> onStar2Clicked(view) }
        imageView3.setOnClickListener { view: View -> onStar3Clicked(view) }
        imageView4.setOnClickListener { view: View -> onStar4Clicked(view) }
        imageView5.setOnClickListener { view: View -> onStar5Clicked(view) }
    }

    /**
     * Each star handler passes that star's 1-based position to setRating.
     */
    private fun onStar1Clicked(view: View) {
        setRating(1)
    }

    private fun onStar2Clicked(view: View) {
        setRating(2)
    }

    private fun onStar3Clicked(view: View) {
        setRating(3)
    }

    private fun onStar4Clicked(view: View) {
        setRating(4)
    }

    private fun onStar5Clicked(view: View) {
        setRating(5)
    }

    /**
     * The listener gets the new value before the drawables change, and is called again even if the
     * rating is unchanged.
     */
    fun setRating(rating: Int) {
        currentRating = rating
        if (listener != null) {
            listener!!.onRatingChanged(currentRating)
        }
        // Each case sets stars one to four; for example, rating 3 lights stars one to three, dims
        // star four, and star five is dimmed after the when.
        when (rating) {
            4 -> {
                imageView1.setImageResource(R.drawable.ic_star_active)
                imageView2.setImageResource(R.drawable.ic_star_active)
                imageView3.setImageResource(R.drawable.ic_star_active)
                imageView4.setImageResource(R.drawable.ic_star_active)
            }
            3 -> {
                imageView1.setImageResource(R.drawable.ic_star_active)
                imageView2.setImageResource(R.drawable.ic_star_active)
                imageView3.setImageResource(R.drawable.ic_star_active)
                imageView4.setImageResource(R.drawable.ic_star_inactive)
            }
            2 -> {
                imageView1.setImageResource(R.drawable.ic_star_active)
                imageView2.setImageResource(R.drawable.ic_star_active)
                imageView3.setImageResource(R.drawable.ic_star_inactive)
                imageView4.setImageResource(R.drawable.ic_star_inactive)
            }
            1 -> {
                imageView1.setImageResource(R.drawable.ic_star_active)
                imageView2.setImageResource(R.drawable.ic_star_inactive)
                imageView3.setImageResource(R.drawable.ic_star_inactive)
                imageView4.setImageResource(R.drawable.ic_star_inactive)
            }
            else -> {
                imageView1.setImageResource(R.drawable.ic_star_active)
                imageView2.setImageResource(R.drawable.ic_star_active)
                imageView3.setImageResource(R.drawable.ic_star_active)
                imageView4.setImageResource(R.drawable.ic_star_active)
                imageView5.setImageResource(R.drawable.ic_star_active)
                return
            }
        }
        // Shared by ratings 1 to 4, which never light star five.
        imageView5.setImageResource(R.drawable.ic_star_inactive)
    }

    /**
     * Clicks no longer change the rating, but setRating still updates the stars and the listener.
     */
    fun clearClickListeners() {
        imageView1.setOnClickListener(null)
        imageView2.setOnClickListener(null)
        imageView3.setOnClickListener(null)
        imageView4.setOnClickListener(null)
        imageView5.setOnClickListener(null)
    }

    /**
     * Passing this as root attaches the layout's views to this FrameLayout; it is called once from
     * initAttributes, and each further call would add another set of stars.
     */
    fun inflateLayout(useLargeStar: Boolean) {
        if (useLargeStar) {
            inflate(
                context,
                R.layout.large_custom_rating_bar,
                this
            )
        } else {
            inflate(
                context,
                R.layout.small_custom_rating_bar,
                this
            )
        }
    }

    fun setListener(listener: OnRatingChangedListener?) {
        this.listener = listener
    }

    /**
     * Called with the new value on every setRating call, from clicks or from code.
     */
    interface OnRatingChangedListener {
        fun onRatingChanged(currentRating: Int)
    }

    /**
     * Kotlin runs initializers in declaration order, so placing this block last means every
     * property above is initialized before the stars are built.
     */
    init {
        initAttributes(context, attrs)
    }
}
