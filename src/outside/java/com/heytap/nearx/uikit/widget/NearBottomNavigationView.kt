/*
 * Provides a bottom navigation bar as a FrameLayout that hosts one menu view, chosen at
 * construction from the navigation type attribute: 0 gives a tool view, 1 or a missing attribute
 * gives a tab view, and any other value gives an enlarge view. Items live in a MenuBuilder that
 * shares a NavigationPresenter with the menu view, so inflating or replacing the menu goes through
 * the presenter, which rebuilds the item views. Taps reach the menu callback built in the
 * constructor. That callback routes them to the reselected or selected listener and moves the
 * highlighted position. Two alpha animators fade the whole bar in or out and report their end to
 * an optional listener. SavedState carries the presenter states across recreation.
 */
package com.heytap.nearx.uikit.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuView
import androidx.customview.view.AbsSavedState
import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.Delegates
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenu
import com.heytap.nearx.uikit.internal.widget.navigation.BottomNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.EnlargeNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.NavigationPresenter
import com.heytap.nearx.uikit.internal.widget.navigation.TabNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.navigation.ToolNavigationMenuView
import com.heytap.nearx.uikit.internal.widget.progress.NearBottomNavigationViewDelegate
import inflater.NavMenuInflater

/**
 * Holds the chosen menu view centred inside itself. It also adds a top divider image when the
 * superclass constructor left it without a background. Most item-level setters below only forward
 * to the menu view.
 */
open class NearBottomNavigationView : FrameLayout {

    /**
     * ENTER_ANIMATION_TYPE (1) and EXIT_ANIMATION_TYPE (2) are the values setAnimationType
     * compares against. Their setters are private, so callers can read them but not change them.
     */
    companion object {
        /**
         * 使用默认样式
         */
        private var MENU_VIEW_NAVIGATION_TYPE_DEFAULT = 1
        /**
         * 入场动画
         */
        var ENTER_ANIMATION_TYPE = 1
            private set
        /**
         * 退场动画
         */
        var EXIT_ANIMATION_TYPE = 2
            private set

        /**
         * Id given to the presenter. MenuBuilder saves and restores presenter states keyed by
         * presenter id, and skips presenters whose id is not positive, so this value ties
         * onSaveInstanceState to onRestoreInstanceState.
         */
        private var MENU_PRESENTER_ID = 3
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
        private val DISABLED_STATE_SET = intArrayOf(-android.R.attr.state_enabled)//disable
    }

    /**
     * Created on first use by inflateMenu, which the constructor itself may call while reading
     * nxMenu.
     */
    private val menuInflater: MenuInflater by lazy { NavMenuInflater(context) }

    /*用于替换继承*/
    private val nearNavigationViewProxy: NearBottomNavigationViewDelegate = Delegates
            .createNearBottomNavigationViewDelegateDelegate()

    /**
     * Fixed for the view's life. Its concrete class decides which setters take effect;
     * setEnlargeIndex, for example, acts only on the enlarge view.
     */
    private val mMenuView: BottomNavigationMenuView

    private val mPresenter: NavigationPresenter


    /**
     * The reselect listener takes the tap when the tapped item is already selected; the selected
     * listener is asked otherwise.
     */
    private var mReselectedListener: OnNavigationItemReselectedListener? = null

    private var mSelectedListener: OnNavigationItemSelectedListener? = null

    /**
     * Set only when addCompatibilityTopDivider ran, so setDividerColor does nothing on a bar that
     * already had a background.
     */
    private var mDivider: ImageView? = null

    // For save and restore instance of items.
    private var mMenu: MenuBuilder

    private var mEnterAnimation: Animator? = null
    private var mExitAnimation: Animator? = null
    /**
     * Alpha range for the fades: enter goes from 0 to 1 and exit from 1 to 0. Both values are read
     * once in initAnimation, so changing them later does not affect the built animators.
     */
    private var START_ALPHA = 0f
    private val END_ALPHA = 1f
    private var mEndListener: OnNavigationEnterHideListener? = null
    /**
     * Copy of the styled type for initItemHeight, which runs again on configuration changes long
     * after the TypedArray has been recycled.
     */
    private var mNavigationType: Int? = null
    private var mBitmap: Bitmap? = null
    private var mMenuInflater: MenuInflater? = null
    private var mScale: Int = 0

