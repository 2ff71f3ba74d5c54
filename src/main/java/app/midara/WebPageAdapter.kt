package app.midara

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.RecyclerView
import color.ThemeColorResolver
import common.CommonDimens
import config.BoolResources
import drawable.DrawableTinter
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue
import app.layout.WebBinding
import app.productdetails.ProductDetailsUtil
import theme.ColorAttrs
import ui.PageDimens
import app.util.ManualDataUtils
import app.util.SharedFlowBus

/** 负责展示网页内容。 */
class WebPageAdapter(private val items: ArrayList<String>) : RecyclerView.Adapter<WebPageAdapter.PageViewHolder>() {

    companion object {
        /**
         * Alpha rises linearly over the first dividerAlphaScrollDistance pixels. With a distance
         * of 100, scrollY 40 gives 0.4 and scrollY 150 gives 1.0. A negative scrollY fails the
         * check and also gives 1.0.
         */
        fun updateDividerOnScroll(
            holder: PageViewHolder,
            adapter: WebPageAdapter,
            dividerWidthScrollDistance: Int,
            dividerParams: ViewGroup.LayoutParams,
            dividerInitWidth: Ref.IntRef,
            dividerDeltaWidth: Int,
            dividerAlphaScrollDistance: Int,
            v: View?,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int,
        ) {
            val alpha = if (scrollY >= 0 && scrollY < dividerAlphaScrollDistance) {
                scrollY.absoluteValue.toFloat() / dividerAlphaScrollDistance
            } else {
                1.0f
            }
            holder.binding.divider.alpha = alpha

            // Width has no upper cap and keeps growing past dividerWidthScrollDistance. With
            // distance 200, delta 32, init width 368 and scrollY 100, the width is 384. Until the
            // first layout has run, the init width is still 0.
            val width = scrollY.absoluteValue.toFloat() / dividerWidthScrollDistance * dividerDeltaWidth + dividerInitWidth.element
            dividerParams.width = width.toInt()
            holder.binding.divider.layoutParams = dividerParams
        }

        // 回到页面顶部，并发送要切换到的页面位置。
        private fun goToNextPage(binding: WebBinding, position: Int, v: View?) {
            binding.contentScrollView.scrollTo(0, 0)
            SharedFlowBus.getFlow(Int::class.java).tryEmit(position + 1)
        }

        /**
         * Same as goToNextPage, but emits position - 1.
         */
        private fun goToPreviousPage(binding: WebBinding, position: Int, v: View?) {
            binding.contentScrollView.scrollTo(0, 0)
            SharedFlowBus.getFlow(Int::class.java).tryEmit(position - 1)
        }

        /**
         * Used by the header link on middle pages and behaves exactly like goToNextPage.
         */
        private fun goToNextPageFromBottom(binding: WebBinding, position: Int, v: View?) {
            binding.contentScrollView.scrollTo(0, 0)
            SharedFlowBus.getFlow(Int::class.java).tryEmit(position + 1)
        }

        /**
         * Used by the footer link on middle pages and behaves exactly like goToPreviousPage.
         */
        private fun goToPreviousPageFromBottom(binding: WebBinding, position: Int, v: View?) {
            binding.contentScrollView.scrollTo(0, 0)
            SharedFlowBus.getFlow(Int::class.java).tryEmit(position - 1)
        }

        private fun updateNavIfAttached(holder: PageViewHolder, adapter: WebPageAdapter) {
            // Skips the update when the delayed runnable fires after the view has detached. It
            // reads bindingAdapterPosition at run time, not the position from bind time.
            if (holder.itemView.isAttachedToWindow) {
                adapter.updateNavButtons(holder, holder.bindingAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WebPageAdapter.PageViewHolder {
        // attachToParent is false because RecyclerView attaches the item view itself.
        val binding = WebBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val mContext = holder.binding.contentWebView.context
        // Reads bindingAdapterPosition instead of the position parameter.
        val url = items[holder.bindingAdapterPosition]

        val webView: WebView = holder.binding.contentWebView
        // Set again on every bind because onViewRecycled turns JavaScript off.
        webView.settings.javaScriptEnabled = true
        val adapter = this
        // A new client replaces the previous one on each bind, so callbacks always use the current
        // holder.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Stored on the holder so that onViewRecycled can cancel it. A second page finish
                // overwrites the earlier reference.
                holder.pendingRunnable = Runnable {
                    updateNavIfAttached(holder, adapter)
                }
                view?.postDelayed(holder.pendingRunnable, 250)
            }
        }
        if (url.startsWith("file://")) {
            val markdownPath = ProductDetailsUtil.getFinalUrl(mContext, url)
            webView.loadUrl(markdownPath)
        } else {
            // A null base URL and null history URL are passed, so the HTML text has no origin to
            // resolve relative links against.
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        }

        // 分隔线随页面滚动改变透明度和宽度
        val deltaSize = mContext.resources.getDimensionPixelOffset(CommonDimens.horizontalMargin) * 2
        val alphaScrollDistance = mContext.resources.getDimensionPixelOffset(PageDimens.dividerFadeDistance)
        val widthScrollDistance = mContext.resources.getDimensionPixelOffset(PageDimens.dividerStretchDistance)

        // This single LayoutParams object is changed and reassigned by every scroll callback.
        val dividerParams = holder.binding.divider.layoutParams
        // The IntRef lets the layout listener write the starting width that the scroll lambda
        // reads later.
        val dividerInitWidth = Ref.IntRef()

        // Runs once and then removes itself. A measured width of 400 with a 16 px margin gives
        // deltaSize 32 and a start width of 368, so at the full stretch distance the divider is
        // back to 400.
        holder.binding.divider.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                holder.binding.divider.viewTreeObserver.removeOnGlobalLayoutListener(this)
                dividerInitWidth.element = holder.binding.divider.width - deltaSize
            }
        })

