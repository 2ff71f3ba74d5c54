package com.coloros.operationManual.dorbefen.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.res.ids.LayoutIds

/**
 * The Creators tab, kept minimal in the build: the creators hub itself (tabs, event center,
 * tasting, my co-create) is a later issue and waits in src/outside/java under this same name.
 */
class DorbeFenFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(LayoutIds.creatorsTabPending, container, false)
}