    /**
     * Built at the end of the constructor. initMenu attaches it again to a replacement
     * BottomNavigationMenu that has no callback.
     */
    private val mMenuCallBack: MenuBuilder.Callback

    constructor(context: Context) : this(context, null) {}

    /**
     * Chains to the three-argument constructor with the library's default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.NearBottomNavigationViewStyle) {

    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Lets the framework call onDraw for this layout, which ViewGroups skip by default.
        setWillNotDraw(false)
        // Every attribute is read from this TypedArray before a.recycle() further down.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NearBottomNavigationView, defStyleAttr, 0)

        val navigationType = a.getInt(R.styleable.NearBottomNavigationView_nxNavigationType, MENU_VIEW_NAVIGATION_TYPE_DEFAULT)
        mNavigationType = navigationType
        // Falls back to the delegate's spacing. The value is applied only when the tab view is
        // chosen.
        val navigationIconTextSpace = a.getDimension(R.styleable.NearBottomNavigationView_nxNavigationIconTextSpace,
                nearNavigationViewProxy.getImageTextPadding(context)).toInt()

        mMenu = BottomNavigationMenu(context)
        // Example: nxNavigationType 0 yields ToolNavigationMenuView, 1 or no attribute yields
        // TabNavigationMenuView, and 2 yields EnlargeNavigationMenuView.
        mMenuView = when (navigationType) {
            1 -> {
                TabNavigationMenuView(context)
            }
            0 -> {
                ToolNavigationMenuView(context)
            }
            else -> EnlargeNavigationMenuView(context)
        }

        if (mMenuView is TabNavigationMenuView) {
            (mMenuView as TabNavigationMenuView).setNavigationIconTextSpace(navigationIconTextSpace)
        }

        // The same params object is passed to addView at the end, so the menu view stays centred
        // at its own wrapped size.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        mMenuView.layoutParams = params

        mPresenter = NavigationPresenter()

        // Wiring order: the presenter learns its menu view and id before the menu registers it.
        // initForMenu then binds it to mMenu before any inflateMenu call below uses it.
        mPresenter.setBottomNavigationMenuView(mMenuView)
        mPresenter.id = MENU_PRESENTER_ID
        mMenuView.setPresenter(mPresenter)
        mMenu.addMenuPresenter(mPresenter)

        mPresenter.initForMenu(getContext(), mMenu)

        // Lets children draw outside this layout's bounds and padding.
        setClipChildren(false)
        setClipToPadding(false)

        // Custom attributes
        if (a.hasValue(R.styleable.NearBottomNavigationView_nxIconColor)) {
            mMenuView.setIconTintList(a.getColorStateList(R.styleable.NearBottomNavigationView_nxIconColor))
        } else {
            nearNavigationViewProxy.initIconColor(mMenuView)
        }
        if (a.hasValue(R.styleable.NearBottomNavigationView_nxTextColor)) {
            mMenuView.itemTextColor = a.getColorStateList(R.styleable.NearBottomNavigationView_nxTextColor)
        } else {
            nearNavigationViewProxy.initTextColor(mMenuView)
        }
        // Only the tool type (0) uses the tool item height dimension; tab and enlarge share the
        // tab height.
        val itemHeight = if (navigationType != 0) {
            //底部tab的条目高度
            resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_item_height)
        } else {
            //底部工具条的条目高度
            resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_height)
        }
        val textSize = resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_tip_text_size)
        // The styled nxTextSize overrides the dimension resource read on the line above.
        val textSize1 = a.getDimensionPixelSize(R.styleable.NearBottomNavigationView_nxTextSize, textSize)
        var backgroundResId = 0
        val fontScale = resources.configuration.fontScale
        // Only the tool type gets a default item background. nxBackground can override it, but the
        // result is applied to the items only for the tool type.
        if (navigationType == 0) {
            backgroundResId = R.drawable.nx_color_bottom_tool_navigation_item_bg
        }
        backgroundResId = a.getResourceId(R.styleable.NearBottomNavigationView_nxBackground, backgroundResId)
        // tipsType defaults to -1 and tipsNumber to 0. Both reach the menu view only when a menu
        // resource is given.
        val tipsType = a.getInteger(R.styleable.NearBottomNavigationView_nxTipsType, -1)
        val tipsNumber = a.getInteger(R.styleable.NearBottomNavigationView_nxTipsNumber, 0)
        mMenuView.setItemTextSize(textSize1)
        mMenuView.setItemHeight(itemHeight)

        /**
         * 0 工具条 1 无背景色（不展示）
         */
        if (navigationType == 0) {
            mMenuView.setItemBackgroundRes(backgroundResId)
        }

