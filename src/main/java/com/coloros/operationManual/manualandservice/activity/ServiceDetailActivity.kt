/*
 * Lists the entries that the shared service provider returns for the intent's "content" key, under
 * a toolbar titled by the "title" extra. onCreate checks the provider, inflates the binding,
 * builds the adapter, then sets up the toolbar before the list. Posted callbacks finish once views
 * exist: one pads the list below the measured app bar, and another selects the first row. The
 * companion functions read the activity's binding, so they depend on onCreate having assigned it.
 */
package com.coloros.operationManual.manualandservice.activity

import adapters.ServiceDetailAdapter
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import app.layout.PercentListBinding
import app.productdetails.ProviderHolder
import app.util.SystemBarUtil
import com.coloros.operationManual.common.base.BaseActivity
import com.garberex.appcompat.grid.COUIPercentWidthListView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import app.res.ids.DimenIds
import app.res.ids.DrawableIds
import provider.BaseProvider

public class ServiceDetailActivity : BaseActivity() {
    private lateinit var binding: PercentListBinding

    private var title: String? = null

    private var adapter: ServiceDetailAdapter? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val _serviceProvider: BaseProvider? = ProviderHolder.serviceProvider
        // Without a provider there is nothing to show, so the activity closes before any view is
        // inflated or the binding is assigned.
        if (_serviceProvider == null) {
            finish()
            return
        }
        binding = PercentListBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        title = getIntent().getStringExtra("title")
        val _key: String? = getIntent().getStringExtra("content")
        // A missing content extra gives the adapter null data instead of performing a lookup.
        val _data = if (_key != null) _serviceProvider.getCityInfos(_key) else null
        adapter = ServiceDetailAdapter(this, _data)
        initViews()
    }

    private fun initViews() {
        initToolbar()
        setupList()
    }

    private fun setupList() {
        val _listView: COUIPercentWidthListView = binding.listView
        ViewCompat.setNestedScrollingEnabled(_listView, true)
        _listView.setAdapter(adapter)
        _listView.postDelayed(Runnable { -> scrollToTop(_listView) }, 32L)
    }

    private fun initToolbar() {
        val _toolbar: COUIToolbar = binding.header.toolbar
        _toolbar.setNavigationIcon(DrawableIds.navigationIcon)
        _toolbar.setNavigationOnClickListener(View.OnClickListener { v -> onNavigationClick(this, v) })
        _toolbar.setTitle(title)
        setSupportActionBar(_toolbar)
        val _appBarLayout: AppBarLayout = binding.header.getRoot()
        val sb = _appBarLayout.getContext().getApplicationContext()
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        _appBarLayout.setPadding(0, SystemBarUtil.getStatusBarHeight(sb), 0, 0)
        // This is posted because the app bar's measured height is still 0 before its first measure
        // pass.
        _appBarLayout.post(Runnable { -> applyContentPadding(_appBarLayout, this) })
    }

    private companion object {
        // Moves the list content below the measured app bar.
        private fun applyContentPadding(appBarLayout: AppBarLayout, activity: ServiceDetailActivity) {
            // For example, a 168 px app bar with a 12 px offset gives the list 180 px of top
            // padding. Turning clipToPadding off lets rows scroll up under the bar.
            val _padding: Int = appBarLayout.getMeasuredHeight() + appBarLayout.getResources()
                    .getDimensionPixelOffset(DimenIds.appBarOffset)
            activity.binding.listView.setPadding(0, _padding, 0, 0)
            activity.binding.listView.setClipToPadding(false)
        }

        private fun scrollToTop(listView: COUIPercentWidthListView) {
            listView.setSelection(0)
        }

        private fun onNavigationClick(activity: ServiceDetailActivity, view: View) {
            activity.finish()
        }
    }
}
