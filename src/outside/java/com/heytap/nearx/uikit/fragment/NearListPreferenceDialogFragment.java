/*
 * Shows a list preference in a NearListBottomSheetDialog built from the dialog title and per-entry
 * summaries. On first creation, onCreate copies the dialog texts, summaries and icon from the
 * preference; an icon that isn't a bitmap is rendered into one. On re-creation it reads those
 * fields from the saved state instead. onCreateDialog seeds the builder with the title and
 * summaries, hands it to the base class's onPrepareDialogBuilder and returns the built sheet.
 */
package com.heytap.nearx.uikit.fragment;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreferenceDialogFragmentCompat;

import com.heytap.nearx.uikit.widget.panel.NearListBottomSheetDialog;
import com.heytap.nearx.uikit.widget.preference.NearListPreference;

public class NearListPreferenceDialogFragment extends ListPreferenceDialogFragmentCompat {

    private static final String SAVE_STATE_SUMMARIES =
            "PreferenceDialogFragment.summaries";

    private static final String SAVE_STATE_TITLE =
            "PreferenceDialogFragment.title";

    private static final String SAVE_STATE_POSITIVE_TEXT =
            "PreferenceDialogFragment.positiveText";

    private static final String SAVE_STATE_NEGATIVE_TEXT =
            "PreferenceDialogFragment.negativeText";

    private static final String SAVE_STATE_MESSAGE =
            "PreferenceDialogFragment.message";

    private static final String SAVE_STATE_ICON =
            "PreferenceDialogFragment.icon";

    /**
     * Assigned only on first creation; after re-creation from saved state it stays null.
     */
    private NearListPreference mPreference;

    private CharSequence mDialogTitle;

    private CharSequence mPositiveButtonText;

    private CharSequence mNegativeButtonText;

    private CharSequence mDialogMessage;

    /**
     * Per-entry summary texts passed to the sheet; the only field this class itself writes to
     * saved state.
     */
    private CharSequence[] mSummaries;

    /**
     * Kept as a bitmap so it can be restored from a Bitmap parcelable under SAVE_STATE_ICON.
     */
    private BitmapDrawable mDialogIcon;

    public static NearListPreferenceDialogFragment newInstance(String key) {
        NearListPreferenceDialogFragment fragment =
                new NearListPreferenceDialogFragment();
        Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            mPreference = (NearListPreference) getPreference();
            mDialogTitle = mPreference.getDialogTitle();
            mPositiveButtonText = mPreference.getPositiveButtonText();
            mNegativeButtonText = mPreference.getNegativeButtonText();
            mDialogMessage = mPreference.getDialogMessage();
            mSummaries = mPreference.getSummaries();
            Drawable icon = mPreference.getDialogIcon();
            // A non-bitmap drawable is drawn into an ARGB_8888 bitmap of its intrinsic size; for
            // example, a 48x48 vector becomes a 48x48 bitmap.
            if (icon != null && !(icon instanceof BitmapDrawable)) {
                Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(),
                        icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
                mDialogIcon = new BitmapDrawable(getResources(), bitmap);
            } else {
                // A null icon or an existing BitmapDrawable is kept as is.
                mDialogIcon = (BitmapDrawable) icon;
            }
        } else {
            // Title, button texts, message and icon are read under these keys, but this class's
            // onSaveInstanceState writes only the summaries.
            mDialogTitle = savedInstanceState.getCharSequence(SAVE_STATE_TITLE);
            mPositiveButtonText = savedInstanceState.getCharSequence(SAVE_STATE_POSITIVE_TEXT);
            mNegativeButtonText = savedInstanceState.getCharSequence(SAVE_STATE_NEGATIVE_TEXT);
            mDialogMessage = savedInstanceState.getCharSequence(SAVE_STATE_MESSAGE);
            mSummaries = savedInstanceState.getCharSequenceArray(SAVE_STATE_SUMMARIES);
            Bitmap bitmap = savedInstanceState.getParcelable(SAVE_STATE_ICON);
            // With no saved bitmap, mDialogIcon stays null.
            if (bitmap != null) {
                mDialogIcon = new BitmapDrawable(getResources(), bitmap);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        final NearListBottomSheetDialog.Builder builder = new NearListBottomSheetDialog.Builder(activity).setTitle(mDialogTitle).setSummaries(mSummaries);
        // The base class fills the builder through this call before the sheet is created.
        onPrepareDialogBuilder(builder);
        // Builds the sheet; the dialog returned below is then taken from getBottomSheetDialog.
        builder.createDialog();

        return builder.getBottomSheetDialog();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null summaries array is simply not written, so the restore in onCreate reads null
        // again.
        if (null != mSummaries) {
            outState.putCharSequenceArray(SAVE_STATE_SUMMARIES, mSummaries);
        }
    }
}
