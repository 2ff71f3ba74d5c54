/*
 * Shows a string list as an overlay lined up with a separate "click view" that the caller
 * registers, and records which row the user picks. The list opens on a tap, or on a move after a
 * long press, and it closes when a finger lifts. Items come from the nxDataArray attribute through
 * a SlideSelectorAdapter, or from setAdapter. fillListView, which runs on the first window focus,
 * binds that adapter and positions the list through top padding taken from the click view's window
 * location. onUpEvent is this view's OnFingerUpListener callback and closes the list; an index
 * other than -10 is written into the click view's text, stored as selectedItemIndex and passed to
 * onSelectChangeListener. The click view's touch listener, showListView and onUpEvent share
 * listViewIsShown, isLongClick and the list's triggerSource.
 */
package com.heytap.nearx.uikit.widget.slideselect

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.slideselect.AnimationListenerAdapter
import com.heytap.nearx.uikit.internal.widget.slideselect.OnFingerUpListener
import com.heytap.nearx.uikit.internal.widget.slideselect.OnSelectChangeListener
import com.heytap.nearx.uikit.internal.widget.slideselect.SlideSelectorAdapter
import com.heytap.nearx.uikit.log.NearLog
import com.heytap.nearx.uikit.utils.NearDrawableUtil
import com.heytap.nearx.uikit.utils.NearThemeUtil
import java.util.Calendar

class NearSlideSelectView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), OnFingerUpListener {

    /**
     * Set to the item height in init; fillUpSpace subtracts it from the computed offset when the
     * offset is larger.
     */
    private var padding = 0
    private var adapter: ArrayAdapter<String>? = null
    private var clickView: View? = null
    /**
     * Set only in the long-press move path and cleared in onUpEvent; showListView still recomputes
     * the location before it returns early on true.
     */
    private var listViewIsShown: Boolean = false
    /**
     * Mirrored to the list through setAnimationPregress by both fade listeners.
     */
    private var animationInProgress: Boolean = false
    /**
     * Set by longPressedThread once LONG_PRESS_TIME has passed after ACTION_DOWN, and reset on
     * each ACTION_DOWN.
     */
    private var isLongClick: Boolean = false
    /**
     * Time of the last ACTION_DOWN in milliseconds; ACTION_UP compares the elapsed time with
     * LONG_PRESS_TIME.
     */
    private var currentClickTime: Long = 0
    /**
     * Becomes true only when fillListView finds an adapter, so a null adapter is retried on the
     * next focus change.
     */
    private var pickerInitialized = false
    /**
     * Read by the init block before init(context) builds the default adapter from it, so that
     * order matters.
     */
    private var dataFromAttributes: List<String> = listOf()
    /**
     * Row height in pixels and the unit of all position maths; a zero value would make the integer
     * divisions in calculateLocation throw ArithmeticException.
     */
    private var itemHeight: Int = 0
    /**
     * Starts at the item height and is replaced by the click view's real height in
     * calculateLocation.
     */
    private var clickViewHeight: Int = 0

