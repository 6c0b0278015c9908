/*
 * Shows promos in a ViewPager whose pages come from a PromoPagerAdapter built on the support
 * fragment manager. The bottom menu is set to the NEWS section. No data is loaded here, and the
 * pager is attached before any progress indicator is hidden. The filter check counts a missing
 * login as empty.
 */
package com.cyrafen.rusap.ui.activities

import adapters.PromoPagerAdapter
import android.os.Bundle
import androidx.viewpager.widget.ViewPager
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import data.AppStore
import menu.MenuSection

class PromosActivity : BaseActivity3() {
    private lateinit var dataManager: AppStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promos)
        dataManager = MyApplication.dataManager
        setupBottomMenu(findViewById(R.id.bottom_menu), MenuSection.NEWS)
        setupPromos()
    }

    private fun setupPromos() {
        setupPager()
        // Hides any progress indicator still shown once the pager is attached.
        hideProgress()
    }

    private fun setupPager() {
        val promoPagerAdapter = PromoPagerAdapter(supportFragmentManager)
        val viewPager: ViewPager = findViewById(R.id.promoPager)
        viewPager.adapter = promoPagerAdapter
    }

    /**
     * Unlike OffersActivity, a null login yields true here instead of requiring a value.
     */
    override fun isFilterEmpty(): Boolean {
        val login = dataManager.login
        // A null login counts as empty.
        return login == null || login.isEmpty()
    }
}
