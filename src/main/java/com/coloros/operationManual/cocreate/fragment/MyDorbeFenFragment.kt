/*
 * Shows a signed-in user's profile, two activity counts and the list of activities they joined,
 * after taking them through login and an authorization step. On start, checkAuthState either
 * prompts for login or calls authAccount. authAccount registers a logout receiver and checks
 * authorization, and only an authorized result calls viewModel.loadData. The LiveData observer
 * then fills the views, or shows an error, login or retry page in statusLayout. A pull-to-refresh
 * reloads through the same observer, with isRefresh telling it to finish the bounce animation and
 * to keep old content on failure. needAuth links a logout broadcast to the next onStart, which
 * repeats the whole check.
 */
package com.coloros.operationManual.cocreate.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager

import coil.load

import app.util.CommonUtil
import app.util.Logger2

import com.coloros.operationManual.cocreate.adapter.MyEventOngoingAdapter
import com.coloros.operationManual.dorbefen.data.DorbeFenActivityData
import com.coloros.operationManual.dorbefen.util.AccountUtil
import com.coloros.operationManual.dorbefen.util.DorbeFenUtil
import com.coloros.operationManual.dorbefen.util.ScreenUtil
import com.coloros.operationManual.dorbefen.viewmodel.MyDorbeFenViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import resourceids.DimenRes
import resourceids.DrawableRes
import resourceids.StringRes

import databinding.MyCoCreateBinding

class MyDorbeFenFragment : Fragment() {

    companion object {
        private const val TAG = "MyDorbeFenFragment"
    }

    private var _binding: MyCoCreateBinding? = null

    /**
     * Nullable view binding; every view access goes through ?., so calls made while it is null do
     * nothing.
     */
    private val binding get() = _binding

    private lateinit var viewModel: MyDorbeFenViewModel

    /**
     * Set by the pull-to-refresh callback and cleared by the observer once a result arrives. While
     * it is set, the observer finishes the bounce animation, and a missing eventData leaves the
     * current content in place instead of showing the error page.
     */
    private var isRefresh = false

    /**
     * Created and registered at most once by authAccount, then unregistered and cleared in
     * onDestroyView, so a later authAccount registers a fresh one.
     */
    private var loginReceiver: LogoutReceiver? = null

    /**
     * Starts true so the first onStart runs checkAuthState. authAccount clears it and
     * LogoutReceiver sets it again, so only a logout makes a later onStart repeat the check.
     */
    private var needAuth = true

    /**
     * Once set, checkAuthState no longer opens the login flow by itself when the user is logged
     * out; the login prompt's button still does.
     */
    private var hasResume = false

