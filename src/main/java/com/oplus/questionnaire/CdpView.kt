/*
 * Hosts a space view produced by CdpEngine inside a card, animates the card in and out, and
 * records exposure when the card is fully on screen. The constructor builds the engine listener
 * before the engine because the engine takes it as an argument. onSpaceReady swaps in the new
 * child, rounds its corners, caches a height for the animation and shows the card, then waits for
 * one layout before it listens to scrolling. Scroll and visibility events post delayed checks that
 * go through reportExpose, which calls the engine only when the card is fully visible. Window
 * visibility moves lifecycleOwner between CREATED and RESUMED.
 */
package com.oplus.questionnaire

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import app.cdp.ui.AnimatorUtils
import cdp.CdpCallback
import com.oplus.questionnaire.core.CdpEngine
import com.oplus.questionnaire.data.constant.DataSource
import com.oplus.questionnaire.data.constant.ExposeSource
import com.oplus.questionnaire.data.entity.SpaceDataEntity
import com.oplus.questionnaire.data.update.UpdateModel
import component.ComponentView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import lifecycle.CdpLifecycleOwner
import questionnaire.QuestionnaireLog

/**
 * Card style view that shows a space provided by [CdpEngine] and reports its exposure.
 */
class CdpView : CardView, ViewTreeObserver.OnScrollChangedListener {

    companion object {
        private const val TAG: String = "CdpViewLog"

        /**
         * 滑动后延迟检查曝光的时间
         */
        private const val TIME_DELAY = 1000L
    }

    /**
     * 是否已有待处理的滑动延迟消息，滚动时只处理一次
     */
    private var isScrollPending = false

    /**
     * 上一次是否滚进了可见区域
     */
    private var isLastVisibleInScreen: Boolean = false

    /**
     * Created in the constructor after initListener, so it is available to every override and
     * public method once construction finishes.
     */
    private lateinit var engine: CdpEngine
    /**
     * Assigned in initListener; reading it earlier would throw because it is lateinit.
     */
    private lateinit var engineCallback: CdpEngine.SpaceListener

    /**
     * Receives the data of every onSpaceReady call, including calls with a null spaceView that
     * lead to hideView.
     */
    private var dataCallback: OnSpaceDataListener? = null

    /**
     * Callback interface for card animations.
     */
    interface AnimCallback {
    }

    /**
     * Stays null until the first configuration change, so the first change always releases the
     * engine.
     */
    private var lastUiMode: Int? = null

    /**
     * 卡片固定高度：取自布局参数的高度，小于0时表示非具体高度
     */
    private var viewFixedHeight = 0

    /**
     * 本地缓存的卡片测量高度
     */
    private var viewWrapHeight = 0

    /**
     * Reused by isFullyVisible on every call to hold the local visible area.
     */
    private val visibleRect = Rect()

    /**
     * MainScope runs on the main dispatcher, so view changes made by onUpdate happen on the UI
     * thread.
     */
    private val coroutineScope = MainScope()

    /**
     * Runs the delayed scroll exposure checks on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Handed to the engine; its state is set to CREATED here and then follows
     * onWindowVisibilityChanged.
     */
    val lifecycleOwner = CdpLifecycleOwner()

    /**
     * 是否需要高度动画，默认为true。某些情况可能不需要动画
     */
    private var isUpdateHeightAnim = true

    /**
     * Interface for reporting Space data to app user
     */
    interface OnSpaceDataListener {
        /**
         * Called when receive Space data sent by holder.
         *
         * @param [spaceData] the [SpaceDataEntity].
         */
        fun onSpaceDataLoaded(spaceData: SpaceDataEntity?)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * initListener must run before the engine is built because it assigns the lateinit
     * engineCallback that is passed in.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initListener()
        engine = CdpEngine(context, lifecycleOwner, engineCallback, coroutineScope)
        // START and RESUME only follow once the window becomes visible.
        lifecycleOwner.lifecycle.setCurrentState(Lifecycle.State.CREATED)
    }

    /**
     * 获取卡片高度
     * 固定高度小于0时取缓存的卡片测量高度，否则直接使用固定高度。
     */
    private fun getCardHeight() = if (viewFixedHeight < 0) viewWrapHeight else viewFixedHeight

