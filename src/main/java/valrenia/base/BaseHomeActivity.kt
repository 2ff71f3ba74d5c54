/*
 * Abstract activity base that wires up a shared collapsing-toolbar screen. Subclasses call
 * initViews, which finds the coordinator, app bar, toolbar and divider views, adds a status bar
 * view to the app bar and installs the toolbar as the action bar with a back button that finishes
 * the activity. The behavior and the divider's layout params are cached there so that
 * onConfigurationChanged can resize them later.
 */
package valrenia.base

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.utils.behavior.FeedbackSecondToolbarBehavior
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import common.R
import extensions.addStatusBarView
import app.res.ids.ViewIds

abstract class BaseHomeActivity : BaseActivity() {

    lateinit var appBarLayout: AppBarLayout
    lateinit var toolbar: COUIToolbar
    lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var dividerLine: View

    protected var behavior: FeedbackSecondToolbarBehavior? = null
    private var dividerLayoutParams: ViewGroup.LayoutParams? = null

    // 左右偏移量
    protected var sideOffset: Int = 0

    /**
     * Sets the divider to full screen width and gives the behavior that width minus sideOffset,
     * e.g. 1080 px with an offset of 48 gives 1032. Before initViews both fields are null, so only
     * super runs.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        dividerLayoutParams?.width = resources.displayMetrics.widthPixels
        behavior?.setBaseWidth(resources.displayMetrics.widthPixels - sideOffset)
    }

    abstract fun getTitleText(): String

    fun initViews() {
        coordinatorLayout = findViewById(ViewIds.coordinatorLayout)
        appBarLayout = findViewById(ViewIds.appBarLayout)
        toolbar = findViewById(ViewIds.toolbar)
        dividerLine = findViewById(ViewIds.dividerLine)

        // 添加 statusBar
        addStatusBarView(appBarLayout)


        // Both casts throw unless the layout gives the app bar CoordinatorLayout params holding a
        // FeedbackSecondToolbarBehavior.
        behavior =
            (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior as FeedbackSecondToolbarBehavior
        dividerLayoutParams = dividerLine.layoutParams
        sideOffset = appBarLayout.resources.getDimensionPixelOffset(R.dimen.side_offset)
        toolbar.title = getTitleText()
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

    }

    companion object
}
