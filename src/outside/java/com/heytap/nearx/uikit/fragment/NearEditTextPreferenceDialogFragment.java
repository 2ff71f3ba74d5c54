/*
 * Edits a text preference inside a bottom sheet dialog whose toolbar, with a centered title,
 * carries cancel and save menu items instead of dialog buttons. Save reports a positive click and
 * cancel a negative one to the base class, and each then dismisses the sheet. A text watcher
 * enables save only while the field is non-empty. onResume focuses the field and asks for the soft
 * keyboard.
 */
package com.heytap.nearx.uikit.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;

public class NearEditTextPreferenceDialogFragment extends EditTextPreferenceDialogFragmentCompat {

    /**
     * Set in onCreateDialog and used by onResume; it is still null if onResume runs before a
     * dialog exists, hence the guard there.
     */
    private NearEditText mEditText;

    public static NearEditTextPreferenceDialogFragment newInstance(String key) {

        final NearEditTextPreferenceDialogFragment fragment =
                new NearEditTextPreferenceDialogFragment();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        final NearBottomSheetDialog mColorBottomSheetDialog = new NearBottomSheetDialog(getActivity(), R.style.NXDefaultBottomSheetDialog);
        // The view comes from the base class's dialog layout. It must contain a NearEditText with
        // id android.R.id.edit and a NearToolbar with id normal_bottom_sheet_toolbar.
        View normal_bottom_sheet_custom_view = onCreateDialogView(activity);
        mEditText = (NearEditText) normal_bottom_sheet_custom_view.findViewById(android.R.id.edit);
        NearToolbar toolbar = normal_bottom_sheet_custom_view.findViewById(R.id.normal_bottom_sheet_toolbar);
        toolbar.setTitle(getPreference().getDialogTitle());
        toolbar.setIsTitleCenterStyle(true);
        toolbar.inflateMenu(R.menu.edit_text_preference_dialog_menu);
        MenuItem cancelItem = toolbar.getMenu().findItem(R.id.menu_cancel);
        final MenuItem saveItem = toolbar.getMenu().findItem(R.id.menu_save);
        cancelItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // The click is reported before dismissing so the base class knows which button
                // closed the sheet when it handles dismissal.
                onClick(mColorBottomSheetDialog, DialogInterface.BUTTON_NEGATIVE);
                mColorBottomSheetDialog.dismiss();
                return true;
            }
        });
        saveItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                onClick(mColorBottomSheetDialog, DialogInterface.BUTTON_POSITIVE);
                mColorBottomSheetDialog.dismiss();
                return true;
            }
        });
        // Registered before onBindDialogView fills in the stored text, so that text already sets
        // the save item's state.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field disables save, so blank text can't be submitted from the toolbar.
                saveItem.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        // Binds the preference's current text into the field before the view becomes the sheet's
        // content.
        onBindDialogView(normal_bottom_sheet_custom_view);

        mColorBottomSheetDialog.setContentView(normal_bottom_sheet_custom_view);
        return mColorBottomSheetDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mEditText) {
            mEditText.setFocusable(true);
            mEditText.requestFocus();
            if (null != getDialog()) {
                // Forces the soft keyboard open each time the fragment resumes with a dialog
                // showing.
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }
}