    /**
     * SpaceListener
     * 处理engine传入的数据或状态
     */
    private fun initListener() {
        engineCallback = object : CdpEngine.SpaceListener {
            // Removing all children before adding the new view leaves the latest space view as the
            // card's only child.
            override fun onSpaceReady(spaceView: ComponentView<View>?, source: DataSource?, data: SpaceDataEntity?) {
                dataCallback?.onSpaceDataLoaded(data)
                if (spaceView != null) {
                    if (childCount == 0) {
                        addView(spaceView.view)
                    } else {
                        removeAllViews()
                        addView(spaceView.view)
                    }

                    //设置圆角（默认12dp），去掉阴影
                    val cornerRadius = data?.cornerRadius ?: 12.0f
                    radius = if (context == null) {
                        0f
                    } else {
                        val scale = context.resources.displayMetrics.density
                        (cornerRadius * scale + 0.5f).toInt().toFloat()
                    }
                    elevation = 0f

                    //计算固定高度
                    calculateFixedHeight()
                    //动画显示卡片
                    showView()

                    // One-shot listener: after the next layout it records whether the card is
                    // already fully visible, starts scroll tracking and removes itself.
                    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Seeding this stops the first scroll from reporting again when the
                            // card was already fully visible after layout.
                            isLastVisibleInScreen = isFullyVisible()
                            QuestionnaireLog.debug(TAG, "onGlobalLayout,isLastVisibleInScreen:$isLastVisibleInScreen")
                            viewTreeObserver.addOnScrollChangedListener(this@CdpView)
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                } else {
                    //异常处理，消失
                    hideView()
                }
            }

            override fun onUpdate(updateModel: UpdateModel) {
                // refreshType 0 and 2 hide the card, 1 rebuilds it from cached data, and any other
                // value only logs.
                coroutineScope.launch {
                    when (updateModel.refreshType) {
                        0 -> {
                            hideView()
                        }

                        1 -> {
                            QuestionnaireLog.debug("CdpSpaceService", "requestCdpUpdate: type is:TYPE_UPDATE_SPACE ")
                            updateSpaceByCacheData()
                        }

                        2 -> {
                            hideView()
                        }
                    }
                    QuestionnaireLog.debug(TAG, "onViewCallRefresh:$updateModel")
                }
            }
        }
    }

    /**
     * 计算固定高度：未设置时取布局参数的高度；
     * 固定高度非具体高度或尚未缓存测量高度时，测量并缓存卡片高度
     */
    private fun calculateFixedHeight() {
        // Zero means not yet read; MATCH_PARENT (-1) or WRAP_CONTENT (-2) from the layout params
        // make it negative, which getCardHeight treats as having no concrete height.
        if (viewFixedHeight == 0) {
            viewFixedHeight = layoutParams?.height ?: 0
        }
        QuestionnaireLog.debug(TAG, "calculateFixedHeight, 1 - viewFixedHeight: $viewFixedHeight, viewWrapHeight:$viewWrapHeight")
        //固定高度非具体高度或未缓存测量高度时，重新测量
        if (viewFixedHeight <= 0 || viewWrapHeight == 0) {
            // measure(0, 0) passes an UNSPECIFIED spec for both sides, so the height is the
            // content's own height; e.g. a wrap_content card whose content is 300 px tall caches
            // 300.
            measure(0, 0)
            viewWrapHeight = measuredHeight
        }
        QuestionnaireLog.debug(TAG, "calculateFixedHeight, 2 - viewFixedHeight: $viewFixedHeight, viewWrapHeight:$viewWrapHeight")
    }

    /**
     * 判断当前view是否完全可见
     */
    private fun isFullyVisible(): Boolean {
        // Both visible sides must equal the measured size: a 1080 x 300 card with only 200 px on
        // screen has a visible height of 200, so it counts as not visible.
        return (isShown
                && isAttachedToWindow
                && getLocalVisibleRect(visibleRect)
                && visibleRect.width() == measuredWidth
                && visibleRect.height() == measuredHeight)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        QuestionnaireLog.debug(TAG, "onAttachedToWindow")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val uiMode = newConfig.uiMode
        // Releases the engine only when uiMode differs from the last seen value, such as a night
        // mode switch, or on the first change.
        if (lastUiMode == null || uiMode != lastUiMode) {
            QuestionnaireLog.debug(TAG, "onConfigurationChanged: uiMode change refreshColor")
            engine.release()
        }
        lastUiMode = uiMode
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        QuestionnaireLog.debug(TAG, "onDetachedFromWindow")
    }

    /**
     * Invoked when the view tree scrolls; schedules a delayed exposure check.
     */
    override fun onScrollChanged() {
        //用于控制在滚动的时候，只做一次处理就好
        if (!isScrollPending) {
            //判断是否完全可见
            if (isFullyVisible()) {
                QuestionnaireLog.debug(TAG, "发送了一条处理滑动埋点的消息：当前可见")
                // After one second, exposure is reported only if the card was not already counted
                // as visible; reportExpose checks full visibility again at that moment.
                handler.postDelayed({
                    QuestionnaireLog.debug(
                        TAG, "处理延迟消息，可见1s后,确定是否可以验证：" + !isLastVisibleInScreen
                    )
                    if (!isLastVisibleInScreen) {
                        reportExpose(ExposeSource.SCROLL_CHANGE_EXPOSE)
                        isLastVisibleInScreen = true
                    }
                    isScrollPending = false
                }, TIME_DELAY)
            } else {
                //不可见时直接赋值为false
                isLastVisibleInScreen = false
                QuestionnaireLog.debug(TAG, "发送了一条处理滑动埋点的消息：当前不可见")
                // In this branch the report is always attempted after one second, and the flag is
                // then refreshed from the current visibility.
                handler.postDelayed({
                    QuestionnaireLog.debug(TAG, "处理延迟消息，不可见1s后开始验证")
                    reportExpose(ExposeSource.SCROLL_CHANGE_EXPOSE)
                    isLastVisibleInScreen = isFullyVisible()
                    isScrollPending = false
                }, TIME_DELAY)
            }
            // Set after posting so further scroll events are ignored until the posted task clears
            // it, giving at most one check per second.
            isScrollPending = true
        }
    }

