/*
 * Frame layout that keeps width divided by height equal to a ratio from the arfl_ratio attribute,
 * fixing the free side from the exact one before normal measuring.
 */
package com.cyrafen.rusap.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cyrafen.rusap.R;

public class AspectRatioFrameLayout extends FrameLayout {

    private float aspectRatio;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        // Without the attribute the ratio is 1, giving a square whenever exactly one side is
        // fixed.
        aspectRatio = ta.getFloat(R.styleable.AspectRatioFrameLayout_arfl_ratio, 1);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Both sizes are fixed; nothing to adjust.
        } else if (widthMode == MeasureSpec.EXACTLY) {
            // Width exact at 300 with ratio 1.5 gives height 200; the int cast drops any fraction.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(widthSize / aspectRatio), MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            // Height exact at 200 with ratio 1.5 gives width 300; if neither side is exact, both
            // specs pass through unchanged.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(heightSize * aspectRatio), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
