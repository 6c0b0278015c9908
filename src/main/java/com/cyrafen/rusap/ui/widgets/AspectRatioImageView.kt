/*
 * An ImageView whose measured size keeps a fixed ratio of width to height, with the ratio and the
 * driving side read from XML attributes.
 */
package com.cyrafen.rusap.ui.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cyrafen.rusap.R

class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle){
    /**
     * Width divided by height.
     */
    private var ratio = 1f
    private var matchHeight = false
    /**
     * By default the view is square and the height follows the width.
     */
    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView)
            ratio = array.getFloat(R.styleable.AspectRatioImageView_ariv_ratio, 1f)
            matchHeight = array.getBoolean(R.styleable.AspectRatioImageView_ariv_match_height, false)
            array.recycle()
        }
    }

    /**
     * After the normal measure, one side is recomputed from the other and truncated: with ratio 2,
     * a 300 px wide view gets height 150, while with matchHeight a 100 px high view gets width
     * 200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val height = measuredHeight
        val width = measuredWidth
        if (matchHeight) {
            setMeasuredDimension((height * ratio).toInt(), height)
        } else {
            setMeasuredDimension(width, (width / ratio).toInt())
        }
    }

    /**
     * Only affects the next measure pass; it does not request a new layout itself.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

}
