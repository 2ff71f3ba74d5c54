/*
 * Shows a pager of pages built from a list supplied by PermissionListViewModel, with a toolbar
 * title that follows the page shown. The column name from the activity intent sets the initial
 * title. When the list has more than one entry, that name also picks the starting page by matching
 * ManualDataUtils.getFileSuffix of each entry. Pages change both by swiping, handled by
 * PageChangeListener, and by Int values on SharedFlowBus, which jump to that index and show the
 * state layout for 500 ms. Once the app bar is laid out, its height pushes the pager and the state
 * layout below it, and onDestroyView unregisters the listener and drops the adapter.
 */
package com.coloros.operationManual.manualandservice.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.insets.InsetsHost
import app.layout.ViewPagerBinding
import app.util.CommonUtil
import app.util.Logger2
import app.util.ManualDataUtils
import app.util.SharedFlowBus
import app.util.SystemBarUtil
import app.viewmodel.PermissionListViewModel
import app.midara.WebPageAdapter
import com.google.android.material.appbar.AppBarLayout
import app.res.ids.DrawableIds
import resourceids.StringRes

class ProductDetailsFragment : Fragment(), InsetsHost {

    /**
     * This is assigned in onCreateView, so any member that touches it earlier would throw.
     */
    private lateinit var binding: ViewPagerBinding
    private var adapter: WebPageAdapter? = null
    private var columnName: String? = null
    /**
     * This stays 0 when no entry matches columnName, so the pager then opens on the first page.
     */
    private var currentPosition = 0
    private var pageListener: PageChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger2.debug(TAG, "onCreateView")
        // 使用ViewBinding
        binding = ViewPagerBinding.inflate(inflater)
        // 获取传递过来的细分菜单栏
        activity?.intent?.let { columnName = it.getStringExtra("column_name") }
        // 初始化工具栏
        setupToolbar()
        // 初始化ViewPager2数据
        initViewPager()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 如果需要沉浸式，则使用InsetsHost接口方法实现沉浸式窗口效果
        if (isFullscreen) {
            enableImmersive(activity, view)
        }
    }

    // 需要处理窗口边距的内容容器
    override val insetsContainer: ViewGroup
        get() = binding.viewPager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs after onCreateView, so columnName is already read; it is passed even when
        // null.
        activity?.title = columnName
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.debug(TAG, "onDestroyView")
        // The callback is unregistered and the adapter cleared when the view goes away, so a
        // recreated view registers a fresh listener in initViewPager.
        pageListener?.let {
            binding.viewPager.unregisterOnPageChangeCallback(it)
            pageListener = null
        }
        adapter = null
        binding.viewPager.adapter = null
    }

    // 初始化工具栏
    private fun setupToolbar() {
        with(binding.header.toolbar) {
            // 工具栏返回图标初始化
            setNavigationIcon(DrawableIds.backIcon)
            // 屏幕阅读器朗读文字
            setNavigationContentDescription(StringRes.backDescription)
            // 设置返回按钮点击监听器
            setNavigationOnClickListener { onBackClick(it) }
            // 工具栏显示文字为列名
            columnName?.let {
                title = it
            }
        }
        // 设置ToolBar上边距
        context?.let {
            // Top padding equal to the status bar height places the toolbar below the status bar.
            val statusBarHeight = SystemBarUtil.getStatusBarHeight(it)
            binding.header.root.setPadding(0, statusBarHeight, 0, 0)
        }
        with(binding.header.root) {
            // 确保在View渲染完成后执行
            post {
                applyAppBarInsets(this)
            }
        }
    }

    // 初始化控制子页面数据
    private fun initViewPager() {
        // A ViewModelProvider scoped to this fragment returns the same view model across
        // configuration changes.
        val viewModel = ViewModelProvider(this).get(PermissionListViewModel::class.java)
        activity?.let { activity ->
            viewModel.getPermissionList(activity).observe(viewLifecycleOwner) {
                adapter = WebPageAdapter(it)
                binding.viewPager.apply {
                    adapter = this@ProductDetailsFragment.adapter
                    // This keeps one page on each side of the current one created.
                    offscreenPageLimit = 1
                }
                // With a single entry there is no listener, no bus subscription and no position
                // search, so the pager stays at index 0 and the toolbar keeps the column name.
                if (it.size > 1) {
                    pageListener = PageChangeListener(it)
                    pageListener?.let {
                        // 注册ViewPager2页面切换监听器
                        binding.viewPager.registerOnPageChangeCallback(it)
                    }
                    // 监听ViewPager2切换的页面
                    SharedFlowBus.asLiveData(Int::class.java).observe(viewLifecycleOwner) {
                        // show操作栏
                        showLayoutBriefly()
                        binding.viewPager.setCurrentItem(it, false)
                    }
                    // The last matching entry wins; with distinct entries whose suffixes are A, B,
                    // A and columnName A, currentPosition ends as 2.
                    for (item in it) {
                        if (columnName == ManualDataUtils.getFileSuffix(item)) {
                            currentPosition = it.indexOf(item)
                        }
                    }
                    binding.viewPager.setCurrentItem(currentPosition, false)
                }
            }
        }
    }

    // 页面切换监听器类
    private inner class PageChangeListener(
        private val dataList: ArrayList<String>
    ) : ViewPager2.OnPageChangeCallback() {
        /**
         * position indexes dataList, the same list given to the adapter, so it stays within range.
         */
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // 页面变化时更新工具栏标题
            binding.header.toolbar.title = ManualDataUtils.getFileSuffix(dataList[position])
        }
    }
    // 返回按钮点击时
    private fun onBackClick(view: View) {
        activity?.finish()
    }

    /**
     * 应用AppBar布局的边距调整
     * 主要处理内容区域的边距设置和操作按钮的位置调整
     *
     * @param appBar 需要调整边距的AppBar布局对象
     */
    private fun applyAppBarInsets(appBar: AppBarLayout) {
        // 设置内容区域的top padding，防止被AppBar遮挡
        binding.viewPager.setPadding(0, appBar.height, 0, 0)
        // The cast requires the state layout to sit directly in a CoordinatorLayout; a topMargin
        // equal to the app bar height puts it just below the toolbar.
        val params =
            binding.stateBinding.root.layoutParams as CoordinatorLayout.LayoutParams
        params.topMargin = appBar.height
        // Assigning layoutParams again makes the view request a new layout so the margin takes
        // effect.
        binding.stateBinding.root.layoutParams = params
        showLayoutBriefly()
    }

    // 切换页面时短暂显示操作栏
    private fun showLayoutBriefly() {
        val layout = binding.stateBinding.root
        layout.visibility = View.VISIBLE
        // Each call schedules its own hide, so after several calls in a row the layout is hidden
        // 500 ms after the earliest one.
        layout.postDelayed({
            // 延迟500ms隐藏操作栏
            hideLayout(layout)
        }, 500)
    }

    private fun hideLayout(linearLayout: LinearLayout) {
        linearLayout.visibility = View.GONE
    }

    companion object {
        private const val TAG = "ProductDetailsFragment"
    }
}
