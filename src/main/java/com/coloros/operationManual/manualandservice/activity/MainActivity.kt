/*
 * Acts as an entry screen. It initializes ManualServiceManager with the application, then sets the
 * shared manual layout and places a new MainFragment in its container.
 */
package com.coloros.operationManual.manualandservice.activity

import android.app.Application
import android.os.Bundle
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.manualandservice.fragment.MainFragment
import app.manual.ManualServiceManager
import res.ManualActivityLayout
import res.ManualViewIds

public class MainActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init runs before the fragment is committed. It is skipped entirely when no Application
        // object is available.
        val _application: Application? = getApplication()
        if (_application != null) ManualServiceManager.getInstance().init(_application)
        setContentView(ManualActivityLayout.layout)
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ManualViewIds.container, MainFragment())
                .commit()
    }
}