    /**
     * 变为可见时延迟检查曝光
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            QuestionnaireLog.debug(TAG, "onVisibilityChanged: VISIBLE")
            // Posted on changedView with a 500 ms delay; changedView can be this card or one of
            // its ancestors.
            changedView.postDelayed({
                reportExpose(ExposeSource.VISIBILITY_CHANGE_EXPOSE)
            }, 500)
        } else {
            QuestionnaireLog.debug(TAG, "onVisibilityChanged: HIDE")
        }

    }

    /**
     * 整个 window 是否可见
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        when (visibility) {
            View.VISIBLE -> {
                // Moves the lifecycle from CREATED through STARTED to RESUMED.
                lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_START)
                lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                QuestionnaireLog.debug(TAG, "onWindowVisibilityChanged:visible")
            }
            View.INVISIBLE, View.GONE -> {
                // Steps back down to CREATED; the lifecycle never goes to DESTROYED from here.
                lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                lifecycleOwner.lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                QuestionnaireLog.debug(TAG, "onWindowVisibilityChanged:HIDE")
            }
        }
    }

    /**
     * 完全可见时上报有效曝光
     *
     * @param source 触发曝光的来源
     */
    private fun reportExpose(source: ExposeSource) {
        // Both sources report only when the card is fully visible at the moment this runs, not
        // when the event was posted.
        when (source) {
            ExposeSource.SCROLL_CHANGE_EXPOSE -> {
                if (isFullyVisible()) {
                    engine.recordExposure()
                    QuestionnaireLog.debug(TAG, "处理埋点消息：当前滑动位置在可见区域内，上报有效曝光")
                } else {
                    QuestionnaireLog.debug(TAG, "处理埋点消息：当前滑动位置不在可见区域内，不能触发曝光")
                }
            }

            ExposeSource.VISIBILITY_CHANGE_EXPOSE -> {
                if (isFullyVisible()) {
                    engine.recordExposure()
                    QuestionnaireLog.debug(TAG, "可见性改变触发有效曝光")
                }
            }
        }
    }

    /**
     * 卡片消失
     */
    private fun hideView() {
        QuestionnaireLog.debug(TAG, "hideView")
        // Stops any running animation before the hide animation starts.
        clearAnimation()
        //记录消失动画时的卡片高度，动画执行期间使用固定的高度
        val cardHeight = getCardHeight()
        // The height is captured before the animation, so the view's changing size during the
        // animation does not affect it.
        AnimatorUtils.hideCard(this, {
            //业务方动画监听，忽略
        }, {
            //动画结束后移除卡片并隐藏
            removeAllViews()
            visibility = View.GONE
        }, cardHeight
        )
    }

    /**
     * 设置动画回调（未使用）
     */
    fun setAnimCallBack(callback: AnimCallback?) {
    }

    /**
     * Sets the CDP callback; the callback is ignored.
     */
    fun setCdpCallback(callback: CdpCallback?) {
    }

    /**
     * Set callback listener for receiving [OnSpaceDataListener] data by app user.
     *
     * @param listener the listener receiving space data
     */
    fun setDataCallback(
        listener: OnSpaceDataListener?
    ) {
        // Called with the data of every later onSpaceReady; passing null stops those calls.
        this.dataCallback = listener
    }

    /**
     * 卡片出现
     */
    private fun showView() {
        QuestionnaireLog.debug(TAG, "showView")
        clearAnimation()
        //同hideView
        val cardHeight = getCardHeight()
        // The first callback makes the card VISIBLE, and isUpdateHeightAnim decides whether the
        // height is animated.
        AnimatorUtils.showCard(this, {
            visibility = View.VISIBLE
        }, {
            //业务方动画监听，忽略
        }, cardHeight
            , isUpdateHeightAnim
        )
        // A transparent background leaves only the child's content inside the rounded corners.
        setCardBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * 根据本地缓存数据刷新卡片
     * @param isUpdateHeightAnim 针对根据缓存数据刷新卡片，是否执行动画。==》true：执行；false：不执行
     *
     */
    fun updateSpaceByCacheData(isUpdateHeightAnim: Boolean = true) {
        QuestionnaireLog.debug(TAG, "updateSpaceByCacheData, isUpdateHeightAnim:$isUpdateHeightAnim")
        // Stored in the field, so the value also applies to every later showView until the next
        // call changes it.
        this.isUpdateHeightAnim = isUpdateHeightAnim//影响到[showView]的高度动画
        // The engine is asked to refresh from its cache, with null as the argument.
        engine.updateSpaceByCacheData(null)
    }
}
