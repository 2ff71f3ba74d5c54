/*
 * Shows a multi-select list preference in a NearListBottomSheetDialog built from the dialog title
 * and summaries. Optional left and right buttons use the preference's negative and positive texts.
 * A menu listener handles cancel and save items. Every path reports the matching button to the
 * base class's onClick and then dismisses the sheet, so the base class can decide whether to apply
 * the selection.
 */
package com.heytap.nearx.uikit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.MultiSelectListPreferenceDialogFragmentCompat;

import com.heytap.nearx.uikit.widget.panel.NearListBottomSheetDialog;
import com.heytap.nearx.uikit.widget.preference.NearMultiSelectListPreference;

public class NearMultiSelectListPreferenceDialogFragment extends MultiSelectListPreferenceDialogFragmentCompat {

    /**
     * Per-entry summary texts handed to the sheet builder.
     */
    private CharSequence[] mSummaries;
    private CharSequence mDialogTitle;
    /**
     * Positive-button text from the preference, shown on the right button.
     */
    private CharSequence mRightText;
    /**
     * Negative-button text from the preference, shown on the left button.
     */
    private CharSequence mLeftText;

    public static NearMultiSelectListPreferenceDialogFragment newInstance(String key) {
        NearMultiSelectListPreferenceDialogFragment fragment =
                new NearMultiSelectListPreferenceDialogFragment();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the preference on every onCreate, including re-creation, since nothing here is
        // kept in saved state.
        NearMultiSelectListPreference preference = (NearMultiSelectListPreference) getPreference();
        mDialogTitle = preference.getDialogTitle();
        mSummaries = preference.getSummaries();
        mLeftText = preference.getNegativeButtonText();
        mRightText = preference.getPositiveButtonText();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        final NearListBottomSheetDialog.Builder builder = new NearListBottomSheetDialog.Builder(activity).setTitle(mDialogTitle).setSummaries(mSummaries);
        // The base class adds the entries and their checked states through this call.
        onPrepareDialogBuilder(builder);

        // The left button is added only when the negative text is non-empty; the same rule applies
        // to the right button below.
        if (!TextUtils.isEmpty(mLeftText)) {
            builder.setLeftButton(mLeftText.toString(), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The sheet is looked up when the button is clicked, and nothing happens if
                    // the builder has none.
                    if (null != builder.getBottomSheetDialog()) {
                        NearMultiSelectListPreferenceDialogFragment.this.onClick(builder.getBottomSheetDialog(), DialogInterface.BUTTON_NEGATIVE);
                        builder.getBottomSheetDialog().dismiss();
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(mRightText)) {
            builder.setRightButton(mRightText.toString(), new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (null != builder.getBottomSheetDialog()) {
                        NearMultiSelectListPreferenceDialogFragment.this.onClick(builder.getBottomSheetDialog(), DialogInterface.BUTTON_POSITIVE);
                        builder.getBottomSheetDialog().dismiss();
                    }
                }
            });
        }

        // The sheet must exist before the menu listener is set, because the listener dismisses
        // this instance.
        final NearListBottomSheetDialog dialog = builder.createDialog();
        builder.setMenuItemClickListener(new NearListBottomSheetDialog.OnMenuItemClickListener() {
            @Override
            public void onCancelItemClick() {
                // Cancel reports a negative click first, so the base class treats the dismissal as
                // a non-positive result.
                NearMultiSelectListPreferenceDialogFragment.this.onClick(builder.getBottomSheetDialog(), DialogInterface.BUTTON_NEGATIVE);
                dialog.dismiss();
            }

            @Override
            public void onSaveItemClick() {
                // Save reports a positive click before dismissing, so the base class treats the
                // dismissal as a positive result.
                NearMultiSelectListPreferenceDialogFragment.this.onClick(builder.getBottomSheetDialog(), DialogInterface.BUTTON_POSITIVE);
                dialog.dismiss();
            }
        });
        return builder.getBottomSheetDialog();
    }
}