    var onSelectChangeListener: OnSelectChangeListener? = null
    /**
     * Bound to the main looper, so the long-press runnable runs on the UI thread.
     */
    private val longPressHandler = Handler(Looper.getMainLooper())
    /**
     * One reused instance, so removeCallbacks on ACTION_UP cancels exactly the runnable that
     * ACTION_DOWN posted.
     */
    private var longPressedThread: LongPressedThread = LongPressedThread()
    /**
     * Row highlighted by showListView; it is set from nxSelectedIndex, onUpEvent or setSelectIndex
     * and is not bounds-checked.
     */
    private var selectedItemIndex: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.NearSlideSelectView).apply {
            for (i in 0 until indexCount) {
                val index = getIndex(i)
                if (index == R.styleable.NearSlideSelectView_nxDataArray) {
                    // A missing resource id gives 0 here, and getStringArray(0) then throws
                    // Resources.NotFoundException.
                    dataFromAttributes = this@NearSlideSelectView.resources.getStringArray(getResourceId(index, 0)).toList()
                } else if (index == R.styleable.NearSlideSelectView_nxSelectedIndex) {
                    selectedItemIndex = getInt(index, 0)
                }
            }

            recycle()
        }
        // Runs after the attributes are read, so the adapter receives the attribute array.
        init(context)
    }


    /**
     * Picks the list's top offset from the click view's window y. Example: itemHeight 100, 7 items
     * (middlePos 3), height 2000, status bar 80, click y 1200 gives a lower-half click with 880 px
     * below, so the offset is 1200-300=900. At y 1900 only 180 px remain, so it becomes
     * 1900-100-(7-1-1)*100=1300. At y 250 (upper half, 170 px to top) it becomes
     * 250-(150/100)*100=150.
     */
    private fun calculateLocation() {
        val location = IntArray(2)

        val statusBarHeight = this.statusBarHeight
        val screenHeight = height + statusBarHeight

        clickView?.apply {
            getLocationInWindow(location)
            clickViewHeight = getHeight()
        }

        val currentAdapter = adapter
        if (currentAdapter is SlideSelectorAdapter) {
            // Keeps the adapter's row height equal to the unit used below.
            currentAdapter.setItemHeight(itemHeight)
        }

        this.getLocationInWindow(IntArray(2))

        // 屏幕中分割线的位置
        val halfScreenHeight = screenHeight / 2 - itemHeight / 2
        // With no adapter the count is 0, so middlePos is 0 and every offset falls back to the
        // click view's y.
        val adapterCount = currentAdapter?.count ?: 0
        val middlePos = adapterCount / 2

        val listViewHalfHeight = middlePos * itemHeight

        val clickViewHalf = clickViewHeight / 2
        if (location[1] - clickViewHalf > halfScreenHeight) {
            val clickHeightToBottom = screenHeight - location[1]
            if (clickHeightToBottom < listViewHalfHeight) {
                val clickHeightToTop = (location[1] - itemHeight
                        - (adapterCount - clickHeightToBottom / itemHeight - 1) * itemHeight)
                fillUpSpace(clickHeightToTop)
            } else {
                val clickHeightToTop = (location[1] - middlePos * itemHeight)
                fillUpSpace(clickHeightToTop)
            }
        } else {
            val clickHeightToTop = location[1] - statusBarHeight
            // Near the top the integer division snaps the offset to itemHeight plus the remainder
            // of (y - itemHeight) divided by itemHeight.
            if (clickHeightToTop - itemHeight < listViewHalfHeight) {
                fillUpSpace(location[1] - (location[1] - itemHeight) / itemHeight * itemHeight)
            } else {
                fillUpSpace(location[1] - middlePos * itemHeight)
            }
        }
    }


    /**
     * The offset becomes top padding: 900 with padding 100 gives 800+30=830, and 50 with padding
     * 100 stays 50, giving 80. The extra 30 is raw pixels.
     */
    private fun fillUpSpace(alignTop: Int) {
        val mSpace = Space(context)
        mSpace.minimumHeight = alignTop
        val top = if (alignTop > padding) alignTop - padding  else alignTop
        setPadding(0, top + 30, 0, 0)
    }

    /**
     * Looks up the platform's status_bar_height dimen by name and yields 0 when no such resource
     * exists.
     */
    private val statusBarHeight: Int
        get() {
            val context = context
            val resources = context.resources

            val id = resources.getIdentifier("status_bar_height",
                    "dimen", "android")
            return if (id > 0) {
                resources.getDimensionPixelSize(id)
            } else 0

        }

    /**
     * Fades this whole layout out; it uses SHOW_ANIMATION_DURATION and raises the in-progress flag
     * only while the animation runs.
     */
    private fun hideListViewAnimation() {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = SHOW_ANIMATION_DURATION.toLong()
        animation.interpolator = DecelerateInterpolator()
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationStart(animation: Animation) {
                animationInProgress = true
                findViewById<NearSelectListView>(R.id.list_view).setAnimationPregress(true)
            }

            override fun onAnimationEnd(animation: Animation) {
                animationInProgress = false
                findViewById<NearSelectListView>(R.id.list_view).setAnimationPregress(false)
            }
        })

        startAnimation(animation)
    }

    private fun init(context: Context) {
        itemHeight = resources.getDimensionPixelSize(R.dimen.NXcolor_slide_selector_item_height)
        clickViewHeight = resources.getDimensionPixelSize(R.dimen.NXcolor_slide_selector_item_height)
        padding = resources.getDimensionPixelSize(R.dimen.NXcolor_slide_selector_item_height)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot true, so the list becomes a child of this layout and
        // findViewById can reach it.
        inflater.inflate(R.layout.nx_secletor_slide_select_list_view, this, true)
        findViewById<NearSelectListView>(R.id.list_view).setOnFingerUpListener(this)

        // setAdapter only stores the adapter; the list gets it later in fillListView.
        val dataAdapter = SlideSelectorAdapter(context, R.layout.nx_list_item, dataFromAttributes, itemHeight, Gravity.CENTER_VERTICAL)
        setAdapter(dataAdapter)
    }

    /**
     * A Runnable, not a thread; it is posted to longPressHandler and only raises isLongClick.
     */
    inner class LongPressedThread : Runnable {
        override fun run() {
            isLongClick = true
        }
    }

    /**
     * Returns false for a null view, so dispatchTouchEvent then treats every touch as outside.
     */
    private fun isTouchPointInView(view: View?, x: Int, y: Int): Boolean {
        if (view == null) {
            return false
        }
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        // The bounds are inclusive on all sides and use measured sizes from screen coordinates.
        // The caller passes the raw MotionEvent x and y, which are screen coordinates.
        return y in top..bottom && x >= left && x <= right
    }

    private fun showListView() {

        // Runs before the early return, so each drag move after the list opens reapplies the
        // padding.
        calculateLocation()

        if (listViewIsShown) {
            return
        }

        findViewById<NearSelectListView>(R.id.list_view).isEnabled = true

        findViewById<NearSelectListView>(R.id.list_view).setBackgroundDrawable(NearDrawableUtil.getCompatDrawable(context, R.color.NXcolor_slide_selector_color_listview_bg))

        visibility = View.VISIBLE

        // Only list children that already exist can be recoloured. getChildAt(selectedItemIndex)
        // returns null when that row is not laid out, and the call below is then skipped.
        val adapter = findViewById<NearSelectListView>(R.id.list_view).adapter
        // If fillListView has not bound an adapter yet, the view becomes visible with no
        // recolouring and no fade-in.
        if (adapter != null) {

            val counts = adapter.count
            for (i in 0 until counts) {
                if (i == selectedItemIndex) {
                    continue
                }

                // Child i is reset to the default colour when it is laid out.
                val view = findViewById<NearSelectListView>(R.id.list_view)?.getChildAt(i)
                if (view is FrameLayout) {
                    val text = view.getChildAt(0)
                    if (text is TextView) {
                        text.setTextColor(resources.getColor(R.color.NXcolor_select_prefernce_default_tv_color))
                    }
                }
            }

            findViewById<NearSelectListView>(R.id.list_view).getChildAt(selectedItemIndex)?.setBackgroundResource(android.R.color.transparent)
            val chooseView = findViewById<NearSelectListView>(R.id.list_view)?.getChildAt(selectedItemIndex)
            if (chooseView is FrameLayout) {
                val text = chooseView.getChildAt(0)
                if (text is TextView) {
                    text.setTextColor(NearThemeUtil.getAttrColor(context as Context, R.attr.NXcolorPrimaryColor))
                }
            }

            showListViewAnimation()
        }

    }


    /**
     * Mirrors hideListViewAnimation with a 0-to-1 fade and an accelerating curve.
     */
    private fun showListViewAnimation() {
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = SHOW_ANIMATION_DURATION.toLong()
        animation.interpolator = AccelerateInterpolator()
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationStart(animation: Animation) {
                animationInProgress = true
                findViewById<NearSelectListView>(R.id.list_view).setAnimationPregress(true)
            }

            override fun onAnimationEnd(animation: Animation) {
                animationInProgress = false
                findViewById<NearSelectListView>(R.id.list_view).setAnimationPregress(false)
            }
        })
        startAnimation(animation)
    }

    /**
     * Touches inside the list's screen bounds are dispatched normally. Outside touches are
     * consumed, and their ACTION_UP closes the list with the -10 sentinel, which means no
     * selection.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (isTouchPointInView(findViewById<NearSelectListView>(R.id.list_view), ev.rawX.toInt(), ev.rawY.toInt())) {
            return super.dispatchTouchEvent(ev)
        } else {
            if (ev.action == MotionEvent.ACTION_UP) {
                onUpEvent(-10)
            }
        }
        return true
    }

    /**
     * Binding waits until calculateLocation can read laid-out positions; with a null adapter
     * nothing happens.
     */
    fun fillListView() {
        val currentAdapter = adapter
        currentAdapter?.apply {
            calculateLocation()
            findViewById<NearSelectListView>(R.id.list_view).adapter = this
            pickerInitialized = true
        }

    }

    /**
     * -10 is the no-selection sentinel. Other indices must exist in the adapter, because
     * ArrayAdapter.getItem throws IndexOutOfBoundsException on a bad position; the catch below
     * logs it, and the index is then not stored.
     */
    override fun onUpEvent(selectedItemIndex: Int) {
        findViewById<NearSelectListView>(R.id.list_view).isEnabled = false
        listViewIsShown = false
        visibility = View.INVISIBLE

        try {
            clickView?.apply {
                if (selectedItemIndex != -10) {
                    // Inside clickView.apply this lookup runs on the click view, not on this
                    // layout.
                    findViewById<TextView>(R.id.color_statusText_select)?.apply {
                        text = adapter?.getItem(selectedItemIndex)
                    }

                    this@NearSlideSelectView.selectedItemIndex = selectedItemIndex

                    onSelectChangeListener?.apply {
                        onSelectChange(selectedItemIndex, adapter?.getItem(selectedItemIndex))
                    }
                }
            }
        } catch (e: Exception) {
            NearLog.e(e)
        }

        // Starts the fade-out after visibility has already been set to INVISIBLE.
        hideListViewAnimation()
    }

    /**
     * The first focus is the earliest point where window locations are reliable, so the first
     * binding waits for it.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (!pickerInitialized) {
            fillListView()
        }
    }

    /**
     * Takes effect at the next fillListView; once pickerInitialized is true, focus changes no
     * longer rebind it.
     */
    fun setAdapter(mAdapter: ArrayAdapter<String>) {
        adapter = mAdapter
    }

    fun setClickView(colorClickView: View) {
        clickView = colorClickView
        clickView?.apply {
            setOnClickListener {
                this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).triggerSource = 1
                showListView()
            }
        }

        clickView?.apply {
            // Returns true for every event. Taps open the list through the ACTION_UP branch, and a
            // long press followed by a move opens it in drag mode.
            setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        isLongClick = false
                        longPressHandler.postDelayed(longPressedThread, LONG_PRESS_TIME)
                        currentClickTime = Calendar.getInstance().timeInMillis
                        this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).isEnabled = true
                    }
                    MotionEvent.ACTION_UP -> {
                        val upTime = Calendar.getInstance()
                        // An up 300 ms after down counts as a tap and opens the list. After 600 ms
                        // nothing opens here, and isLongClick is already true.
                        if (upTime.timeInMillis - currentClickTime <= LONG_PRESS_TIME) {
                            longPressHandler.removeCallbacks(longPressedThread)
                            this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).triggerSource = 1
                            showListView()
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // isLongClick is set by the delayed runnable posted on ACTION_DOWN, so a
                        // move turns into a drag selection only after LONG_PRESS_TIME. It is
                        // cleared again on every ACTION_DOWN.
                        if (isLongClick) {
                            if (!listViewIsShown) {
                                // triggerSource 0 marks drag mode; isFirstDown is raised only on
                                // the move that opens the list.
                                this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).triggerSource = 0
                                this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).isFirstDown = true
                            }
                            showListView()
                            // Set after showListView, so the first move runs the full setup and
                            // later moves only reposition.
                            listViewIsShown = true
                        }
                    }
                    else -> {

                    }
                }

                // In drag mode every click-view event, the final up included, is forwarded to the
                // list so the finger can pick a row without lifting. triggerSource keeps its last
                // value, so events after a drag keep being forwarded until a tap sets it back to
                // 1.
                if (this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).triggerSource == 0) {
                    if (!listViewIsShown && event.action == MotionEvent.ACTION_MOVE) {
                        this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).isFirstDown = true
                    }
                    this@NearSlideSelectView.findViewById<NearSelectListView>(R.id.list_view).onTouchEvent(event)
                }

                true
            }
        }
    }

    fun setColorSlideView(colorClickView: View) {
        setClickView(colorClickView)
    }

    /**
     * Only stores the index; it shows at the next showListView, and the click view's text is not
     * changed.
     */
    fun setSelectIndex(selectedItemIndex: Int) {
        this.selectedItemIndex = selectedItemIndex
    }

    companion object {
        /**
         * Milliseconds; both fades use this value.
         */
        const val SHOW_ANIMATION_DURATION = 200
        const val HIDE_ANIMATION_DURATION = 200
        /**
         * Serves both as the delay of the long-press runnable and as the tap threshold on
         * ACTION_UP.
         */
        private const val LONG_PRESS_TIME = 500L
    }
}
