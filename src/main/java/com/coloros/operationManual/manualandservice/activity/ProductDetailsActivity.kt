/*
 * Shows ProductDetailsFragment. The activity sets the shared manual layout and replaces the
 * contents of its container with a new fragment instance, passing no intent data or arguments to
 * that fragment.
 */
package com.coloros.operationManual.manualandservice.activity

import android.os.Bundle
import com.coloros.operationManual.common.base.BaseActivity
import com.coloros.operationManual.manualandservice.fragment.ProductDetailsFragment
import res.ManualActivityLayout
import res.ManualViewIds

/**
 * 产品详情
 */
public class ProductDetailsActivity : BaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ManualActivityLayout.layout)
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ManualViewIds.container, ProductDetailsFragment())
                .commit()
    }
}
