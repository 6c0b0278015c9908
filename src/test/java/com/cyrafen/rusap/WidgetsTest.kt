/*
 * Robolectric tests that inflate layouts directly under AppTheme, without starting any activity or
 * using AppTest. They check the bottom menu's highlighting and icon size, the font set on the
 * Extend* text views, the ticket picture's aspect ratio and the star bars' size and clickability.
 * Every check reads view properties or Robolectric shadows after inflation or a single measure
 * pass.
 */
package com.cyrafen.rusap

import android.graphics.Rect
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import by.renvivia.widgets.ExtendTextView
import com.cyrafen.rusap.ui.widgets.RatingBarForPurchases
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * Wrapping the application in AppTheme lets the theme attributes that the layouts use resolve
     * during inflation.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    private fun inflate(layout: Int) = LayoutInflater.from(context).inflate(layout, null)
    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, at density 2.0, dp(24) is
     * 48.
     */
    private fun dp(value: Int) = Math.round(value * context.resources.displayMetrics.density)
    /**
     * All views in depth-first order, the root first.
     */
    private fun walk(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { walk(v.getChildAt(it)) } else emptyList()

    /** Each screen's bottom menu marks only its own section; every item's icon takes the 24dp size, the marked one too. */
    @Test
    fun bottomMenuSectionAndIconSize() {
        val green = ContextCompat.getColor(context, R.color.colorGreen)
        val items = listOf(R.id.menu_item_news, R.id.menu_item_addresses, R.id.menu_item_home, R.id.menu_item_transfers, R.id.menu_item_history)
        val active = listOf(R.drawable.ic_news_active, R.drawable.ic_address_active, R.drawable.ic_home_active,
            R.drawable.ic_transfers_active, R.drawable.ic_history_active)
        // The layouts are listed in the same order as items and active, so a layout's index is the
        // index of the item it must mark.
        listOf(R.layout.activity_promos, R.layout.activity_map, R.layout.activity_main, R.layout.activity_transfers,
            R.layout.activity_transfers_history).forEachIndexed { section, layout ->
            val root = inflate(layout)
            items.forEachIndexed { i, id ->
                val item = root.findViewById<TextView>(id)
                // Only the item of the layout's own section is green.
                assertEquals(i == section, item.currentTextColor == green)
                // Index 1 of compoundDrawables is the drawable above the text.
                val icon = item.compoundDrawables[1]
                assertEquals(Rect(0, 0, dp(24), dp(24)), icon.bounds)
                // createdFromResId gives the drawable resource the icon was loaded from: the
                // active icon for the marked item, any other for the rest.
                assertEquals(i == section, shadowOf(icon).createdFromResId == active[i])
            }
        }
    }

    /** The Extend* views take the font named in XML; a view without one keeps the default. */
    @Test
    fun extendViewsTakeFont() {
        val root = inflate(R.layout.activity_profile)
        // The first ExtendTextView in walk order, plus two views found by id, must all carry the
        // roboto_regular family.
        val views = listOf(walk(root).first { it is ExtendTextView }, root.findViewById(R.id.name_edit), root.findViewById(R.id.sms_receive_chb))
        val font = context.getString(R.string.roboto_regular)
        views.forEach { assertEquals(font, shadowOf((it as TextView).typeface).fontDescription.familyName) }
        val plain = inflate(R.layout.activity_main).findViewById<TextView>(R.id.menu_item_news)
        // A plain menu item from another layout must have a different family, so the font is not
        // just the theme default.
        assertNotEquals(font, shadowOf(plain.typeface).fontDescription.familyName)
    }

    /** The ticket picture keeps its 1.5 ratio; star bars are large or small, clickable or not, as their layouts say. */
    @Test
    fun aspectRatioAndStars() {
        val image = inflate(R.layout.activity_ticket_detail).findViewById<View>(R.id.ticketImage)
        // An exact width of 300 with an unspecified height lets the view choose its own height. At
        // a ratio of 1.5 that is 300 / 1.5 = 200.
        image.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(200, image.measuredHeight)
        // For each layout, the Triple holds the bar's id, the expected star width in dp and
        // whether stars are clickable.
        mapOf(R.layout.fragment_step1 to Triple(R.id.step1_rating, 40, true),
            R.layout.item_transfer_detail to Triple(R.id.detail_rating, 20, false),
            R.layout.item_evaluation_product to Triple(R.id.product_rating, 20, true)).forEach { (layout, bar) ->
            val stars = inflate(layout).findViewById<RatingBarForPurchases>(bar.first)
            // Only the first and fifth stars are checked.
            listOf(R.id.star1, R.id.star5).map { stars.findViewById<View>(it) }.forEach {
                assertEquals(dp(bar.second), it.layoutParams.width)
                // hasOnClickListeners is how the test tells a clickable star bar from a read-only
                // one.
                assertEquals(bar.third, it.hasOnClickListeners())
            }
        }
    }
}
