/*
 * Switches a container between its own content and three inflated state screens: empty, error and
 * loading. The first child declared in XML becomes the content view. Once inflation finishes, the
 * state layouts are added after it, and their inner views are looked up and styled using
 * attributes read in the constructor. setStatus shows one of the four for statuses 0, 2, 3 and 4,
 * and starts or stops the loading layout's scanning sweep to match. setAbnormalView and
 * setAbnormalText fill the empty layout's animation and texts, which appear when status 2 is set.
 */
package com.coloros.operationManual.libui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import app.util.Logger2
import resources.AnimationIds
import app.res.ids.ColorIds
import app.res.ids.LayoutIds
import app.res.ids.StringIds
import resources.StyleableIds
import app.res.ids.ViewIds
import ui.ViewUtils

/**
 * 页面状态切换容器
 *
 */

class PageStatusLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr, defStyleRes) {
    private var contentView: View? = null
    private var titleText: String? = null

    private var scanningView: CustomScanningView? = null
    private var titleView: TextView? = null
    private var animationView: LottieAnimationView? = null
    private var abnormalTitleView: TextView? = null
    private var abnormalSubtitleView: TextView? = null
    private var operationView: TextView? = null
    private val emptyLayout: View
    private val errorLayout: View
    private val loadingLayout: View
    /**
     * -1 means the attribute was absent; bindViews then leaves the inflated layout's own
     * background.
     */
    private var errorBackgroundColor: Int = -1
    private var emptyBackgroundColor: Int = -1

    init {
        // Inflated without a parent, so they only become children in onFinishInflate.
        emptyLayout = View.inflate(getContext(), LayoutIds.empty, null)
        errorLayout = View.inflate(getContext(), LayoutIds.error, null)
        loadingLayout = View.inflate(getContext(), LayoutIds.loading, null)
        //initialize TypeArray
        val typeArray =
            context.obtainStyledAttributes(attributeSet, StyleableIds.PageStatusLayout)
        titleText = typeArray.getString(StyleableIds.titleText)
        errorBackgroundColor = typeArray.getColor(StyleableIds.errorBackground, -1)
        emptyBackgroundColor = typeArray.getColor(StyleableIds.emptyBackground, -1)
        typeArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // 如果contentView为空，且container中包含了原始布局
        if (contentView == null && childCount > 0) {
            // Runs before the state layouts are added, so child 0 is still the XML content. With
            // no children the content view stays null, and status changes then only affect the
            // state layouts.
            contentView = getChildAt(0)
        }
        bindViews()

        //将三种状态视图添加进去
        addView(emptyLayout)
        // The state layouts go after the content so FrameLayout draws them above it.
        addView(loadingLayout)
        addView(errorLayout)
    }

    /**
     * Until this runs, the view fields are null and the status and abnormal setters that use them
     * do nothing.
     */
    private fun bindViews() {
        titleView = errorLayout.findViewById(ViewIds.errorTitle)
        if (!titleText.isNullOrEmpty()) {
            titleView?.text = titleText
        }

        if (errorBackgroundColor != -1) {
            errorLayout.setBackgroundColor(errorBackgroundColor)
        }

        if (emptyBackgroundColor != -1) {
            emptyLayout.setBackgroundColor(emptyBackgroundColor)
        }

        // Start and end share the edge colour, while midColor fills both middle stops of the
        // sweep's gradient.
        scanningView = loadingLayout.findViewById(ViewIds.loadingScanning)
        scanningView?.startColor = resources.getColor(ColorIds.gradientEdge)
        scanningView?.midColor = resources.getColor(ColorIds.gradientMid)
        scanningView?.endColor = resources.getColor(ColorIds.gradientEdge)

        animationView = emptyLayout.findViewById(ViewIds.emptyAnimation)
        abnormalTitleView = emptyLayout.findViewById(ViewIds.emptyTitle)
        abnormalSubtitleView = emptyLayout.findViewById(ViewIds.emptySubtitle)
        operationView = emptyLayout.findViewById(ViewIds.emptyOperation)
        ViewUtils.applyStyle(operationView)
    }

