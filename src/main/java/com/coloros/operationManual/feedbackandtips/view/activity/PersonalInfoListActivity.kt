/*
 * Lists the personal information the app collects: a header showing the app version, then seven
 * entries built from string resources. initContent fills infoList through loadInfoItems before
 * handing it to InfoAdapter. This puts the header bean at index 0, which InfoAdapter relies on to
 * pick the header layout and cast. BeanViewHolder shows each entry's four fields as
 * label-plus-value lines. The list's horizontal padding depends on SystemBarUtil.isSmallScreen and
 * is recomputed on every configuration change.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.content.Context
import android.content.res.Configuration
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.bean.PersonalInfoCollectBean
import com.coloros.operationManual.valrenia.bean.PersonalInfoCollectHeadBean
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import databinding.ItemPersonalInfoBinding
import databinding.ItemPersonalInfoHeadBinding
import extensions.addStatusBarView
import extensions.appendHtml
import extensions.appendHtmlLine
import extensions.updateTopMarginAndBottomPadding
import app.res.ids.DimenIds
import app.res.ids.LayoutIds
import app.res.ids.StringIds
import app.res.ids.ViewIds
import app.util.CommonUtil
import app.util.SystemBarUtil

class PersonalInfoListActivity : BaseActivity() {
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var toolbar: COUIToolbar
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * Holds a PersonalInfoCollectHeadBean first and PersonalInfoCollectBean entries after it. The
     * type is Any because the adapter shows both bean types.
     */
    private val infoList = mutableListOf<Any>()
    private lateinit var personalInfoRecyclerview: COUIRecyclerView

    override fun initContent() {
        setContentView(LayoutIds.activity_personal_info_list)
        initViews()
        // Runs before the adapter is created, so the full list is present at the first submitList.
        loadInfoItems()
        // Must be assigned before updatePadding below reads it, since reading an uninitialized
        // lateinit property throws.
        personalInfoRecyclerview = findViewById(ViewIds.personalInfoRecyclerview)
        personalInfoRecyclerview.layoutManager = LinearLayoutManager(this)
        val adapter = InfoAdapter()
        personalInfoRecyclerview.adapter = adapter
        adapter.submitList(infoList)
        updatePadding()
    }

    private fun initViews() {
        coordinatorLayout = findViewById(ViewIds.coordinatorLayout)
        appBarLayout = findViewById(ViewIds.appBarLayout)
        toolbar = findViewById(ViewIds.toolbar)
        addStatusBarView(appBarLayout)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        // The same view as personalInfoRecyclerview, looked up again here because initViews runs
        // before that field is assigned.
        val personalInfoRecyclerView: RecyclerView = findViewById<COUIRecyclerView>(ViewIds.personalInfoRecyclerview)
        personalInfoRecyclerView.setNestedScrollingEnabled(true)
        updateTopMarginAndBottomPadding(appBarLayout, personalInfoRecyclerView)
    }

    class InfoAdapter : ListAdapter<Any, RecyclerView.ViewHolder>(DiffCallback()) {
        override fun getItemViewType(position: Int): Int {
            // Layout ids double as view types. Position 0 is always the header and any other
            // position is a regular entry.
            return if (position == 0) LayoutIds.item_personal_info_head else LayoutIds.item_personal_info
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The casts hold only while the header is the first item and every other item is a
            // PersonalInfoCollectBean, as loadInfoItems builds them.
            if (position == 0) {
                (holder as HeadViewHolder).bind(getItem(position) as PersonalInfoCollectHeadBean)
            } else {
                (holder as BeanViewHolder).bind(getItem(position) as PersonalInfoCollectBean)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // viewType is the layout id returned by getItemViewType, so this comparison selects
            // the header binding.
            return if (viewType == LayoutIds.item_personal_info_head) {
                val headBinding = ItemPersonalInfoHeadBinding.inflate(inflater, parent, false)
                HeadViewHolder(parent.context, headBinding)
            } else {
                val binding = ItemPersonalInfoBinding.inflate(inflater, parent, false)
                BeanViewHolder(parent.context, binding)
            }
        }
    }

    class BeanViewHolder(
        private val context: Context,
        private val binding: ItemPersonalInfoBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(bean: PersonalInfoCollectBean) {
            binding.content.apply {
                // Cleared first because a recycled holder still shows the text of the item it
                // bound before.
                text = ""
                // Lines appear in the order business, purpose, way, info. The last one uses
                // appendHtml instead of appendHtmlLine.
                appendHtmlLine(buildText(StringIds.personal_info_business_label, bean.business))
                appendHtmlLine(buildText(StringIds.personal_info_purpose_label, bean.purpose))
                appendHtmlLine(buildText(StringIds.personal_info_way_label, bean.way))
                appendHtml(buildText(StringIds.personal_info_info_label, bean.info))
            }
        }

        private fun buildText(resId: Int, value: String): SpannableStringBuilder {
            // Returns the label from resources with the value appended right after it. No
            // separator is added here.
            return SpannableStringBuilder(context.getString(resId)).append(value)
        }
    }

    class HeadViewHolder(
        private val context: Context,
        private val binding: ItemPersonalInfoHeadBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(bean: PersonalInfoCollectHeadBean) {
            // The version is passed as a format argument to the personal_info_app_version string.
            binding.versionText.text = context.getString(StringIds.personal_info_app_version, bean.appVersion)
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            return oldItem as PersonalInfoCollectBean == newItem as PersonalInfoCollectBean
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Contents count as the same only when both references point to one instance.
            return oldItem === newItem
        }
    }

    override fun getScrollContainer(): ViewGroup {
        // Hands the list to BaseActivity as its scroll container. It is only valid after
        // initContent has assigned it.
        return personalInfoRecyclerview
    }

    fun isImmersiveMode() = false

    /**
     * Parameter names differ from the bean's fields: the scenario is the business and the reason
     * the way.
     */
    private fun addInfoItem(scenarioId: Int, infoId: Int, reasonId: Int, purposeId: Int) {
        val scenario = getString(scenarioId)
        val info = getString(infoId)
        val reason = getString(reasonId)
        val purpose = getString(purposeId)
        // The bean is built positionally, so the argument order here, not addInfoItem's parameter
        // order, decides which field each string lands in.
        infoList.add(
            PersonalInfoCollectBean(
                scenario,
                purpose,
                reason,
                info
            )
        )
    }

    private fun loadInfoItems() {
        val appVersion = CommonUtil.getAppVersionName(applicationContext)
        // Added first so it sits at position 0, where the adapter expects the header.
        infoList.add(PersonalInfoCollectHeadBean("", appVersion))
        // Seven entries follow. Each names four string resources, which getString resolves
        // immediately in the current locale.
        addInfoItem(
            StringIds.personal_info_item1_scenario, StringIds.personal_info_item1_info,
            StringIds.personal_info_item1_reason, StringIds.personal_info_item1_purpose
        )
        addInfoItem(
            StringIds.personal_info_item2_scenario, StringIds.personal_info_item2_info,
            StringIds.personal_info_item2_reason, StringIds.personal_info_item2_purpose
        )
        addInfoItem(
            StringIds.personal_info_item3_scenario, StringIds.personal_info_item3_info,
            StringIds.personal_info_item3_reason, StringIds.personal_info_item3_purpose
        )
        addInfoItem(
            StringIds.personal_info_item4_scenario, StringIds.personal_info_item4_info,
            StringIds.personal_info_item4_reason, StringIds.personal_info_item4_purpose
        )
        addInfoItem(
            StringIds.personal_info_item5_scenario, StringIds.personal_info_item5_info,
            StringIds.personal_info_item5_reason, StringIds.personal_info_item5_purpose
        )
        addInfoItem(
            StringIds.personal_info_item6_scenario, StringIds.personal_info_item6_info,
            StringIds.personal_info_item6_reason, StringIds.personal_info_item6_purpose
        )
        addInfoItem(
            StringIds.personal_info_item7_scenario, StringIds.personal_info_item7_info,
            StringIds.personal_info_item7_reason, StringIds.personal_info_item7_purpose
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The screen size class may differ after the change, so the horizontal padding is
        // recomputed.
        updatePadding()
    }

    private fun updatePadding() {
        val isSmallScreen = SystemBarUtil.isSmallScreen()
        // Picks the small-screen dimension when SystemBarUtil reports a small screen, otherwise
        // the default one.
        val paddingRes = if (isSmallScreen) DimenIds.personal_info_padding_small_screen else DimenIds.personal_info_padding_default
        val padding = resources.getDimensionPixelSize(paddingRes)
        personalInfoRecyclerview.apply {
            // Only left and right change. The list's current top and bottom padding are passed
            // back unchanged.
            setPadding(padding, paddingTop, padding, paddingBottom)
        }
    }
}
