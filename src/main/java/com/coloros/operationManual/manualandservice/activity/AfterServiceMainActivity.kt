/*
 * Hosts AfterServiceMainFragment: the activity sets the shared manual layout, then commits a
 * transaction that puts a new fragment instance into the layout's container, replacing any
 * fragment already there.
 */
package com.coloros.operationManual.manualandservice.activity

import android.os.Bundle
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.manualandservice.fragment.AfterServiceMainFragment
import res.ManualActivityLayout
import res.ManualViewIds

public class AfterServiceMainActivity : BaseActivity() {

    /**
     * The layout is set before the transaction so that the container id exists when the fragment
     * is attached.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ManualActivityLayout.layout)
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ManualViewIds.container, AfterServiceMainFragment())
                .commit()
    }
}
