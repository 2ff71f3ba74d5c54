/*
 * Shows a list preference's entries as a full-screen, activity-style dialog with a toolbar and a
 * single-choice list. onCreateDialog records the index of the stored value and builds an
 * AppCompatDialog whose content draws under a transparent status bar. It inflates the list layout
 * and pads the app bar by the status bar height. After layout, it adds an invisible header to the
 * list, as tall as the app bar plus a margin, so the first row starts below the bar. Tapping a row
 * stores its index, reports a positive click and dismisses; onDialogClosed then writes that
 * entry's value to the preference if its change listener accepts it. The toolbar arrow and the
 * home menu item dismiss without reporting a positive click.
 */
package com.heytap.nearx.uikit.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.log.NearLog;
import com.heytap.nearx.uikit.utils.NearDarkModeUtil;
import com.heytap.nearx.uikit.utils.NearDeviceUtil;
import com.heytap.nearx.uikit.widget.NearAppBarLayout;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.preference.NearActivityDialogPreference;

import compat.ContextCompat;

public class NearActivityDialogFragment extends ListPreferenceDialogFragmentCompat {
    /**
     * Bit cleared together with SYSTEM_UI_FLAG_LIGHT_STATUS_BAR when the dialog context is in
     * night mode.
     */
    private static final int SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010;

    /**
     * Index into the preference entries of the row to check and later save. It is set from the
     * stored value in onCreateDialog and overwritten on each row click. It is -1 when the stored
     * value matches no entry, and onDialogClosed skips saving whenever it is negative.
     */
    private int mColorClickedDialogEntryIndex;
    /**
     * Kept so the toolbar navigation listener can dismiss the same dialog that onCreateDialog
     * returned.
     */
    private AppCompatDialog mDialog;

    /**
     * The preference bound to ARG_KEY must be a NearActivityDialogPreference, or this cast throws
     * ClassCastException.
     */
    private NearActivityDialogPreference getListPreference() {
        return (NearActivityDialogPreference) getPreference();
    }

