/*
 * Shows the static privacy layout, whose back control finishes the activity.
 */
package com.cyrafen.rusap.ui.activities

import android.os.Bundle
import android.view.View
import com.cyrafen.rusap.R

class Privacy : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        findViewById<View>(R.id.back).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }
}
