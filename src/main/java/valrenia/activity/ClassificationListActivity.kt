/*
 * Shows the home page's modules in a grid, adds one catalogue entry after them, and opens the
 * matching page when an entry is tapped. initContent reads the module list once from the shared
 * HomeMainViewModel.homePageData value, builds a ModuleAdapter over it and attaches it to the
 * grid. The list is not read again if that value changes later. ModuleAdapter creates
 * ModuleViewHolder rows and gives each row a HomeModuleData. The holder's click handler then
 * passes the entry to HomeJumpUtils. updateListMargins sets the grid's side and top margins and
 * runs again after every configuration change.
 */
package valrenia.activity

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.COUIGridRecyclerView
import androidx.recyclerview.widget.RecyclerView
import app.feedback.binding.ModuleItemBinding
import app.res.ids.DimenIds
import app.res.ids.DrawableIds
import app.res.ids.LayoutIds
import app.res.ids.StringIds
import app.res.ids.ViewIds
import app.util.CommonUtil
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.valrenia.utils.ResourceUtil
import deeplink.GridItemDecoration
import extensions.statusBarView
import extensions.updateTopMarginAndBottomPadding
import valrenia.base.BaseHomeActivity
import valrenia.data.HomeModuleData
import valrenia.util.HomeJumpUtils
import valrenia.util.HomePageUtils
import valrenia.viewmodel.HomeMainViewModel

class ClassificationListActivity : BaseHomeActivity() {

    companion object {}

    /**
     * Assigned in initContent. getScrollContainer and updateListMargins read it, so they must not
     * run before initContent has found the view.
     */
    lateinit var classificationRecyclerview: COUIGridRecyclerView

    override fun initContent() {
        setContentView(LayoutIds.classificationListLayout)
        initViews()

        val homePageAllData = HomeMainViewModel.homePageData.value
        val moduleList = homePageAllData?.moduleList
        classificationRecyclerview = findViewById(ViewIds.classificationRecyclerview)
        // If the view model holds no data yet, the adapter stays null and the grid shows nothing.
        // Nothing here tries again later.
        val adapter = moduleList?.let { ModuleAdapter(this, it) }
        classificationRecyclerview.run {
            addItemDecoration(GridItemDecoration(context))
            this.adapter = adapter
        }
        // 初始化顶部栏的高度
        updateTopMarginAndBottomPadding(appBarLayout, classificationRecyclerview)
        updateListMargins()
    }

    /**
     * This is always the narrow list margin, even on wide screens, where updateListMargins gives
     * the grid itself the wide dimension.
     */
    override fun getHorizontalMargin() = resources.getDimensionPixelSize(DimenIds.listHorizontalMargin)

    override fun getScrollContainer(): ViewGroup = classificationRecyclerview

    /**
     * 根据屏幕大小动态调整列表项的布局和外边距。
     */
    private fun updateListMargins() {
        val isSmallScreen = ScreenUtil.isSmallScreen(this)
        val horizontalMargin = resources.getDimensionPixelSize(
            if (isSmallScreen) DimenIds.listHorizontalMargin else DimenIds.classificationListWideMargin
        )
        // A new LayoutParams object replaces the grid's current one. The top margin is the app
        // bar's measured height plus the status bar's measured height, for example 168 + 72 = 240
        // px.
        val layoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
            topMargin = appBarLayout.measuredHeight + statusBarView.measuredHeight
        }
        classificationRecyclerview.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 配置改变后，更新列表项的布局和外边距
        super.onConfigurationChanged(newConfig)
        updateListMargins()
    }

    override fun getTitleText() = getString(StringIds.classificationListTitle)

    inner class ModuleAdapter(
        private val context: Context, private val moduleList: List<HomeModuleData>
    ) : RecyclerView.Adapter<ModuleViewHolder>() {

        // Positions 0 to size-1 bind the real modules. Position size, one past the last index,
        // binds a catalogue entry that is built on each bind from string and drawable resources,
        // with zero in its numeric fields. For example, with 5 modules getItemCount returns 6, and
        // position 5 is the catalogue row.
        override fun onBindViewHolder(holder: ModuleViewHolder, position: Int) {
            if (position == moduleList.size) {
                holder.bind(
                    HomeModuleData(
                        0,
                        context.resources.getString(StringIds.catalogueModuleName),
                        context.getString(StringIds.catalogueModuleDesc),
                        ResourceUtil.getResourceName(DrawableIds.catalogueIcon),
                        0,
                        0
                    )
                )
            } else {
                moduleList[position].let { holder.bind(it) }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ModuleViewHolder {
            // 加载分类布局
            val binding = ModuleItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            // The holder keeps the parent's context. bind uses it to load the icon and to read the
            // catalogue name string for the click check.
            return ModuleViewHolder(parent.context, binding)
        }

        // 返回列表项的数量
        override fun getItemCount() = moduleList.size + 1
    }

    inner class ModuleViewHolder(
        private val context: Context, private val binding: ModuleItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * 绑定逻辑
         */
        fun bind(moduleData: HomeModuleData) {
            binding.run {
                titleView.text = moduleData.moduleName
                descView.text = moduleData.moduleDesc
                val icon = iconView
                HomePageUtils.loadImage(this@ModuleViewHolder.context, icon, moduleData.icon)
                // Touch feedback and the click listener are set again on every bind, so a recycled
                // row always acts on the module it currently shows.
                CommonUtil.setDefaultTouchFeedback(root)
                root.setOnClickListener {
                    // The catalogue row is recognized by comparing its name with the same resource
                    // string it was built from. Any entry with that name takes this branch and
                    // opens the catalogue.
                    if (moduleData.moduleName == context.resources.getString(StringIds.catalogueModuleName)) {
                        HomeJumpUtils.jumpByDataType(
                            this@ClassificationListActivity,
                            "catalogue",
                            6
                        )
                    } else {
                        // Any other entry converts its dataType to an open type and passes the
                        // whole module along with it.
                        HomeJumpUtils.jumpByDataType(
                            this@ClassificationListActivity,
                            HomeJumpUtils.getOpenTypeByDataType(moduleData.dataType),
                            6, moduleData
                        )
                    }
                }
            }
        }
    }
}