    /**
     * 设置当前状态
     */
    fun setStatus(status: Int) {
        Logger2.debug(TAG, "status = $status")
        // 0 shows content, 2 the empty layout, 3 the error layout and 4 the loading layout; any
        // other value changes nothing.
        when (status) {
            0 -> {
                contentView?.apply {
                    visibility = View.VISIBLE
                }
                emptyLayout.visibility = View.GONE
                errorLayout.visibility = View.GONE
                loadingLayout.visibility = View.GONE
                scanningView?.stopAnimator()
            }

            3 -> {
                contentView?.apply {
                    visibility = View.GONE
                }
                emptyLayout.visibility = View.GONE
                errorLayout.visibility = View.VISIBLE
                loadingLayout.visibility = View.GONE
                scanningView?.stopAnimator()
            }

            4 -> {
                contentView?.apply {
                    visibility = View.GONE
                }
                emptyLayout.visibility = View.GONE
                errorLayout.visibility = View.GONE
                loadingLayout.visibility = View.VISIBLE
                // The start is posted because startAnimator has no effect until the scanning
                // view's onSizeChanged has built its animator; posting runs it later on the UI
                // thread.
                scanningView?.post { startScanning() }
            }

            2 -> {
                contentView?.apply {
                    visibility = View.GONE
                }
                emptyLayout.visibility = View.VISIBLE
                errorLayout.visibility = View.GONE
                loadingLayout.visibility = View.GONE
                scanningView?.stopAnimator()
            }
        }
    }

    /**
     * emptyLayout是否显示
     * @return 是否显示
     */
    fun isEmptyLayoutVisible(): Boolean {
        return emptyLayout.visibility == View.VISIBLE
    }

    /**
     * 内容是否显示
     * @return 是否显示
     */
    fun isContentVisible(): Boolean {
        // Also false when no content view was found.
        return contentView?.visibility == View.VISIBLE
    }

    fun setAbnormalImage(resId: Int?) {
        resId?.let {
            animationView?.setAnimation(it)
        }
    }

    /**
     * A null or empty string hides its view, so calling this with only a title hides the subtitle
     * and the operation.
     */
    fun setAbnormalText(title: String? = null, subtitle: String? = null, operation: String? = null) {
        abnormalTitleView?.apply {
            text = title
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        abnormalSubtitleView?.apply {
            text = subtitle
            visibility = if (subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        operationView?.apply {
            text = operation
            visibility = if (operation.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * 21 fills the title, subtitle and operation; 22 fills the title and operation and hides the
     * subtitle; 23 fills only the title and hides the other two. Unknown types change nothing, and
     * a false flag keeps whatever image or text was set before.
     */
    fun setAbnormalView(abnormalType: Int,
                        useDefaultImage: Boolean = true,
                        useDefaultText: Boolean = true) {
        Logger2.debug(
            TAG, "setAbnormalView, abnormalType = $abnormalType, " +
                "useDefaultImage = $useDefaultImage, " +
                "useDefaultText = $useDefaultText"
        )
        when (abnormalType) {
            21 -> {
                if (useDefaultImage) {
                    setAbnormalImage(AnimationIds.emptyAnimation)
                }
                if (useDefaultText) {
                    setAbnormalText(
                        resources.getString(StringIds.emptyTitle),
                        resources.getString(StringIds.emptySubtitle),
                        resources.getString(StringIds.emptyOperation))
                }
            }
            22 -> {
                if (useDefaultImage) {
                    setAbnormalImage(AnimationIds.errorAnimation)
                }
                if (useDefaultText) {
                    setAbnormalText(
                        title = resources.getString(StringIds.errorTitle),
                        operation = resources.getString(StringIds.errorOperation))
                }
            }
            23 -> {
                if (useDefaultImage) {
                    setAbnormalImage(AnimationIds.abnormalAnimation)
                }
                if (useDefaultText) {
                    setAbnormalText(resources.getString(StringIds.abnormalTitle))
                }
            }
        }
    }

    /**
     * A null listener clears the click handler; the operation view lives in the empty layout.
     */
    fun setOperationViewClickListener(listener: View.OnClickListener?) {
        operationView?.apply {
            setOnClickListener(listener)
        }
    }

    private fun startScanning() {
        scanningView?.startAnimator()
    }

    companion object {
        private const val TAG = "PageStatusLayout"
    }
}
