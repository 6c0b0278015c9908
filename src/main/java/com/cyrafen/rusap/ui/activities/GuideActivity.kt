/*
 * Shows a two-page introduction in a ViewPager with a tab indicator and a skip button whose label
 * changes on the second page. Pressing the button opens sign-in, stores a preference flag saying
 * the guide was seen and closes this screen. When the needUpdate extra is set, a warning dialog
 * about a failed login is shown over the guide.
 */
package com.cyrafen.rusap.ui.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import common.Utils
import navigation.Navigator

class GuideActivity : BaseActivity() {

    companion object {
        /**
         * Boolean extra read in onCreate; missing extras leave needUpdate false.
         */
        private const val KEY_NEED_UPDATE = "needUpdate"
    }

    private var needUpdate: Boolean = false
    private lateinit var skip: TextView

    private fun setupPager() {

        val viewPager = findViewById<ViewPager>(R.id.guide_viewPager)

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)


        viewPager.adapter = object : PagerAdapter() {
            @SuppressLint("InflateParams")
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Inflated without a parent and added to the container by hand at index 0, and the
                // returned view itself serves as the page key.
                val view =
                    LayoutInflater.from(this@GuideActivity).inflate(R.layout.item_pager1, null, false)
                val image3: ImageView = view.findViewById(R.id.image3)
                val text15: TextView = view.findViewById(R.id.text15)
                val text16: TextView = view.findViewById(R.id.text16)

                // Only positions 0 and 1 are filled, matching a getCount of 2.
                if (position == 0) {
                    image3.setImageResource(R.drawable.ic_pic_01)
                    text15.setText(R.string.more_walk)
                    text16.setText(R.string.keep_balls)
                } else if (position == 1) {
                    image3.setImageResource(R.drawable.ic_pic_02)
                    text15.setText(R.string.buy_balls)
                    text16.setText(R.string.more_fiften_percent)
                }

                container.addView(view, 0)
                return view
            }

            override fun getCount(): Int {
                return 2
            }

            override fun isViewFromObject(view: View, obj: Any): Boolean {
                // The identity check works because instantiateItem returns the same view it added.
                return view === obj
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Page 1 is the last page, so its label switches to begin. The listener reads
                // skip, which onCreate assigns right after setupPager returns.
                if (position == 1) {
                    skip.setText(R.string.begin)
                } else {
                    skip.setText(R.string.skip)
                }
            }
        })

        // The indicator builds one tab per adapter page and follows swipes.
        findViewById<TabLayout>(R.id.indicator).setupWithViewPager(viewPager)
    }

    private fun onSkipClick(view: View) {
        // Calling finish after sign-in starts keeps back navigation from returning to the guide,
        // and apply writes the guide_look_at flag asynchronously.
        Navigator.from(this).start(SignInActivity::class.java)
        MyApplication.preferences.edit().putBoolean("guide_look_at", true).apply()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        setupPager()
        skip = findViewById(R.id.skip)
        skip.setOnClickListener { onSkipClick(it) }

        val extras = Navigator.extras(this)
        if (extras != null) {
            needUpdate = extras.getBoolean(KEY_NEED_UPDATE, false)
        }

        if(needUpdate) {
            Utils.showAlertDialog(this, getString(R.string.title_warning),
                getString(R.string.failed_to_login), null,
                R.string.button_ok, null, 0, cancelable = false, isDismiss = false)
        }
    }
}
