/*
 * CheckBox whose font and compound-drawable size come from XML attributes and are passed to
 * WidgetUtils. The size is kept in two fields so that each setCompoundDrawablesWithIntrinsicBounds
 * override can apply it again after the superclass installs new drawables.
 */
package by.renvivia.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

import util.WidgetUtils;

public class ExtendCheckBox extends CheckBox {

  private int width = 0;
  private int height = 0;

  public ExtendCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0);
  }

  private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
    // No default style resource is given, so only attributes from the layout or theme are read. An
    // absent size reads as 0 and an absent font as null. Dimensions arrive in pixels: 24dp at
    // density 2.0 reads as 48.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ExtendCheckBox, defStyleAttr, 0);

    setFont(ta.getString(R.styleable.ExtendCheckBox_cbc_font));

    setDimensions(
        ta.getDimensionPixelSize(R.styleable.ExtendCheckBox_cbc_midb_width, 0),
        ta.getDimensionPixelSize(R.styleable.ExtendCheckBox_cbc_midb_height, 0));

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