    /**
     * get the status bar height
     *
     * @param context
     * @return An integer value of the status bar high or -1
     */
    public static int getStatusBarHeight(Context context) {
        // Stays -1 when the platform has no status_bar_height dimension, or when reading it
        // throws.
        int result = -1;
        // getIdentifier returns 0 for an unknown name, hence the > 0 check below.
        int resourceId = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
            } catch (Exception e) {
                NearLog.e("NearActivityDialogFragment", "getStatusBarHeight(),error:" + e.toString());
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Creates a fragment for the preference with the given key.
     *
     * @param key the key of the preference
     * @return NearActivityDialogFragment instance
     */
    public static NearActivityDialogFragment newInstance(String key) {
        NearActivityDialogFragment dialogFragment = new NearActivityDialogFragment();
        // The key goes into the fragment arguments under ARG_KEY, where the base class looks up
        // the preference, so it survives fragment re-creation.
        Bundle args = new Bundle(1);
        args.putString(ARG_KEY, key);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Taken from the preference's current value so that row is checked when the list first
        // draws.
        mColorClickedDialogEntryIndex = getListPreference().findIndexOfValue(getListPreference().getValue());
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(),
                R.style.NXTheme_ColorSupport_ActivityDialog) {
            @Override
            public boolean onMenuItemSelected(int featureId, MenuItem item) {
                // The home item closes the dialog the same way as the toolbar arrow, without
                // choosing a row.
                if (item.getItemId() == android.R.id.home) {
                    dismiss();
                    return true;
                }
                return super.onMenuItemSelected(featureId, item);
            }
        };
        mDialog = dialog;
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            View decor = window.getDecorView();
            // Lets content draw under the status bar; the app bar top padding below makes room for
            // it.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(getResources().getColor(R.color.NX_color_dialog_fragment_navigation_bar_color));
            // Read after the fullscreen flag is set, so every branch below keeps
            // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.
            int ui = decor.getSystemUiVisibility();
            int sdkInt = NearDeviceUtil.getOsVersionCode();
            final boolean isLight = getResources().getBoolean(R.bool.NX_list_status_white_enabled);
            // Bar flags are applied only when NearDeviceUtil's OS version code is at least 6 or is
            // exactly 0.
            if (sdkInt >= 6 || sdkInt == 0) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // In night mode the light status bar and tint bits are cleared. Otherwise, when
                // NX_list_status_white_enabled is false, dark status bar icons are requested; when
                // it is true, only LAYOUT_STABLE is added.
                decor.setSystemUiVisibility(NearDarkModeUtil.isNightMode(dialog.getContext())
                        ? ui & ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT)
                        : (!isLight ? ui | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        : ui | View.SYSTEM_UI_FLAG_LAYOUT_STABLE));
            }
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View listViewContainer = layoutInflater.inflate(R.layout.nx_color_preference_listview, null);

        NearToolbar toolbar = (NearToolbar) listViewContainer.findViewById(R.id.toolbar);
        toolbar.setTitle(getListPreference().getDialogTitle());
        toolbar.setNavigationIcon(ContextCompat.getDrawable(toolbar.getContext(), R.drawable.nx_color_back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });


        final NearAppBarLayout nearAppbarLayout = (NearAppBarLayout) listViewContainer.findViewById(R.id.abl);
        int statusBarHeight = getStatusBarHeight(getContext());
        // The top padding equals the status bar height, so the toolbar sits below the bar the
        // content now draws under.
        nearAppbarLayout.setPadding(0, statusBarHeight, 0, 0);
        final ListView list = (ListView) listViewContainer.findViewById(R.id.nx_color_preference_listview);
        View mDividerLine = listViewContainer.findViewById(R.id.divider_line);
        boolean isImmersive = getResources().getBoolean(R.bool.NX_is_dialog_preference_immersive);
        if (isImmersive) {
            mDividerLine.setVisibility(View.GONE);
        }
        // Lets the list dispatch nested scroll events to its scrolling parent.
        ViewCompat.setNestedScrollingEnabled(list, true);

        // Posted so the app bar has been measured before the header height is computed. isAdded
        // skips this work if the fragment was detached in the meantime. Example: a 168px app bar
        // plus a 24px margin gives a 192px invisible header.
        nearAppbarLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    int interHeight = nearAppbarLayout.getMeasuredHeight();
                    int marginHeight = getResources().getDimensionPixelSize(R.dimen.NXsupport_preference_listview_margin_top);
                    int realHeight = interHeight + marginHeight;
                    View view = new View(nearAppbarLayout.getContext());
                    view.setVisibility(View.INVISIBLE);
                    view.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, realHeight));
                    list.addHeaderView(view);
                }
            }
        });
        list.setAdapter(new CheckedItemAdapter(getActivity(),
                R.layout.nx_color_preference_listview_item,
                R.id.checkedtextview, getListPreference().getEntries()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View result = super.getView(position, convertView, parent);
                // The adapter position excludes headers but setItemChecked takes a list position.
                // With one header, entry 2 is checked at list position 3.
                if (position == mColorClickedDialogEntryIndex) {
                    list.setItemChecked(list.getHeaderViewsCount() + position, true);
                }
                View mDivider = result.findViewById(R.id.coloritemdiver);
                int count = getCount();
                if (mDivider != null) {
                    // The last row gets no divider; every other row gets the default divider
                    // drawable.
                    if (count == 1 || position == count - 1) {
                        mDivider.setVisibility(View.GONE);
                    } else {
                        mDivider.setBackgroundResource(R.drawable.nx_color_divider_preference_default);
                    }
                }
                return result;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Converts back from a list position to an entry index: with one header, list
                // position 3 gives entry 2. A click on the header itself gives -1, which
                // onDialogClosed ignores.
                mColorClickedDialogEntryIndex = position - list.getHeaderViewsCount();

                // Redirect the click to the positive button.
                onClick(null, DialogInterface.BUTTON_POSITIVE);
                // Dismissing after the positive click is recorded lets the base class report a
                // positive result to onDialogClosed.
                dialog.dismiss();
            }
        });

        // Single choice mode makes setItemChecked keep exactly one row checked.
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        dialog.setContentView(listViewContainer);
        return dialog;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Nothing is saved once the fragment is detached, because the preference and resources are
        // reached through it.
        if (!isAdded()) {
            return;
        }
        NearActivityDialogPreference preference = getListPreference();
        if (positiveResult && mColorClickedDialogEntryIndex >= 0) {
            // Entry values are read at the same index as the displayed entries.
            String value = getListPreference().getEntryValues()[mColorClickedDialogEntryIndex].toString();
            // The change listener can veto; in that case the stored value stays unchanged.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }

    /**
     * An ArrayAdapter whose item id equals its position and whose ids are reported as stable, so
     * the list can track the checked item by id.
     */
    public static class CheckedItemAdapter extends ArrayAdapter<CharSequence> {
        /**
         * Constructor
         *
         * @param context            The current context.
         * @param resource           The resource ID for a layout file containing a TextView to use when
         *                           instantiating views.
         * @param textViewResourceId The id of the TextView within the layout resource to be populated
         * @param objects            The objects to represent in the ListView.
         */
        public CheckedItemAdapter(Context context, int resource, int textViewResourceId,
                                  CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

}
