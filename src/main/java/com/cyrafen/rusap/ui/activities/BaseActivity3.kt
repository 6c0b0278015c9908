/*
 * Gives the bottom-menu screens shared behaviour on top of BaseActivity. setupBottomMenu wires
 * menu taps to screen launches and sends guests to sign-in for the sections that need an account;
 * subclasses steer it through allowsBottomMenu and isUnauthorized. The remaining helpers write
 * into views the layout may or may not contain, looking each up by id and skipping any it lacks.
 */
package com.cyrafen.rusap.ui.activities

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.ui.widgets.BottomNavigationMenu
import dialogs.DialogUtils
import menu.MenuSection
import navigation.Navigator

/**
 * Base of the screens with the bottom menu. Progress, errors, the value, coroutines and the
 * last-check schedule come from BaseActivity.
 */
open class BaseActivity3 : BaseActivity() {

    /**
     * A tap on another section opens its screen. TRANSFERS and HISTORY first ask isUnauthorized(),
     * and when it is true the sign-in prompt opens instead. With allowsBottomMenu() false the menu
     * is hidden.
     */
    fun setupBottomMenu(menu: BottomNavigationMenu, section: MenuSection) {
        // A screen that overrides this to false gets a hidden menu and no listener at all.
        if (!allowsBottomMenu()) {
            menu.visibility = View.GONE
            return
        }
        menu.setChangeStateListener { tapped ->
            if (tapped == section) return@setChangeStateListener
            // Only these two sections check authorization; news, addresses and home open for
            // guests too.
            if ((tapped == MenuSection.TRANSFERS || tapped == MenuSection.HISTORY) && isUnauthorized()) {
                showAuthorizeDialog()
                return@setChangeStateListener
            }
            Navigator.from(this).start(
                when (tapped!!) {
                    MenuSection.NEWS -> PromosActivity::class.java
                    MenuSection.ADDRESSES -> MapActivity::class.java
                    MenuSection.HOME -> MainActivity::class.java
                    MenuSection.TRANSFERS -> TransfersActivity::class.java
                    MenuSection.HISTORY -> TransfersHistory::class.java
                }
            )
        }
    }

    open fun allowsBottomMenu(): Boolean = true

    /**
     * Asked before TRANSFERS and HISTORY open from the bottom menu.
     */
    open fun isUnauthorized(): Boolean = !MyApplication.dataManager.isAuthorized()

    // Hooks the screens override; nothing here calls them.
    open fun isFilterEmpty(): Boolean = false

    open fun isSearchEmpty(): Boolean = false

    open fun isStoredValueEmpty(): Boolean = false

    open fun isDataEmpty(): Boolean = false

    private fun showAuthorizeDialog() {
        DialogUtils.showConfirmDialog(
            supportFragmentManager,
            getString(R.string.need_authorize_title),
            getString(R.string.need_authorize_message),
            getString(R.string.need_sign_in_ok),
            getString(R.string.need_authorize_cancel),
            onPositiveClick = { openLogin() }
        )
    }

    fun openLogin() {
        Navigator.from(this).start(SignInActivity::class.java)
    }

    /**
     * False once the screen is finishing or destroyed, so a late callback leaves it alone.
     */
    fun isAlive(): Boolean = !isFinishing && !isDestroyed

    protected fun showError() = showError(getString(R.string.error))

    protected fun showProfileNotFound() = showError("Анкета не найдена!")

    protected fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    protected fun setToolbarTitle(text: String) {
        // Screens whose layout has no toolbarTitle view ignore the call.
        findViewById<TextView>(R.id.toolbarTitle)?.text = text
    }

    /**
     * Shows the layout's empty_state view, if it has one.
     */
    protected fun showEmptyState() {
        findViewById<View>(R.id.empty_state)?.visibility = View.VISIBLE
    }

    /**
     * Runs on every resume of the home screen: an authorized user is asked to rate the last check.
     */
    protected fun updateScreen() {
        // isUnauthorized can be overridden, so each screen's own answer decides whether the check
        // is scheduled.
        if (!isUnauthorized()) scheduleLastCheck()
    }

    /**
     * Wires the toolbar's back arrow (imageBack), if the layout has one, to Back.
     */
    protected fun initListeners() {
        findViewById<View>(R.id.imageBack)?.setOnClickListener { onBackPressed() }
    }

    /**
     * setupViews and setupLayout both only wire the back arrow, so either one serves a screen that
     * needs just that.
     */
    protected fun setupViews() = initListeners()

    protected fun setupLayout() = initListeners()
}
