/*
 * Shows one news or promo item, taking an action, an id, an item object and a type from the launch
 * extras in onCreate or from a later intent in onNewIntent. A "news" action with a positive id
 * fetches the news list through loadNews and shows the entry whose id matches. Otherwise the item
 * from the extras is drawn directly. populateNews fills the title, the HTML description with
 * inline images and tappable links, and the header image. It also binds the full-image overlay
 * that onBackPressed hides first, so that method must check whether the overlay is bound yet.
 */
package com.cyrafen.rusap.ui.activities

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.News
import navigation.Navigator
import utils.HtmlImageGetter
import utils.NetworkUtils
import utils.loadImage
import utils.openLink
import utils.setLinkHandler

class NewsDetailActivity : BaseActivity() {
    /**
     * Parsed from the string extra "id"; 0 means no id, and only a positive value starts a fetch.
     */
    private var newsId = 0
    /**
     * 1 selects the news header text; any other value selects the promo header.
     */
    private var newsType = 1
    private var action: String = ""
    private lateinit var imageDetailLayout: View
    private lateinit var detailImageFull: ImageView
    private var news: News? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        Navigator.extras(this)?.let {
            action = it.getString("action", "")
            // The id arrives as a string; the default "0" parses to 0, which skips the fetch
            // below.
            newsId = it.getString("id", "0").toInt()
            news = it.get("news_key") as? News
            newsType = it.getInt("type_", 1)
        }
        // A "news" action with an id reloads the news before showing the item
        if (action.isNotEmpty()) {
            if (action == "news" && newsId > 0) {
                loadNews()
                // The last-check is scheduled on both paths, so returning early here still runs
                // it.
                scheduleLastCheck()
                return
            }
        }
        // Without a fetch only an item passed in the extras is shown; with none the layout stays
        // unfilled.
        news?.let { populateNews() }
        scheduleLastCheck()
    }

    private fun populateNews() {
        findViewById<View>(R.id.back).setOnClickListener { onBackClick(it) }
        val titleView = findViewById<TextView>(R.id.title)
        titleView.setText(if(newsType == 1) R.string.news_item else R.string.promo_item)
        // Both callers reach this through news?.let, so news is non-null whenever it runs.
        news!!.name?.let {
            if (!TextUtils.isEmpty(it)) {
                val titleTextView = findViewById<TextView>(R.id.title_text)
                val formattedText = NetworkUtils.formatHtml(it)
                titleTextView.text = Html.fromHtml(formattedText)
            }
        }
        news!!.description?.let {
            if (!TextUtils.isEmpty(it)) {
                val formattedText = NetworkUtils.formatHtml(it)
                val descriptionTextView = findViewById<TextView>(R.id.description)
                // HtmlImageGetter loads images for img tags into this TextView; the cast to
                // Spannable requires fromHtml to return a spannable result.
                val spannedText = Html.fromHtml(formattedText, HtmlImageGetter(this, descriptionTextView), null);
                descriptionTextView.text = spannedText as Spannable
                descriptionTextView.setLinkHandler {
                    applicationContext.openLink(it)
                }
            }
        }

        // Bound only here, so these stay uninitialized until an item is first shown.
        imageDetailLayout = findViewById(R.id.detailed_image_layout)
        detailImageFull = imageDetailLayout.findViewById<ImageView>(R.id.detail_image_full)
        val imageView = findViewById<ImageView>(R.id.detail_image)
        imageView.loadImage(news?.img, placeholder = R.drawable.ic_cupon_no_pic)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun loadNews() {
        showProgress(getString(R.string.please_wait))
        MyApplication.dataManager.loadNews(object : ResultCallback<List<News>> {
            override fun onSuccess(result: List<News>) {
                // A result that arrives after the activity is destroyed is dropped entirely,
                // including hideProgress.
                if (isDestroyed) return
                hideProgress()
                // Once the fetch completes, the screen shows the loaded news with the id, or else
                // the news object from the extras.
                news = result.firstOrNull { it.id == newsId.toString() } ?: news
                news?.let { populateNews() }
            }

            override fun onError(e: Throwable) {
                e.printStackTrace();
                if (isDestroyed) return
                hideProgress()
            }
        })
    }

    override fun onBackPressed() {
       // Back can be pressed during loading, before populateNews has bound the overlay, so its
       // binding is checked first.
       if (::imageDetailLayout.isInitialized && imageDetailLayout.visibility == View.VISIBLE) {
            imageDetailLayout.visibility = View.GONE
       } else {
            super.onBackPressed()
       }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // All four fields are replaced; absent keys fall back to defaults and news becomes null,
        // so an earlier item is not redrawn. Unlike onCreate, no last-check is scheduled here.
        intent.extras?.let {
            action = it.getString("action", "")
            newsId = it.getString("id", "0").toInt()
            news = it.get("news_key") as? News
            newsType = it.getInt("type_", 1)
            if (action.isNotEmpty()) {
                if (action == "news" && newsId > 0) {
                    loadNews()
                    return
                }
            }
            news?.let { populateNews() }
        }
    }
}
