/*
 * Shows a full-screen status page with a retry button and drives DuidCheckManager's DUID check
 * from it. initContent reads two intent extras and calls updatePageStatus. updatePageStatus fills
 * the status layout with an online or offline message and installs the click handler for the retry
 * button. A retry while the network is up runs triggerRetryDUID, which checks the DUID off the
 * main thread. Back on the main thread it either runs DuidCheckManager's pending action and
 * finishes, or counts the failure in retryCount. After MAX_RETRY failures the button instead
 * closes all of the app's tasks.
 */
package com.coloros.operationManual.feedbackandtips.view.activity

import android.app.ActivityManager
import android.content.Context
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.coloros.operationManual.feedbackandtips.base.BaseActivity
import com.coloros.operationManual.valrenia.manager.DuidCheckManager
import com.coloros.operationManual.valrenia.utils.FeedbackUtils
import com.coloros.operationManual.valrenia.utils.NetworkUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import app.feedback.binding.PageStatusBinding
import extensions.addStatusBarView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.res.ids.StringIds
import app.res.ids.ViewIds
import appres.AppResources

class ExceptionInformActivity : BaseActivity() {
    companion object {
        /**
         * Number of consecutive failed DUID checks after which retry is replaced by a button that
         * closes all of the app's tasks.
         */
        private const val MAX_RETRY = 3
    }

    private var appBarLayout: AppBarLayout? = null
    private var toolbar: COUIToolbar? = null
    private var binding: PageStatusBinding? = null
    /**
     * Consecutive failed checks. It is reset to 0 on a successful check, or whenever a click or a
     * failed check finds the network gone.
     */
    private var retryCount = 0
    /**
     * Read from the duid_available extra, default false. When true, regaining the network on the
     * offline page runs the pending action directly, without a new check.
     */
    private var duidAvailable = false

    private fun initToolbar() {
        appBarLayout = findViewById(ViewIds.appBarLayout)
        toolbar = findViewById(ViewIds.toolbar)
        appBarLayout?.apply {
            this@ExceptionInformActivity.addStatusBarView(this)
            visibility = View.VISIBLE
        }
        toolbar?.apply {
            title = resources.getString(StringIds.feedback_and_tips)
            setSupportActionBar(this)
            setNavigationOnClickListener {
                onBackPressed()
            }
        }
        supportActionBar?.apply {
            this.setHomeButtonEnabled(true)
            this.setDisplayShowTitleEnabled(true)
            this.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * @description 点击重试，触发DUID检测
     */
    private fun triggerRetryDUID() {
        // The check runs on the IO dispatcher. The result is handled on Main, since that code
        // touches views and finishes the activity. lifecycleScope cancels the work if the activity
        // is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            val result = DuidCheckManager.checkAndSaveDuid()
            withContext(Dispatchers.Main) {
                if (result) {
                    retryCount = 0
                    DuidCheckManager.runPendingAction()
                    finish()
                } else {
                    // Example: failures 1 and 2 redraw the online retry page, and the third
                    // (retryCount 3 >= MAX_RETRY) shows the final page. A lost network in between
                    // resets the count to 0.
                    retryCount++
                    if (retryCount >= MAX_RETRY) {
                        binding?.statusLayout?.apply {
                            setAbnormalText(
                                getString(StringIds.preference_center_preference_content_connect_fail_title),
                                getString(StringIds.no_network_no_content),
                                getString(StringIds.try_again)
                            )
                            setAbnormalView(22, false, false)
                            // From here on the button no longer retries. It finishes and removes
                            // every task of this app.
                            setOperationViewClickListener { finishAllTasks() }
                            setStatus(2)
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(this@ExceptionInformActivity)) {
                            updatePageStatus(true)
                        } else {
                            updatePageStatus(false)
                            retryCount = 0
                        }
                    }
                }
            }
        }
    }

    override fun initContent() {
        // Inflated before setContentView so the status layout exists when updatePageStatus runs
        // below.
        binding = PageStatusBinding.inflate(layoutInflater)
        duidAvailable = intent.getBooleanExtra("duid_available", false)
        // The live network state is used only when the launching intent carries no
        // network_available extra.
        val networkStatus = intent.getBooleanExtra("network_available", NetworkUtils.isNetworkAvailable(this))
        setContentView(binding?.root)
        // Must follow setContentView, since initToolbar looks up its views in the content just
        // set.
        initToolbar()
        updatePageStatus(networkStatus)
    }

    /**
     * @description 根据是否有网络设置页面显示
     */
    private fun updatePageStatus(networkStatus: Boolean) {
        binding?.statusLayout?.apply {
            when (networkStatus) {
                true -> {
                    setAbnormalText(
                        getString(StringIds.preference_center_preference_content_connect_fail_title),
                        getString(StringIds.another_reopen_later),
                        getString(AppResources.retry)
                    )
                    setAbnormalView(22, false, false)
                    setOperationViewClickListener {
                        // Taps that FeedbackUtils.isFastDoubleClick flags are ignored, so quick
                        // repeats don't launch several checks.
                        if (FeedbackUtils.isFastDoubleClick()) {
                            return@setOperationViewClickListener
                        }
                        if (NetworkUtils.isNetworkAvailable(this@ExceptionInformActivity)) {
                            triggerRetryDUID()
                        } else {
                            // The network dropped after the page was shown, so switch to the
                            // offline page and start the failure count over.
                            updatePageStatus(false)
                            retryCount = 0
                        }
                    }
                }

                false -> {
                    setAbnormalView(21, false, false)
                    setAbnormalText(
                        getString(AppResources.no_internet_unavailable),
                        getString(AppResources.Page_refresh_later),
                        getString(AppResources.retry)
                    )
                    setOperationViewClickListener {
                        if (FeedbackUtils.isFastDoubleClick()) {
                            return@setOperationViewClickListener
                        }
                        // While still offline a tap does nothing and the offline page stays as it
                        // is.
                        if (!NetworkUtils.isNetworkAvailable(this@ExceptionInformActivity)) return@setOperationViewClickListener
                        if (duidAvailable) {
                            DuidCheckManager.runPendingAction()
                            finish()
                        } else {
                            triggerRetryDUID()
                        }
                    }
                }
            }
            // Applied in both branches, after the texts and click handler have been set.
            setStatus(2)
        }
    }

    private fun finishAllTasks() {
        // appTasks lists this app's own tasks. Finishing and removing each one closes the app's
        // activities and drops them from recents.
        val activityManager = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val appTasks = activityManager.appTasks
        for (task in appTasks) {
            task.finishAndRemoveTask()
        }
    }
}
