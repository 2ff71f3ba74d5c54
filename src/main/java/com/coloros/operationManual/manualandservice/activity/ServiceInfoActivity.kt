/*
 * Shows ServiceInfoFragment in the shared manual layout. The activity replaces any fragment in the
 * container with a fresh instance and passes it no arguments or intent data.
 */
package com.coloros.operationManual.manualandservice.activity

import android.os.Bundle
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.manualandservice.fragment.ServiceInfoFragment
import res.ManualActivityLayout
import res.ManualViewIds

public class ServiceInfoActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ManualActivityLayout.layout)
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ManualViewIds.container, ServiceInfoFragment())
                .commit()
    }
}
