/*
 * RecyclerView adapter whose pages are vertical LinearLayouts built in code, one per category in
 * the observed LiveData. Binding clears a page and adds one TextView row per question. A tap
 * navigates through JumpUtils with the question's faqId and then reports the click to
 * FaqStatisticsUtils.
 */
package adapters

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.valrenia.utils.JumpUtils
import valrenia.data.FaqData
import valrenia.data.FeedbackPageAllData
import valrenia.util.FaqStatisticsUtils

/**
 * The FAQ pages of the feedback home: one page per FAQ category, listing its questions; a
 * question opens its detail page.
 */
class FeedbackPagerAdapter(
    private val activity: FragmentActivity,
    private val data: LiveData<FeedbackPageAllData?>
) : RecyclerView.Adapter<FeedbackPagerAdapter.PageHolder>() {

    class PageHolder(val list: LinearLayout) : RecyclerView.ViewHolder(list)

    init {
        /**
         * Tied to the activity's lifecycle, so updates stop once it is destroyed. Each new value
         * rebinds every page, since the whole list may have changed.
         */
        data.observe(activity) { notifyDataSetChanged() }
    }

    /**
     * Zero pages when there is no value or no list.
     */
    override fun getItemCount(): Int = data.value?.faqList?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val category = data.value?.faqList?.getOrNull(position)
        // Holders are recycled between categories, so old rows are dropped before new ones are
        // added.
        holder.list.removeAllViews()
        // index counts within this category only, and it is what the click report sends.
        category?.faqListRespVOList?.forEachIndexed { index, faq -> holder.list.addView(row(holder.list, faq, index, category.faqCategoryVO?.categoryName)) }
    }

    private fun row(parent: LinearLayout, faq: FaqData, index: Int, categoryName: String?): TextView =
        TextView(parent.context).apply {
            text = faq.faqTitle
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            // 12dp is converted to pixels and truncated. For example, a density of 2.75 gives 33px
            // on each side.
            val pad = (12 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            setOnClickListener {
                JumpUtils.jumpToPage(activity, "/detail?homePage=detail&detailId=${faq.faqId}")
                // The index goes as a string, for example "0" for the first question.
                FaqStatisticsUtils.reportFAQWholeClick(activity, "FAQQuestionClick", index.toString(), categoryName, faq.faqTitle)
            }
        }
}