        // Tips are set after inflation, so they are applied to the freshly inflated items.
        if (a.hasValue(R.styleable.NearBottomNavigationView_nxMenu)) {
            val menuResId = a.getResourceId(R.styleable.NearBottomNavigationView_nxMenu, 0)
            inflateMenu(menuResId)
            mMenuView.setTipsView(tipsNumber, tipsType)
        }

        // Bar backgrounds per type, with 0 meaning none; setBackgroundResource(0) clears the
        // background.
        val mToolEirt = a.getResourceId(R.styleable.NearBottomNavigationView_nxToolNavigationViewBg, 0)
        val mTabEirt = a.getResourceId(R.styleable.NearBottomNavigationView_nxTabNavigationViewBg, 0)

        // Runs only when the superclass constructor set no background. In that case the divider is
        // added as well.
        if (background == null) {
            if (navigationType == 0) {
                setBackgroundResource(mToolEirt)
            } else {
                setBackgroundResource(mTabEirt)
            }
            addCompatibilityTopDivider(context)
        }

        a.recycle()

        mMenuCallBack = object : MenuBuilder.Callback {
            override fun onMenuModeChange(menu: MenuBuilder) {
            }

            override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem): Boolean {
                // A reselect consumes the tap and returns true. It skips updateSelectPosition and
                // the selected listener, and setSelectedItemId then leaves the checked state
                // alone.
                if (mReselectedListener != null && item.itemId == getSelectedItemId()) {
                    mReselectedListener!!.onNavigationItemReselected(item)
                    return true
                }
                mMenuView.updateSelectPosition(item)
                // Returns true only when a selected listener exists and rejects the item.
                // MenuBuilder then treats the action as handled, so setSelectedItemId does not
                // check the item. With no listener, false is returned and the item gets checked.
                return (mSelectedListener != null && !mSelectedListener!!.onNavigationItemSelected(item))
            }
        }

        mMenu.setCallback(mMenuCallBack)
        // Added after the divider, so the menu view draws on top of it.
        addView(mMenuView, params)

        initAnimation()
    }

    /**
     * Adds a full-width image at the frame's default top-start position. Its height comes from the
     * shadow dimension, and a colour resource serves as its image.
     */
    private fun addCompatibilityTopDivider(context: Context) {
        val divider = ImageView(context)
        mDivider = divider
        divider.setImageResource(R.color.NXcolor_navigation_divider)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                divider.resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_shadow_height))
        divider.layoutParams = params
        addView(divider)
    }

    /**
     * Builds two linear alpha animators on this view, each using the menu view's active duration.
     * Only their end callbacks do anything: they forward to mEndListener when one is set.
     */
    private fun initAnimation() {
        mEnterAnimation = ObjectAnimator.ofFloat(this, View.ALPHA, START_ALPHA, END_ALPHA)
        mEnterAnimation?.interpolator = LinearInterpolator()
        mEnterAnimation?.duration = BottomNavigationMenuView.ACTIVE_ANIMATION_DURATION_MS
        mEnterAnimation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                if (null != mEndListener) {
                    mEndListener?.onAnimationEnterEnd()
                }
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })

        mExitAnimation = ObjectAnimator.ofFloat(this, View.ALPHA, END_ALPHA, START_ALPHA)
        mExitAnimation?.interpolator = LinearInterpolator()
        mExitAnimation?.duration = BottomNavigationMenuView.ACTIVE_ANIMATION_DURATION_MS
        mExitAnimation?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                if (null != mEndListener) {
                    mEndListener?.onAnimationExitEnd()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * Repeats the constructor's height choice from mNavigationType, treating null as a non-tool
     * type. This way the dimension resources for the new configuration take effect.
     */
    private fun initItemHeight() {
        //底部TAB的条目高度
        //底部工具条的条目高度
        val itemHeight = if (null == mNavigationType || mNavigationType != 0) {
            resources.getDimensionPixelSize(R.dimen.NXcolor_navigation_item_height)
        } else {
            resources.getDimensionPixelSize(R.dimen.NXcolor_tool_navigation_item_height)
        }
        mMenuView.setItemHeight(itemHeight)
    }

    /**
     * 隐藏导航栏角标
     * @position 导航栏位置
     */
    fun clearTips(position: Int) {
        // Forwards to the menu view, which owns the tips for each position.
        mMenuView.clearTips(position)
    }

    /**
     * 隐藏所有导航栏角标
     */
    fun clearTipsAll() {
        mMenuView.clearTipsAll()
    }

    fun getItemBackgroundResource(): Int {
        return mMenuView.getItemBackgroundRes()
    }

    /**
     * Returns the tint which is applied to our menu items' icons.
     *
     * @return the ColorStateList used to tint menu items' icons.
     * @attr R.styleable#NearBottomNavigationView_nxIconColor
     * @see .setItemIconTintList
     */
    fun getItemIconTintList(): ColorStateList? {
        return mMenuView.getIconTintList()
    }

    /**
     * Returns colors used for the different states (normal, selected, disabled) of the menu item
     * text.
     *
     * @return the ColorStateList of colors used for the different states of the menu items text.
     * @attr R.styleable#NearBottomNavigationView_nxTextColor
     * @see .setItemTextColor
     */
    fun getItemTextColor(): ColorStateList? {
        return mMenuView.getItemTextColor()
    }

    /**
     * Fixed upper bound defined by BottomNavigationMenu, not the current number of items.
     */
    fun getMaxItemCount(): Int {
        return BottomNavigationMenu.MAX_ITEM_COUNT
    }

    /**
     * Returns the live MenuBuilder, which initMenu may replace.
     */
    fun getMenu(): Menu {
        return mMenu
    }

    /**
     * Return the ItemView displaying the given MenuItem.
     * This provides access to view-specific elements such as their layout bounds which
     * may not be available from the MenuItem's layout bounds in some cases.
     *
     * @param item MenuItem to get a view for
     * @return The ItemView displaying the MenuItem provided, or null if there is no visible view for it
     */
    fun getMenuView(item: MenuItem): MenuView.ItemView? {
        return mMenuView.getMenuItemView(item)
    }

    /**
     * Get the current selected MenuItem ID.
     */
    fun getSelectedItemId(): Int {
        return mMenuView.getSelectedItemId()
    }

    /**
     * Suspends presenter updates while items are cleared and re-inflated. The menu view is then
     * rebuilt once, by updateMenuView(true), after the new items are in place. Inflation appends
     * to mMenu, so old items are cleared first. Replacing a non-empty menu also starts the menu
     * view's enter animation.
     */
    fun inflateMenu(menuRes: Int) {
        mPresenter.setUpdateSuspended(true)
        if (mMenu.size() > 0) {
            mMenu.clear()
            mMenuView.startEnterAnimation()
        }
        menuInflater.inflate(menuRes, mMenu)
        mPresenter.setUpdateSuspended(false)
        mPresenter.updateMenuView(true)
    }

    /**
     * Swaps in an external MenuBuilder. A BottomNavigationMenu without a callback gets this view's
     * callback, while other builders keep theirs. The presenter is then bound again, attached to
     * the menu view, registered with the new menu, and forced to rebuild the items.
     */
    fun initMenu(context: Context, menuBuilder: MenuBuilder) {
        if (menuBuilder is BottomNavigationMenu) {
            if (menuBuilder.getCallback() == null) {
                menuBuilder.setCallback(mMenuCallBack)
            }
        }

        mMenu = menuBuilder

        mPresenter.initForMenu(context, menuBuilder)
        mMenuView.setPresenter(mPresenter)
        mMenu.addMenuPresenter(mPresenter)
        mPresenter.updateMenuView(true)
    }

    /**
     * Only item height is refreshed here. Other sizes read in the constructor keep their earlier
     * values.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        initItemHeight()
    }

    /**
     * State from another class goes straight to the superclass. For SavedState, the superclass
     * gets the inner state and mMenu restores presenter states from the bundle. Any exception,
     * including a null bundle reaching !!, is printed and swallowed, and the current selection
     * stays as it is.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        try {
            if (state !is SavedState) {
                super.onRestoreInstanceState(state)
                return
            }
            super.onRestoreInstanceState(state.getSuperState())
            mMenu.restorePresenterStates(state.menuPresenterState!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onSaveInstanceState(): Parcelable? {
        // Returns null when the superclass does, so nothing is saved. Otherwise each presenter
        // with a positive id, including mPresenter with id 3, writes into a fresh Bundle.
        val superState = super.onSaveInstanceState() ?: return null
        val savedState = SavedState(superState)
        savedState.menuPresenterState = Bundle()
        mMenu.savePresenterStates(savedState.menuPresenterState)
        return savedState
    }

    /**
     * Any other value is ignored. Example: passing ENTER_ANIMATION_TYPE (1) fades alpha from 0 to
     * 1 and then calls onAnimationEnterEnd.
     */
    fun setAnimationType(type: Int) {
        when {
            type == ENTER_ANIMATION_TYPE -> mEnterAnimation?.start()
            type == EXIT_ANIMATION_TYPE -> mExitAnimation?.start()
        }
    }

    /**
     * Expects a colour resource id, applied as the divider's background behind its image. Has no
     * effect when no divider was added.
     */
    fun setDividerColor(color: Int) {
        mDivider?.setBackgroundResource(color)
    }

    /**
     * 设置放大的菜单索引
     */
    fun setEnlargeIndex(index: Int) {
        // Does nothing unless the enlarge view was built, that is, for a navigation type other
        // than 0 or 1. The index goes to both the subclass setter and the base setter.
        if (mMenuView is EnlargeNavigationMenuView) {
            (mMenuView as EnlargeNavigationMenuView).setEnlargeIndex(index)
            mMenuView.setEnlargeItemIndex(index)
        }
    }

    fun setItemBackgroundResource(backgroundRes: Int) {
        // Applies one background resource to the items. The overload with a position targets a
        // single item.
        mMenuView.setItemBackgroundRes(backgroundRes)
    }

    fun setItemIconTintList(color: ColorStateList?) {
        mMenuView.setIconTintList(color)
    }

    fun setItemTextColor(color: ColorStateList?) {
        mMenuView.setItemTextColor(color)
    }

    /**
     * 设置工具条文本渐变动画
     * true 需要 false 不需要
     *
     * @param need true 有文本渐变动画 false 不需要文本渐变动画
     */
    fun setNeedTextAnim(need: Boolean) {
        // Forwards the flag; the menu view decides whether its item text animates.
        mMenuView.setNeedTextAnim(need)
    }

    fun setOnAnimatorListener(listener: OnNavigationEnterHideListener) {
        // Replaces any earlier listener; both fade animators report to whichever listener is set
        // when they end.
        mEndListener = listener
    }

    fun setOnNavigationItemReselectedListener(listener: OnNavigationItemReselectedListener?) {
        mReselectedListener = listener
    }

    fun setOnNavigationItemSelectedListener(listener: OnNavigationItemSelectedListener?) {
        mSelectedListener = listener
    }

    /**
     * Set the selected MenuItem ID. This behaves the same as tapping on an item.
     *
     * @param itemId The menu item ID. If no item has this ID, the current selection is unchanged.
     */
    fun setSelectedItemId(itemId: Int) {
        // Unknown ids do nothing. Otherwise the item goes through performItemAction as a tap
        // would, so the menu callback decides the result. The item is checked only when that
        // returns false, for example when the selected listener accepts it or there is no
        // listener.
        val item = mMenu.findItem(itemId)
        if (item != null && !mMenu.performItemAction(item, mPresenter, 0)) {
            item.setChecked(true)
        }
    }

    /**
     * 设置导航栏角标的显示位置
     * @position 导航栏位置
     * @number 角标数字
     * @type 默认类型，大小，向下兼容类型
     * @left 距离左边的距离
     * @top 距离顶部的距离
     * @right 距离右边的距离
     * @bottom 距离底部的距离
     */
    fun setTipsView(position: Int, number: Int, type: Int, left: Int,
                    top: Int, right: Int, bottom: Int) {
        // Each setTipsView overload forwards unchanged. The menu view interprets position, number,
        // type and offsets.
        mMenuView.setTipsView(position, number, type, left, top, right, bottom)
    }

    /**
     * 设置导航栏角标的显示位置，外加C尺寸
     * @position 导航栏位置
     * @number 角标数字
     * @type 默认类型，大小，向下兼容类型
     * @left 距离左边的距离
     * @top 距离顶部的距离
     * @right 距离右边的距离
     * @bottom 距离底部的距离
     * @width c尺寸的宽
     * @height c尺寸的高
     */
    fun setTipsView(position: Int, number: Int, type: Int, left: Int,
                    top: Int, right: Int, bottom: Int, width: Int, height: Int) {
        mMenuView.setTipsView(position, number, type, left, top, right, bottom, width, height)
    }

    /**
     * 设置导航栏角标显示位置
     * @position 导航栏位置
     * @tips 0
     * @number 角标数字
     */
    fun setTipsView(position: Int, tips: String, number: Int) {
        mMenuView.setTipsView(position, tips, number)
    }

    /**
     * 设置导航栏角标的显示位置
     * @position 导航栏位置
     * @tips 0
     * @number 角标数字
     * @type 默认类型，大小，向下兼容类型
     * @left 距离左边的距离
     * @top 距离顶部的距离
     * @right 距离右边的距离
     */
    fun setTipsView(position: Int, tips: String, number: Int, type: Int,
                    left: Int, top: Int, right: Int) {
        mMenuView.setTipsView(position, tips, number, type, left, top, right)
    }

    /**
     * 设置导航栏角标的显示位置
     * @position 导航栏位置
     * @tips 0
     * @number 角标数字
     * @type 默认类型，大小，向下兼容类型
     * @left 距离左边的距离
     * @top 距离顶部的距离
     * @right 距离右边的距离
     * @bottom 距离底部的距离
     * @width c尺寸的宽
     */
    fun setTipsView(position: Int, tips: String, number: Int, type: Int,
                    left: Int, top: Int, right: Int, bottom: Int, width: Int) {
        mMenuView.setTipsView(position, tips, number, type, left, top, right, bottom, width)
    }

    fun setTipsView(position: Int, number: Int, type: Int) {
        mMenuView.setTipsView(position, number, type)
    }

    /**
     * Sets whether notify the menu view when the menu changes.
     *
     * @param suspended whether suspend or not
     */
    fun setUpdateSuspended(suspended: Boolean) {
        // While suspended, menu changes are not pushed to the menu view. inflateMenu pairs suspend
        // and resume with an explicit updateMenuView(true).
        mPresenter.setUpdateSuspended(suspended)
    }

    /**
     * 设置指定位置的背景
     * @position 导航栏位置
     */
    fun setItemBackgroundResource(position: Int, backgroundRes: Int) {
        mMenuView.setItemBackgroundRes(position, backgroundRes)
    }

    // 接口
    interface OnNavigationItemReselectedListener {
        fun onNavigationItemReselected(item: MenuItem)
    }

    interface OnNavigationItemSelectedListener {
        /**
         * Returning true accepts the selection. Returning false makes the menu callback report the
         * action as handled, so setSelectedItemId leaves the item unchecked.
         */
        fun onNavigationItemSelected(item: MenuItem): Boolean
    }

    // 接口
    interface OnNavigationEnterHideListener {
        /**
         * Called at the end of the fade-in and the fade-out animators respectively.
         */
        fun onAnimationEnterEnd()
        fun onAnimationExitEnd()
    }

    /**
     * Wraps the superclass state together with the menu presenter bundle. The bundle is written
     * after the super state and read back in the same order.
     */
    class SavedState : AbsSavedState {

        var menuPresenterState: Bundle? = null

        internal constructor(superState: Parcelable) : super(superState) {}

        /**
         * Reads only the super state, so menuPresenterState stays null; restoring from it then
         * throws inside the try in onRestoreInstanceState.
         */
        constructor(superState: Parcel) : super(superState) {}

        constructor(source: Parcel, loader: ClassLoader) : super(source, loader) {
            readFromParcel(source, loader)
        }

        /**
         * Uses this class's loader for the bundle rather than the loader passed in.
         */
        private fun readFromParcel(`in`: Parcel, loader: ClassLoader?) {
            menuPresenterState = `in`.readBundle(SavedState::class.java.classLoader)
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeBundle(menuPresenterState)
        }

        companion object {

            /**
             * As a ClassLoaderCreator, it lets the framework supply a loader. That selects the
             * constructor that also reads the bundle.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(source, loader)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
