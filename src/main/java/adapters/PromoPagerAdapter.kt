/*
 * Backs a two-tab pager of news and promotions. The pager asks getItem for a page, which creates a
 * PageFragment whose type argument is the position plus one. The page then loads its own list
 * through the data manager when its view is created. Promotions are turned into News, so one row
 * adapter and one detail screen serve both tabs, and a failed load shows the same empty state as
 * an empty result.
 */
package adapters

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import callbacks.ResultCallback
import com.cyrafen.MyApplication
import com.cyrafen.rusap.R
import com.cyrafen.rusap.api.models.response.News
import com.cyrafen.rusap.api.models.response.Promo
import com.cyrafen.rusap.ui.activities.NewsDetailActivity
import navigation.Navigator
import utils.loadImage

/**
 * Two pages: the news and the promotions, each loaded from the data manager. A tapped item opens
 * NewsDetailActivity with "type_" 1 for news and 2 for a promotion.
 */
class PromoPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    /**
     * Position 0 gives type 1 (news) and position 1 gives type 2 (promotions); only TYPE_NEWS is
     * named, and PageFragment treats any other value as promotions.
     */
    override fun getItem(position: Int): Fragment = PageFragment.newInstance(position + 1)

    override fun getPageTitle(position: Int): CharSequence =
        MyApplication.application.getString(if (position == 0) R.string.page_news else R.string.page_promos)

    /** One page: a list of news (type 1) or of promotions (any other type, 2). */
    class PageFragment : Fragment() {
        // Cleared in onDestroyView so the fragment holds no views past their lifetime; show checks
        // them for that reason.
        private var list: RecyclerView? = null
        private var empty: TextView? = null

        // Read from the arguments each time, so it survives recreation; a page built without the
        // key falls back to news.
        private val type: Int get() = requireArguments().getInt(ARG_TYPE, TYPE_NEWS)

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.page_promo_list, container, false)
            list = view.findViewById(R.id.promo_list)
            empty = view.findViewById(R.id.promo_empty)
            return view
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // A load starts on every view creation, so returning to a page whose view was
            // destroyed fetches the list again.
            if (type == TYPE_NEWS) {
                MyApplication.dataManager.loadNews(object : ResultCallback<List<News>> {
                    override fun onSuccess(data: List<News>?) = show(data.orEmpty())
                    // Errors are not reported; they show as an empty list.
                    override fun onError(error: Throwable) = show(emptyList())
                })
            } else {
                MyApplication.dataManager.loadPromos(object : ResultCallback<List<Promo>> {
                    override fun onSuccess(data: List<Promo>?) = show(data.orEmpty().map { toNews(it) })
                    override fun onError(error: Throwable) = show(emptyList())
                })
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
            list = null
            empty = null
        }

        private fun show(items: List<News>) {
            // The callback can arrive after onDestroyView; with the list gone there is nothing to
            // fill and the result is dropped.
            val list = list ?: return
            empty?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // Each load sets a new adapter rather than updating one in place.
            list.adapter = NewsAdapter(items) { open(it) }
        }

        private fun open(news: News) {
            Navigator.from(requireActivity())
                .putSerializable("news_key", news)
                .putInt("type_", type)
                .start(NewsDetailActivity::class.java)
        }

        /** A promotion shown through the news detail screen. */
        private fun toNews(promo: Promo): News = News().apply {
            // Fields map one to one: the title, image and date feed the row, and the id and
            // content travel with the item to the detail screen.
            id = promo.promo
            name = promo.title
            description = promo.content
            img = promo.imageURL
            date = promo.promoDateApp
        }

        companion object {
            private const val ARG_TYPE = "type"
            const val TYPE_NEWS = 1

            fun newInstance(type: Int): PageFragment =
                PageFragment().apply { arguments = Bundle().apply { putInt(ARG_TYPE, type) } }
        }
    }

    private class NewsAdapter(private val items: List<News>, private val onClick: (News) -> Unit) :
        RecyclerView.Adapter<NewsAdapter.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_promo, parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val news = items[position]
            holder.image.loadImage(news.img, R.drawable.ic_cupon_no_pic)
            // Titles may carry HTML markup, which fromHtml turns into styled text; a null name
            // gives an empty title.
            holder.title.text = Html.fromHtml(news.name.orEmpty())
            holder.date.text = news.date
            // Rows without a date hide the date line instead of leaving a blank gap.
            holder.date.visibility = if (news.date.isNullOrEmpty()) View.GONE else View.VISIBLE
            holder.itemView.setOnClickListener { onClick(news) }
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val image: ImageView = view.findViewById(R.id.promo_image)
            val title: TextView = view.findViewById(R.id.promo_title)
            val date: TextView = view.findViewById(R.id.promo_date)
        }
    }
}