    private fun bindClickListeners() {
        binding?.createButton?.setOnClickListener {
            DorbeFenUtil.openDorbeFenPage(requireActivity(), DorbeFenUtil.getParticipateActiveUrl())
        }
        binding?.manageButton?.setOnClickListener {
            DorbeFenUtil.openDorbeFenPage(requireActivity(), DorbeFenUtil.getQuestionnaireUrl())
        }
        binding?.accountButton?.setOnClickListener {
            AccountUtil.openAccountSettings()
        }
        CommonUtil.setDefaultTouchFeedback(binding?.createButton)
        CommonUtil.setDefaultTouchFeedback(binding?.manageButton)
        CommonUtil.setDefaultTouchFeedback(binding?.accountButton)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MyCoCreateBinding.inflate(inflater, container, false)
        bindClickListeners()
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustLayoutSpacing()
        // The callback reads viewModel only when a pull is released, and by then the assignment
        // below has run.
        binding?.bounceLayout?.setBounceCallBack {
            isRefresh = true
            viewModel.loadData()
        }
        viewModel = ViewModelProvider(this)[MyDorbeFenViewModel::class.java]
        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // registers a new observer rather than stacking on the old one.
        viewModel.getData().observe(viewLifecycleOwner) {
            if (isRefresh) {
                binding?.bounceLayout?.finishRefresh()
            }
            // A missing userInfo is treated as an expired session. The login prompt shows while
            // the token is refreshed, and the refresh callback reloads, which runs this observer
            // again.
            if (it?.userInfo == null) {
                showLoginPrompt()
                AccountUtil.refreshToken {
                    viewModel.loadData()
                }
                return@observe
            }
            // Example: a refresh that returns no eventData finishes the bounce and keeps the
            // counts and list already shown. The same result on a first load replaces them with
            // the retry page.
            if (it.eventData == null) {
                Logger2.warn(TAG, "event data is null")
                if (!isRefresh) {
                    binding?.statusLayout?.setAbnormalText(
                        getString(StringRes.loadFailedTitle),
                        getString(StringRes.loadFailedSummary),
                        getString(StringRes.retryButton)
                    )
                    binding?.statusLayout?.setAbnormalView(21, false, false)
                    binding?.statusLayout?.setOperationViewClickListener {
                        viewModel.loadData()
                        // Status 4 (loading) is set here after loadData, while the observer sets 2 on
                        // failure and 0 on success when the result arrives.
                        binding?.statusLayout?.setStatus(4)
                    }
                    binding?.statusLayout?.setStatus(2)
                }
                isRefresh = false
                return@observe
            }
            // Cleared before the views update, so the next result counts as a normal load unless
            // another pull sets it again.
            isRefresh = false
            binding?.userName?.text = it.userInfo.userName
            binding?.accountName?.text = getString(StringRes.accountNameFormat, it.userInfo.accountName)
            // The default avatar covers three cases: while loading, when the request fails, and
            // when avatarUrl is null.
            binding?.avatar?.let { image ->
                image.load(it.userInfo.avatarUrl) {
                    error(DrawableRes.defaultAvatar)
                    placeholder(DrawableRes.defaultAvatar)
                    fallback(DrawableRes.defaultAvatar)
                }

            }
            binding?.registerCount?.text = it.eventData.registerActivityCount.toString()
            binding?.surveyCount?.text = it.eventData.surveyActivityCount.toString()
            updateActivityList(it.eventData.userParticipateActivityList)
            binding?.statusLayout?.setStatus(0)
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground. needAuth stops it from re-checking after
        // a successful authAccount until a logout is received.
        if (needAuth) {
            checkAuthState()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Spacing depends on ScreenUtil.isSmallScreen, so it is recalculated whenever the
        // configuration changes.
        adjustLayoutSpacing()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in authAccount; clearing the field lets the next authAccount
        // register again.
        loginReceiver?.let {
            context?.unregisterReceiver(it)
            loginReceiver = null
        }
    }

    private fun checkAuthState() {
        // When logged out, show the prompt and open the login flow automatically only the first
        // time. When logged in, go straight to authorization.
        if (!AccountUtil.isLogin()) {
            showLoginPrompt()
            if (!hasResume) {
                login()
                hasResume = true
            }
        } else {
            authAccount()
        }
    }

    private fun authAccount() {
        // Cleared first, so an onStart that arrives while the check is running does not start a
        // second one.
        needAuth = false
        Logger2.debug(TAG, "authAccount")
        if (loginReceiver == null) {
            loginReceiver = LogoutReceiver()
            val filter = IntentFilter()
            filter.addAction("com.heytap.usercenter.account_logout")
            filter.addAction("com.heytap.msp.usercenter.account_logout")
            // The receiver is exported, so these logout actions are also accepted from other apps.
            context?.registerReceiver(loginReceiver, filter, Context.RECEIVER_EXPORTED)
        }
        binding?.statusLayout?.setStatus(4)
        // Runs on Main, so the status views can be changed directly after the suspending checkAuth
        // returns.
        lifecycleScope.launch(Dispatchers.Main) {
            val isAuthResult = AccountUtil.checkAuth()
            // There are three outcomes. Null means the check itself failed, and the retry button
            // calls authAccount again. Not authed shows the authorization page and opens the panel
            // at once. Authed loads data, and the result reaches the observer.
            if (isAuthResult == null) {
                Logger2.debug(TAG, "authAccount is null")
                binding?.statusLayout?.setAbnormalText(
                    getString(StringRes.loadFailedTitle),
                    getString(StringRes.loadFailedSummary),
                    getString(StringRes.retryButton)
                )
                binding?.statusLayout?.setAbnormalView(21, false, false)
                binding?.statusLayout?.setOperationViewClickListener { authAccount() }
                binding?.statusLayout?.setStatus(2)
            } else if (!isAuthResult.isAuthed) {
                Logger2.debug(TAG, "authAccount not auth")
                binding?.statusLayout?.setAbnormalText(
                    getString(StringRes.authTitle),
                    getString(StringRes.authSummary),
                    getString(StringRes.authButton)
                )
                binding?.statusLayout?.setAbnormalView(23, false, false)
                binding?.statusLayout?.setOperationViewClickListener { showAuthPanel() }
                binding?.statusLayout?.setStatus(2)
                showAuthPanel()
            } else {
                viewModel.loadData()
            }
        }
    }

    private fun login() {
        // Only a successful login continues to authorization; a failed one leaves the login prompt
        // as it was.
        AccountUtil.login {
            if (it) {
                Logger2.debug(TAG, "login success, need co create auth")
                authAccount()
            }
        }
    }

    private fun showAuthPanel() {
        // The first lambda shows the loading state and runs the authorization request; the
        // trailing lambda only logs.
        AccountUtil.showAuthDialog(activity, {
            binding?.statusLayout?.setStatus(4)
            lifecycleScope.launch(Dispatchers.Main) {
                val result = AccountUtil.requestAuthResult()
                // A false result restores the authorization page, with the panel as its button
                // action, and shows a short toast; true loads data.
                if (!result) {
                    binding?.statusLayout?.setAbnormalText(
                        getString(StringRes.authTitle),
                        getString(StringRes.authSummary),
                        getString(StringRes.authButton)
                    )
                    binding?.statusLayout?.setAbnormalView(23, false, false)
                    binding?.statusLayout?.setOperationViewClickListener { showAuthPanel() }
                    binding?.statusLayout?.setStatus(2)
                    Toast.makeText(context, StringRes.authFailedToast, Toast.LENGTH_SHORT).show()
                } else {
                    viewModel.loadData()
                }
            }
        }) {
            Logger2.debug(TAG, "do nothing")
        }
    }

    /**
     * Shared by the observer, checkAuthState and LogoutReceiver. Its button goes through login(),
     * which continues to authAccount on success.
     */
    private fun showLoginPrompt() {
        binding?.statusLayout?.setAbnormalText(
            getString(StringRes.loginTitle),
            getString(StringRes.loginSummary),
            getString(StringRes.loginButton)
        )
        binding?.statusLayout?.setAbnormalView(23, false, false)
        binding?.statusLayout?.setOperationViewClickListener { login() }
        binding?.statusLayout?.setStatus(2)
    }

    /**
     * Each dimension is picked from a small or normal pair by ScreenUtil.isSmallScreen. The
     * horizontal padding is replaced while the existing top and bottom padding are kept.
     */
    private fun adjustLayoutSpacing() {
        // 获取适配后的水平边距
        val horizontalPadding = resources.getDimensionPixelSize(
            if (ScreenUtil.isSmallScreen(requireActivity())) DimenRes.horizontalPaddingSmall else DimenRes.horizontalPadding
        )
        binding?.contentLayout?.let {
            it.setPadding(horizontalPadding, it.paddingTop, horizontalPadding, it.paddingBottom)
        }
        // If the empty view's layout params carry no margins, the margin update is skipped; the
        // padding above has already been applied.
        val lpParams = (binding?.emptyState?.emptyView?.layoutParams as? ViewGroup.MarginLayoutParams) ?: return
        lpParams.topMargin = resources.getDimensionPixelSize(
            if (ScreenUtil.isSmallScreen(requireActivity())) DimenRes.emptyTopMarginSmall else DimenRes.emptyTopMargin
        )
        lpParams.bottomMargin = resources.getDimensionPixelSize(
            if (ScreenUtil.isSmallScreen(requireActivity())) DimenRes.emptyBottomMarginSmall else DimenRes.emptyBottomMargin
        )
    }

    private fun updateActivityList(userParticipateActivityList: List<DorbeFenActivityData>?) {
        // Null and empty lists both hide the list and show the empty-state text, leaving any
        // existing adapter untouched.
        if (userParticipateActivityList.isNullOrEmpty()) {
            binding?.activityList?.visibility = View.GONE
            binding?.emptyState?.emptyView?.visibility = View.VISIBLE
            binding?.emptyState?.emptyText?.text = resources.getText(StringRes.noActivityText)
            return
        }
        binding?.activityList?.visibility = View.VISIBLE
        binding?.emptyState?.emptyView?.visibility = View.GONE
        binding?.activityList?.let {
            // Later loads reuse the adapter and replace its data. Only the first load sets the
            // layout manager, adapter and item decoration, so the decoration is added once rather
            // than on every refresh.
            if (it.adapter is MyEventOngoingAdapter) {
                (it.adapter as MyEventOngoingAdapter).updateData(userParticipateActivityList)
                (it.adapter as MyEventOngoingAdapter).notifyDataSetChanged()
            } else {
                it.layoutManager = COUILinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
                val adapter = MyEventOngoingAdapter(userParticipateActivityList).apply {
                    // Item clicks open the detail page for that item's activityId.
                    setOnItemClickListener { _, data ->
                        DorbeFenUtil.openDorbeFenPage(
                            requireActivity(), DorbeFenUtil.getActivityDetailUrl(data.activityId)
                        )
                    }
                }
                it.adapter = adapter
                it.addItemDecoration(COUIRecyclerView.COUIRecyclerViewItemDecoration(requireActivity()))
            }
        }
    }

    private inner class LogoutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both actions registered in authAccount are matched. On either one, the login prompt
            // replaces the content, and needAuth makes the next onStart check the login state
            // again.
            if (intent?.action == "com.heytap.usercenter.account_logout"
                || intent?.action == "com.heytap.msp.usercenter.account_logout") {
                Logger2.info(TAG, "account logout")
                showLoginPrompt()
                needAuth = true
            }
        }
    }
}
