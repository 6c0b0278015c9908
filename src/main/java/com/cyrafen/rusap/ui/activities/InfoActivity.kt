/*
 * Shows a fixed list of six FAQ questions and answers in a RecyclerView. A back button closes the
 * screen and a floating button opens the phone dialer. onCreate must call setupViews before
 * updateItems, because setupViews creates the lateinit adapter.
 */
package com.cyrafen.rusap.ui.activities

import adapters.FaqAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.FaqItem

class InfoActivity : BaseActivity() {

    companion object {
        /**
         * Each item pairs an index with string resource ids for a question and its answer, and
         * every instance shares this list.
         */
        private val faqItems = listOf(
            FaqItem(0, R.string.info_faq_question_0, R.string.info_faq_answer_0),
            FaqItem(1, R.string.info_faq_question_1, R.string.info_faq_answer_1),
            FaqItem(2, R.string.info_faq_question_2, R.string.info_faq_answer_2),
            FaqItem(3, R.string.info_faq_question_3, R.string.info_faq_answer_3),
            FaqItem(4, R.string.info_faq_question_4, R.string.info_faq_answer_4),
            FaqItem(5, R.string.info_faq_question_5, R.string.info_faq_answer_5)
        )
    }

    private lateinit var listView: RecyclerView
    private lateinit var adapter: FaqAdapter
    private lateinit var fab: View

    private fun setupViews() {
        listView = findViewById(R.id.listView)
        fab = findViewById(R.id.fab)
        listView.layoutManager = LinearLayoutManager(this@InfoActivity)
        adapter = FaqAdapter()
        listView.adapter = adapter

        findViewById<View>(R.id.back).setOnClickListener { onBackClick(it) }
    }

    private fun onBackClick(view: View?) {
        finish()
    }

    private fun onCallClick(view: View) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        val intent = Intent(Intent.ACTION_DIAL)

        intent.data = Uri.parse("tel:88000000000")
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info)

        trackScreen("Faq")

        setupViews()

        adapter.updateItems(faqItems)

        fab.setOnClickListener { onCallClick(it) }

        scheduleLastCheck()
    }
}
