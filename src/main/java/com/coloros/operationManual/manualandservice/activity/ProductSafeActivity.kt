/*
 * Displays ServiceEntryFragment. The activity sets the shared manual layout and commits a
 * transaction that replaces the container's contents with a new fragment receiving no arguments.
 */
package com.coloros.operationManual.manualandservice.activity

import android.os.Bundle
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.manualandservice.fragment.ServiceEntryFragment
import res.ManualActivityLayout
import res.ManualViewIds

public class ProductSafeActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ManualActivityLayout.layout)
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ManualViewIds.container, ServiceEntryFragment())
                .commit()
    }
}
