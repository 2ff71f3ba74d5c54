/*
 * Extends the androidx EditTextPreference so that, besides the text-entry dialog it inherits, its
 * row can show a jump mark image, up to three status texts and an assignment text. The constructor
 * loads these, plus a divider flag and divider drawable, from two styleable sets. The setters
 * replace a value and call notifyChanged only when it really changes. onBindViewHolder then copies
 * the current values into whichever matching views the row layout contains, hiding each view whose
 * value is null or empty.
 */
package com.heytap.nearx.uikit.widget.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.NearDrawableUtil;

public class NearEditTextPreference extends EditTextPreference {

  private Drawable mJumpRes;
  private CharSequence mStatusText1;
  private CharSequence mStatusText2;
  private CharSequence mStatusText3;
  private Context mContext;
  /**
   * Starts as true and keeps that value unless the nxShowDivider attribute or setShowDivider says
   * otherwise.
   */
  private boolean mShowDivider = true;
  private Drawable mDividerDrawable;
  private CharSequence mAssignment;

  public NearEditTextPreference(Context context) {
    this(context, null);
  }

  public NearEditTextPreference(Context context, AttributeSet attrs) {
    // The superclass gets R.attr.NearEditTextPreferenceStyle as its default style, while both
    // attribute reads below pass 0 for their default style arguments.
    super(context, attrs, R.attr.NearEditTextPreferenceStyle);

    mContext = context;
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.NXColorJumpPreference, 0, 0);

    mJumpRes = NearDrawableUtil.getCompatDrawable(context, a, R.styleable.NXColorJumpPreference_nxJumpMark);
    mStatusText1 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1);
    mStatusText2 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2);
    mStatusText3 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3);
    // Each TypedArray is recycled before the variable is reused for the second styleable set.
    a.recycle();

    a = context.obtainStyledAttributes(attrs,
        R.styleable.NXColorPreference, 0, 0);
    mShowDivider = a.getBoolean(R.styleable.NXColorPreference_nxShowDivider, mShowDivider);
    mDividerDrawable = a.getDrawable(R.styleable.NXColorPreference_nxDividerDrawable);
    mAssignment = a.getText(R.styleable.NXColorPreference_nxAssignment);
    a.recycle();
  }

  public CharSequence getAssignment() {
    return mAssignment;
  }

  public Drawable getJump() {
    return mJumpRes;
  }

  public CharSequence getStatusText1() {
    return mStatusText1;
  }

  public CharSequence getStatusText2() {
    return mStatusText2;
  }

  public CharSequence getStatusText3() {
    return mStatusText3;
  }

  /**
   * Each view is looked up by id and may be absent from the row layout, in which case it is
   * skipped. A present view gets its visibility set in both branches, so a row that earlier showed
   * a value is hidden when this preference has none.
   */
  @Override public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    final ImageView jumpImageView =
        (ImageView) holder.findViewById(R.id.nx_color_preference_widget_jump);
    if (jumpImageView != null) {
      if (mJumpRes != null) {
        jumpImageView.setImageDrawable(mJumpRes);
        jumpImageView.setVisibility(View.VISIBLE);
      } else {
        jumpImageView.setVisibility(View.GONE);
      }
    }
    TextView mStatusText1View = (TextView) holder.findViewById(R.id.color_statusText1);
    if (mStatusText1View != null) {
      CharSequence mStatusText1 = this.mStatusText1;
      // TextUtils.isEmpty treats null and "" alike, so setStatusText1("") hides this view just as
      // null does.
      if (!TextUtils.isEmpty(mStatusText1)) {
        mStatusText1View.setText(mStatusText1);
        mStatusText1View.setVisibility(View.VISIBLE);
      } else {
        mStatusText1View.setVisibility(View.GONE);
      }
    }

    TextView mStatusText2View = (TextView) holder.findViewById(R.id.color_statusText2);
    if (mStatusText2View != null) {
      CharSequence mStatusText2 = this.mStatusText2;
      if (!TextUtils.isEmpty(mStatusText2)) {
        mStatusText2View.setText(mStatusText2);
        mStatusText2View.setVisibility(View.VISIBLE);
      } else {
        mStatusText2View.setVisibility(View.GONE);
      }
    }

    TextView mStatusText3View = (TextView) holder.findViewById(R.id.color_statusText3);
    if (mStatusText3View != null) {
      CharSequence mStatusText3 = this.mStatusText3;
      if (!TextUtils.isEmpty(mStatusText3)) {
        mStatusText3View.setText(mStatusText3);
        mStatusText3View.setVisibility(View.VISIBLE);
      } else {
        mStatusText3View.setVisibility(View.GONE);
      }
    }

    TextView mAssignmentView = (TextView) holder.findViewById(R.id.assignment);
    if (mAssignmentView != null) {
      CharSequence mAssignment = this.getAssignment();
      if (!TextUtils.isEmpty(mAssignment)) {
        mAssignmentView.setText(mAssignment);
        mAssignmentView.setVisibility(View.VISIBLE);
      } else {
        mAssignmentView.setVisibility(View.GONE);
      }
    }
  }

  public void setAssignment(CharSequence assignment) {
    // TextUtils.equals accepts null on either side and compares contents, so calling
    // setAssignment("A") twice notifies only once.
    if (!TextUtils.equals(mAssignment, assignment)) {
      mAssignment = assignment;
      notifyChanged();
    }
  }

  public void setDividerDrawable(Drawable drawable) {
    // A null drawable is ignored instead of clearing the stored one, so this method cannot remove
    // a divider drawable once set.
    if (drawable != null) {
      mDividerDrawable = drawable;
      notifyChanged();
    }
  }

  public void setJump(Drawable jump) {
    // Compared by reference, so a new Drawable instance loaded from the same resource still counts
    // as a change and triggers a rebind.
    if (mJumpRes != jump) {
      mJumpRes = jump;
      notifyChanged();
    }
  }

  public void setShowDivider(boolean showDivider) {
    if (mShowDivider != showDivider) {
      mShowDivider = showDivider;
      notifyChanged();
    }
  }

  public void setStatusText1(CharSequence summary) {
    // A null argument counts as a change only when a value is stored; a non-null one is compared
    // with its own equals. Example: setStatusText1(null) after "On" stores null and notifies,
    // while a second setStatusText1(null) does nothing.
    if ((summary == null && mStatusText1 != null) || (summary != null && !summary.equals(
        mStatusText1))) {
      mStatusText1 = summary;
      notifyChanged();
    }
  }

  public void setStatusText2(CharSequence summary) {
    if ((summary == null && mStatusText2 != null) || (summary != null && !summary.equals(
        mStatusText2))) {
      mStatusText2 = summary;
      notifyChanged();
    }
  }

  public void setStatusText3(CharSequence summary) {
    if ((summary == null && mStatusText3 != null) || (summary != null && !summary.equals(
        mStatusText3))) {
      mStatusText3 = summary;
      notifyChanged();
    }
  }

  public void setJump(int resId) {
    // Loads through the context kept by the constructor, then goes through setJump(Drawable) for
    // the change check. An unknown resId makes getDrawable throw Resources.NotFoundException.
    setJump(mContext.getResources()
        .getDrawable(resId));
  }
}
