/*
 * Shows the home page's hot tips in a grid and opens the matching tip when one is tapped.
 * initContent reads hotTipsList once from HomeMainViewModel.homePageData, wraps it in a
 * HotTipsAdapter, and sends each click through HomeJumpUtils together with the tapped tip.
 * updateListMargins sets the grid's side and top margins and runs again after each configuration
 * change.
 */
package valrenia.activity

import android.content.res.Configuration
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import adapter.HotTipsAdapter
import app.res.ids.DimenIds
import app.res.ids.LayoutIds
import app.res.ids.StringIds
import app.res.ids.ViewIds
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.dorbefen.view.CustomGridRecyclerView
import deeplink.GridItemDecoration
import extensions.statusBarView
import extensions.updateTopMarginAndBottomPadding
import valrenia.base.BaseHomeActivity
import valrenia.util.HomeJumpUtils
import valrenia.viewmodel.HomeMainViewModel

class HotTipsListActivity : BaseHomeActivity() {

    companion object {}

    lateinit var popularTipsRecyclerview: CustomGridRecyclerView

    override fun initContent() {
        setContentView(LayoutIds.hotTipsListLayout)
        initViews()
        popularTipsRecyclerview = findViewById(ViewIds.popularTipsRecyclerview)

        val homePageAllData = HomeMainViewModel.homePageData.value
        val hotTipsList = homePageAllData?.hotTipsList

        popularTipsRecyclerview.run {
            addItemDecoration(GridItemDecoration(context))
            // With no data the adapter is null and the grid stays empty. The click listener looks
            // up the same list by the reported position, so positions must match list indices.
            // viewType is ignored.
            adapter = hotTipsList?.let {
                HotTipsAdapter(it).apply {
                    setOnItemClickListener(object : HotTipsAdapter.OnItemClickListener {
                        override fun onItemClick(viewType: Int, position: Int) {
                            // Passes 16 as the third argument, where ClassificationListActivity
                            // passes 6, along with the tapped tip and the open type derived from
                            // its dataType.
                            HomeJumpUtils.jumpByDataType(
                                this@HotTipsListActivity,
                                HomeJumpUtils.getOpenTypeByDataType(it[position].dataType),
                                16,
                                it[position]
                            )
                        }
                    })
                }
            }
            isNestedScrollingEnabled = true
        }

        // 初始化顶部栏的高度
        updateTopMarginAndBottomPadding(appBarLayout, popularTipsRecyclerview)
        updateListMargins()
    }

    /**
     * This is always the narrow margin. The grid itself switches to the wide dimension on larger
     * screens.
     */
    override fun getHorizontalMargin() = resources.getDimensionPixelSize(DimenIds.listHorizontalMargin)

    override fun getScrollContainer(): ViewGroup = popularTipsRecyclerview

    /**
     * 根据屏幕大小动态调整列表项的布局和外边距。
     */
    private fun updateListMargins() {
        val isSmallScreen = ScreenUtil.isSmallScreen(this)
        val horizontalMargin = resources.getDimensionPixelSize(
            if (isSmallScreen) DimenIds.listHorizontalMargin else DimenIds.hotTipsListWideMargin
        )
        // Replaces the grid's layout params. The side margins come from the chosen dimension, and
        // the top margin is the app bar's measured height plus the status bar's measured height.
        val layoutParams = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            leftMargin = horizontalMargin
            rightMargin = horizontalMargin
            topMargin = appBarLayout.measuredHeight + statusBarView.measuredHeight
        }
        popularTipsRecyclerview.layoutParams = layoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // 配置改变后，更新列表项的布局和外边距
        super.onConfigurationChanged(newConfig)
        updateListMargins()
    }

    override fun getTitleText() = getString(StringIds.hotTipsListTitle)
}