        // Setting the listener replaces the one from any earlier bind of this holder.
        holder.binding.contentScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateDividerOnScroll(
                holder,
                adapter,
                widthScrollDistance,
                dividerParams,
                dividerInitWidth,
                deltaSize,
                alphaScrollDistance,
                v,
                scrollX,
                scrollY,
                oldScrollX,
                oldScrollY,
            )
        }
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        super.onViewRecycled(holder)
        val webView = holder.binding.contentWebView
        webView.stopLoading()
        // JavaScript is off before about:blank loads. onBindViewHolder turns it back on.
        webView.settings.javaScriptEnabled = false
        webView.clearCache(true)
        webView.clearHistory()
        webView.removeAllViews()
        webView.loadUrl("about:blank")
        // Cancels the delayed link refresh so it cannot act on a holder that is being reused.
        // pendingRunnable may still be null if no page has finished.
        webView.removeCallbacks(holder.pendingRunnable)
    }

    /** 持有页面布局并配置其中的 WebView。 */
    inner class PageViewHolder(val binding: WebBinding) : RecyclerView.ViewHolder(binding.rootView) {

        /**
         * Read once per holder from a bool resource. It decides whether any prev/next link UI is
         * set up or updated.
         */
        val wideLayout: Boolean = itemView.context.resources.getBoolean(BoolResources.wideLayout)
        var pendingRunnable: Runnable? = null

        init {
            if (wideLayout) {
                binding.leftIcon.setImageDrawable(
                    DrawableTinter.tint(binding.leftIcon.drawable, ThemeColorResolver.resolve(itemView.context, ColorAttrs.accentColor)),
                )
                binding.subtitleView.paint?.apply {
                    // Assigning flags replaces every existing paint flag, which is why
                    // anti-aliasing is turned back on next.
                    flags = Paint.UNDERLINE_TEXT_FLAG
                    isAntiAlias = true
                }

                binding.rightIcon.setImageDrawable(
                    DrawableTinter.tint(binding.rightIcon.drawable, ThemeColorResolver.resolve(itemView.context, ColorAttrs.accentColor)),
                )
                binding.messageView.paint?.apply {
                    flags = Paint.UNDERLINE_TEXT_FLAG
                    isAntiAlias = true
                }
            } else {
                // Narrow layouts hide bodyLayout, and updateNavButtons does nothing for them.
                binding.bodyLayout.visibility = View.GONE
            }
            val webView = binding.contentWebView
            // Color 0 is fully transparent, so the holder's background shows through the page.
            webView.setBackgroundColor(0)
            webView.isLongClickable = false
            webView.isClickable = false
            val webSettings = binding.contentWebView.settings
            webSettings.javaScriptEnabled = true
            webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            webSettings.databaseEnabled = false
            webSettings.allowFileAccess = true
            // Density 120 is the low-density bucket, which gets the CLOSE zoom. Every other
            // density gets MEDIUM.
            webSettings.defaultZoom = if (itemView.context.resources.displayMetrics.densityDpi == 120) WebSettings.ZoomDensity.CLOSE else WebSettings.ZoomDensity.MEDIUM
        }
    }

    /**
     * Both links are hidden first, then shown by position. With three items, position 0 gets a
     * header to items[1], position 1 gets a header to items[2] and a footer to items[0], and
     * position 2 gets a header to items[1]. A single item shows no link. Labels come from
     * ManualDataUtils.getFileSuffix.
     */
    fun updateNavButtons(holder: PageViewHolder, position: Int) {
        if (holder.wideLayout) {
            holder.binding.headlineView.visibility = View.VISIBLE
            holder.binding.headerLayout.visibility = View.GONE
            holder.binding.footerLayout.visibility = View.GONE
            if (position == 0) {
                if (items.size == 1) return

                holder.binding.headerLayout.visibility = View.VISIBLE
                holder.binding.subtitleView.text = ManualDataUtils.getFileSuffix(items[position + 1])
                holder.binding.subtitleView.setOnClickListener { v -> goToNextPage(holder.binding, position, v) }
            } else if (position == items.size - 1) {
                //If the position is the last position
                holder.binding.headerLayout.visibility = View.VISIBLE
                holder.binding.subtitleView.text = ManualDataUtils.getFileSuffix(items[position - 1])
                holder.binding.subtitleView.setOnClickListener { v -> goToPreviousPage(holder.binding, position, v) }
            } else {
                if (items.size > position + 1) {
                    holder.binding.headerLayout.visibility = View.VISIBLE
                    holder.binding.subtitleView.text = ManualDataUtils.getFileSuffix(items[position + 1])
                    holder.binding.subtitleView.setOnClickListener { v -> goToNextPageFromBottom(holder.binding, position, v) }
                }

                holder.binding.footerLayout.visibility = View.VISIBLE
                holder.binding.messageView.text = ManualDataUtils.getFileSuffix(items[position - 1])
                holder.binding.messageView.setOnClickListener { v -> goToPreviousPageFromBottom(holder.binding, position, v) }
            }
        }
    }
}
