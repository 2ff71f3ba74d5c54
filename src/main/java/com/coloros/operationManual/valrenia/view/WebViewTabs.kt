/*
 * Keeps a stack of TabFragment pages shown in a container over the activity's main WebView. newTab
 * pauses and hides the current top tab, pushes a new fragment carrying its URL and message, and
 * shows the container. closeTopTab pops the top tab and reveals the one beneath; when the stack
 * empties, it resumes the main WebView and hides the container. After each close, and on onResume
 * while tabs exist, the page now on top is told through JavaScript that it resumed. Transactions
 * are skipped while the activity is finishing, and exceptions are logged, not thrown.
 */
package com.coloros.operationManual.valrenia.view

import android.os.Message
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import com.coloros.operationManual.valrenia.utils.LogUtils as AppLogger
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.feedbackandtips.view.activity.MainActivity
import com.coloros.operationManual.valrenia.view.fragments.TabFragment

class WebViewTabs(val activity: MainActivity, val containerId: Int) {
    /**
     * The last element is the visible tab; the order matches the order of opening.
     */
    private var tabs: ArrayList<TabFragment> = ArrayList()
    /**
     * Returns null both when the stack is empty and if the access throws.
     */
    fun getTopTab(): TabFragment? {
        try {
            return if (tabs.size > 0) tabs[tabs.size - 1] else return null
        } catch (e: Throwable) {
            return null
        }
    }
    /**
     * Resolved on first use, after the activity's layout exists.
     */
    val container: FrameLayout by lazy {
        activity.findViewById<FrameLayout>(containerId)
    }

    fun isActivityFinished(): Boolean {
        return activity.isFinishing || activity.isDestroyed
    }

    fun newTab(msg: Message?, url: String?) {
        AppLogger.debug("WebViewTabs", "newTab -> $url")
        if (isActivityFinished()) {
            AppLogger.error("WebViewTabs", "newTab activity finsh")
            return
        }
        try {
            val transaction: FragmentTransaction =
                activity.supportFragmentManager.beginTransaction()
            getTopTab()?.let {
                it.pauseWebView()
                transaction.hide(it)
            }
            val tabFragment = TabFragment()
            tabFragment.targetUrl = url
            tabFragment.resultMsg = msg
            tabs.add(tabFragment)
            transaction.add(containerId, tabFragment)
            // Committed immediately so the fragment manager matches the tabs list at once;
            // allowing state loss avoids an exception after the activity has saved its state.
            transaction.commitNowAllowingStateLoss()
            AppLogger.debug("WebViewTabs", "newTab: current tabs size -> ${tabs.size}")
            if (tabs.size > 0) {
                activity.getWebView()?.onPause()
                container.visibility = View.VISIBLE
            }
        } catch (e: Throwable) {
            AppLogger.error("WebViewTabs", "newTab fail:$e")
        }
    }

    fun closeTopTab() {
        if (isActivityFinished()) {
            AppLogger.error("WebViewTabs", "closeTopTab activity finsh")
            return
        }
        try {
            val lastFragment = getTopTab()
            lastFragment?.let {
                tabs.remove(it)
                val transaction: FragmentTransaction =
                    activity.supportFragmentManager.beginTransaction()
                transaction.hide(it)
                transaction.remove(it)

                // The top tab was removed from tabs above, so this returns the tab beneath it, or
                // null.
                getTopTab()?.run {
                    resumeWebView()
                    transaction.show(this)
                }
                transaction.commitNowAllowingStateLoss()
            }
            AppLogger.debug("WebViewTabs", "closeTopTab -> ${tabs.size}")
            if (tabs.size <= 0) {
                activity.getWebView()?.onResume()
                container.visibility = View.GONE
            }
            notifyTopWebViewResume()
        } catch (e: Throwable) {
            AppLogger.error("WebViewTabs", "closeTopTab fail:$e")
        }
    }

    /**
     * Returns true whenever a tab exists, even one without history, because goBack then closes
     * that tab; it returns false only when there is no tab.
     */
    fun canGoBack(): Boolean {
        return getTopTab()?.apply {
            AppLogger.debug("WebViewTabs", "canGoBack -> ${canGoBack()}")
        }?.run {
            if (canGoBack()) {
                canGoBack()
            } else {
                true
            }
        } ?: false
    }

    /**
     * Steps back in the top tab's history, or closes the tab once its history is used up.
     */
    fun goBack() {
        getTopTab()?.run {
            if (canGoBack()) {
                goBack()
            }else {
                closeTopTab()
            }
        }
    }

    fun notifyTopWebViewResume() {
        if (getTopTab() == null) {
            AppLogger.debug("WebViewTabs", "notifyTopWebViewResume: homeWebView")
            // With no tabs, the main page is notified through a script built by
            // FeedbackUtils.makeCallbackToIframeJS and run by the activity.
            val msg = FeedbackUtils.makeCallbackToIframeJS("onResume",null)
            activity.evaluateScript(msg, null)
        } else {
            AppLogger.debug("WebViewTabs", "notifyTopWebViewResume: tabs: ${tabs.size}")
            getTopTab()?.getWebView()?.apply {
                activity.runEvaluateScript(this, "javascript:onResume()", null)
            }
        }
    }

    /**
     * These aliases all route to newTab, closeTopTab or goBack.
     */
    fun openWindow(msg: Message?, url: String?) = newTab(msg, url)

    fun openTab(msg: Message?, url: String?) = newTab(msg, url)

    fun hasTabs(): Boolean = tabs.size > 0

    fun closeTab() = goBack()

    fun closeCurrentTab() = closeTopTab()

    fun getCurrentTabFragment(): TabFragment? = getTopTab()

    fun onResume() {
        if (hasTabs()) {
            notifyTopWebViewResume()
        }
    }

    companion object
}
