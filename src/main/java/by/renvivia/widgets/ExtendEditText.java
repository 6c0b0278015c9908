/*
 * EditText that takes a font name and a compound-drawable width and height from its layout
 * attributes and forwards them to WidgetUtils. setDimensions remembers the size, and the two
 * drawable-setting overrides call it after the superclass call so that replaced drawables are
 * sized again.
 */
package by.renvivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

import util.WidgetUtils;

public class ExtendEditText extends EditText {

  private int width = 0;
  private int height = 0;

  public ExtendEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0);
  }

  private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExtendEditText, defStyleAttr, 0);

    setFont(ta.getString(R.styleable.ExtendEditText_eet_font));
    setDimensions(
        ta.getDimensionPixelSize(R.styleable.ExtendEditText_eet_midb_width, 0),
        ta.getDimensionPixelSize(R.styleable.ExtendEditText_eet_midb_height, 0));

    // Returns the pooled TypedArray, so this call must stay after the last read above.
    ta.recycle();
  }

  /**
   * Stores the given dimensions and applies them to this view.
   */
  public void setDimensions(int width, int height) {
    this.width = width;
    this.height = height;

    WidgetUtils.applyDrawableSize(this, width, height);
  }

  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    // This runs after super so that the stored size, not the intrinsic one super just applied, is
    // the last size set. While both fields are still 0 it passes 0, 0.
    setDimensions(width, height);
  }

  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    setDimensions(width, height);
  }

  public void setFont(String s) {
    WidgetUtils.applyFont(this, s);
  }
}
