/*
 * Hosts a preference hierarchy inside a fragment placed in a container that the subclass chooses.
 * addPreferencesFromResource builds the fragment with the resource id in its arguments. The
 * fragment inflates that resource in onCreate and later calls back
 * onCreateFragmentViewForActivity. The remaining public methods forward to that fragment.
 */
package com.heytap.nearx.uikit.nearactivity

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView

abstract class NearBasePreferenceActivity : AppCompatActivity() {
    /**
     * Only addPreferencesFromResource sets this field, so each accessor below throws if it is
     * called before that method.
     */
    private lateinit var mBaseFragment: InnerPreferenceFragment

    /**
     * The fragment's onActivityCreated calls this after the preferences are inflated and its view
     * exists, so subclasses can reach getListView and findPreference here.
     */
    abstract fun onCreateFragmentViewForActivity()

    class InnerPreferenceFragment : PreferenceFragmentCompat() {

        // Left empty because the preferences come from the res_id argument in onCreate rather than
        // from rootKey.
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        }

        // Takes the list the base class builds, hides its vertical scroll bar and always allows
        // over-scroll effects on it.
        override fun onCreateRecyclerView(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): RecyclerView {
            val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
            recyclerView.isVerticalScrollBarEnabled = false
            recyclerView.overScrollMode = View.OVER_SCROLL_ALWAYS
            return recyclerView
        }

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            // The cast throws if this fragment is attached to an activity of any other type.
            activity?.let {
                var activity = it as NearBasePreferenceActivity
                activity.onCreateFragmentViewForActivity()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // With no arguments nothing is inflated. The key must match the one written in
            // addPreferencesFromResource.
            arguments?.let {
                addPreferencesFromResource(it.getInt("res_id"))
            }
        }
    }

    fun setDivider(drawable: Drawable?) {
        mBaseFragment.setDivider(drawable)

    }

    fun setDividerHeight(height: Int) {
        mBaseFragment.setDividerHeight(height)
    }

    /**
     * Each call replaces mBaseFragment with a new fragment, so the accessors reach only the newest
     * one.
     */
    fun addPreferencesFromResource(preferenceResId: Int, containerId: Int) {
        mBaseFragment = InnerPreferenceFragment()
        // The fragment loads the resource in its own onCreate, once its preference manager exists.
        mBaseFragment.arguments = Bundle().apply { putInt("res_id", preferenceResId) }
        val man = supportFragmentManager
        val trans = man.m()
        trans.r(containerId, mBaseFragment).k()
    }

    fun getListView(): RecyclerView {
        return mBaseFragment.listView
    }

    fun getPreferenceScreen(): PreferenceScreen? {
        return mBaseFragment.preferenceScreen
    }

    fun findPreference(key: kotlin.String): Preference? {
        return mBaseFragment.findPreference(key)
    }
}
