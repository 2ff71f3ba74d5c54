/*
 * Shows a scrolling list of manual entries under a toolbar that adjusts for system insets.
 * onCreateView drives a fixed order: it inflates the binding, then initData picks the list and
 * title from ProviderHolder.serviceProvider, then setupRecyclerView attaches the adapter and calls
 * setupToolbar. With no title argument the list holds the top-level provinces. With a title it
 * holds the distinct centerName values of the infos for that title. The title and adapter fields
 * carry data from initData to the view setup, so initData must run before the list and toolbar are
 * configured.
 */
package com.coloros.operationManual.manualandservice.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.COUILinearLayoutManager
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import app.productdetails.ProviderHolder
import app.util.CommonUtil
import app.util.SystemBarUtil
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import app.res.ids.DrawableIds
import app.insets.InsetsHost
import gesture.GestureNavUtil
import app.res.ids.DimenIds
import adapter.ManualAdapter
import app.layout.RecyclerBinding
import appres.AppResources

/**
 * Fragment for displaying a list of manual/product options
 * using RecyclerView.
 */
class ManualListFragment : Fragment(), InsetsHost {
    /**
     * Null until onCreateView inflates it; every later step reads it through safe calls, so
     * nothing runs on a missing view.
     */
    private var binding: RecyclerBinding? = null

    private var adapter: ManualAdapter? = null

    /**
     * Stays null until initData sets it to the argument or, at root level, to the manual title
     * resource; setupToolbar reads it afterwards.
     */
    private var title: String? = null

    private fun setupToolbar() {
        binding?.header?.toolbar?.run {
            setNavigationIcon(DrawableIds.NAV_BACK)
            setNavigationOnClickListener {
                activity?.finish()
            }

            setTitle(this@ManualListFragment.title)

            // Only an attached activity is registered; when getActivity() returns null the support
            // action bar step is skipped.
            val activity = getActivity() as AppCompatActivity?
            if (activity != null) {
                activity.setSupportActionBar(this)
            }
        }

        binding?.header?.root?.let { appBarLayout ->
            appBarLayout.context?.apply {
                // Top padding equal to the status bar height keeps the toolbar out from under the
                // status bar.
                appBarLayout.setPadding(
                    0,
                    SystemBarUtil.getStatusBarHeight(this),
                    0,
                    0
                )
            }

            // Posted so it runs after layout, when measuredHeight holds the real header height
            // instead of 0.
            appBarLayout.post {
                val headerOffset = DimenIds.LIST_TOP_OFFSET
                // Example: a header measured at 200px plus a 16px LIST_TOP_OFFSET gives 216px of
                // list padding.
                val toolbarHeight = appBarLayout.measuredHeight + appBarLayout.resources.getDimensionPixelOffset(
                    headerOffset
                )
                binding?.recyclerView?.setPadding(0, toolbarHeight, 0, 0)
                binding?.recyclerView?.clipToPadding = false
                // Scrolling back by the padding puts the first item just below the header, while
                // clipToPadding false lets items draw into the padding as they scroll under it.
                binding?.recyclerView?.scrollBy(0, -toolbarHeight)
            }
        }
    }

    /**
     * Retrieves data from ProviderHolder based on the title argument.
     * Finishes the activity when no provider is available.
     * If title is empty, it shows top-level provinces.
     * Otherwise it shows the distinct names of the entries under that title.
     */
    private fun initData() {
        val service = ProviderHolder.serviceProvider
        // Without a provider the host is closed and the adapter stays null.
        if (service == null) {
            activity?.finish()
            return
        }

        val args = arguments
        title = args?.getString("title")

        var items: MutableList<String>
        // TextUtils.isEmpty is true for both null and "", so a missing argument and an empty one
        // both lead to the root list.
        val isRootLevel = TextUtils.isEmpty(title)

        if (isRootLevel) {
            // Top-level: Show list of provinces
            title = getString(AppResources.MANUAL_TITLE)
            items = mutableListOf<String>().apply {
                // A null province list leaves the list empty.
                service.provinces?.let { addAll(it) }
            }
        } else {
            // Sub-level: Show list of options for the selected attribute
            // Filter out duplicates
            val subItems = mutableListOf<String>()
            service.getInfosByName(title)?.forEach { info ->
                val name = info.centerName
                // Keeps the first occurrence and its order and drops null names, so names A, B, A,
                // null become A, B.
                if (!subItems.contains(name) && name != null) {
                    subItems.add(name)
                }
            }
            items = subItems
        }

        adapter = ManualAdapter(items, title)
    }

    /**
     * Configures the RecyclerView with LayoutManager, ItemDecoration, and Adapter.
     */
    private fun setupRecyclerView() {
        binding?.recyclerView?.apply {
            layoutManager = COUILinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
            GestureNavUtil.adjustForGestureNav(this, false)
            addItemDecoration(COUIRecyclerView.COUIRecyclerViewItemDecoration(context))
            ViewCompat.setNestedScrollingEnabled(this, true)
            // Uses the adapter built by initData, so initData has to run before this method.
            adapter = this@ManualListFragment.adapter
        }
        setupToolbar()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerBinding.inflate(inflater)
        // initData must come before setupRecyclerView because it builds the adapter and sets the
        // title that the list and toolbar use.
        initData()
        setupRecyclerView()
        return binding?.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        enableImmersive(activity)
    }

    /**
     * Points the insets handling at the list; this is null until the view has been inflated.
     */
    override val insetsContainer: ViewGroup?
        get() = binding?.recyclerView
}
