/*
 * Shows ManualListFragment in the shared manual layout. The fragment gets the launching intent's
 * extras as its arguments, so it reads the same keys the caller put on the intent.
 */
package com.coloros.operationManual.manualandservice.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.manualandservice.fragment.ManualListFragment
import res.ManualActivityLayout
import res.ManualViewIds

/**
 * 城市列表
 */
public class CityListActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ManualActivityLayout.layout)
        val _manualListFragment: Fragment = ManualListFragment()
        // getExtras returns null when the intent carried no extras, and the fragment then receives
        // null arguments.
        _manualListFragment.setArguments(getIntent().getExtras())
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ManualViewIds.container, _manualListFragment)
                .commit()
    }
}
