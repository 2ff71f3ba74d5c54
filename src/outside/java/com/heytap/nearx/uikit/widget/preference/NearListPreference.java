/*
 * Extends the androidx ListPreference so its row can also show a jump mark image, up to three
 * status texts and an assignment text, and can hold an array of per-entry summaries. The
 * constructor reads the image and texts from two styleable sets with default style arguments of 0,
 * while the superclass gets R.attr.NearListPreferenceStyle. onBindViewHolder copies the current
 * values into whichever matching views the row layout contains and hides those with no value. The
 * image, text and assignment setters call notifyChanged only on a real change, while setSummaries
 * just stores the array.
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

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;

public class NearListPreference extends ListPreference {
    Drawable mJumpRes;
    CharSequence mStatusText1;
    CharSequence mStatusText2;
    CharSequence mStatusText3;
    Context mContext;
    TextView mSummaryView;
  private  CharSequence mAssignment;
  /**
   * The array is stored as passed, with no copy, so changes the caller makes to it later show up
   * in getSummaries. Nothing in onBindViewHolder reads it.
   */
  CharSequence[] mSummaries;

    public NearListPreference(Context context) {
        this(context, null);
    }

    public NearListPreference(Context context, AttributeSet attrs) {
        super(context, attrs,R.attr.NearListPreferenceStyle);

        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.NXColorJumpPreference, 0, 0);
        // Read with TypedArray.getDrawable directly, so when the attribute is missing the value is
        // null and the jump view is hidden at bind.
        mJumpRes = a.getDrawable(R.styleable.NXColorJumpPreference_nxJumpMark);
        mStatusText1 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1);
        mStatusText2 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2);
        mStatusText3 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3);
        a.recycle();

      // The first TypedArray was recycled just above, before this second set is obtained into the
      // same variable.
      a = context.obtainStyledAttributes(attrs,
          R.styleable.NXColorPreference , 0, 0);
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

  public CharSequence[] getSummaries() {
    return mSummaries;
  }

  /**
   * Each view is looked up by id and skipped when the row layout lacks it. A present view has its
   * visibility set in both branches, so a row that showed a value earlier is hidden when this
   * preference has none.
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
            // TextUtils.isEmpty treats null and "" alike, so setStatusText1("") hides this view
            // just as null does.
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
        // An assignment of "" hides the view in the same way as null.
        if (!TextUtils.isEmpty(mAssignment)) {
          mAssignmentView.setText(mAssignment);
          mAssignmentView.setVisibility(View.VISIBLE);
        } else {
          mAssignmentView.setVisibility(View.GONE);
        }
      }
    }

  public void setAssignment(CharSequence assignment) {
    // TextUtils.equals accepts null on either side and compares contents, so setting "A" twice
    // notifies only once.
    if (!TextUtils.equals(mAssignment, assignment)) {
      mAssignment = assignment;
      notifyChanged();
    }
  }

  public void setJump(Drawable jump) {
        // Compared by reference, so a new Drawable instance loaded from the same resource still
        // counts as a change.
        if (mJumpRes != jump) {
            mJumpRes = jump;
            notifyChanged();
        }
    }

    public void setStatusText1(CharSequence summary) {
        // A null argument counts as a change only when a value is stored; a non-null one is
        // compared with its own equals. Example: null after "On" stores null and notifies, while a
        // second null does nothing.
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

  public void setSummaries(CharSequence[] summaries) {
    // There is no notifyChanged here, so a visible row is not rebound when the summaries change.
    mSummaries = summaries;
  }

  public void setJump(int resId) {
        // Uses Resources.getDrawable(int) without a theme, then goes through setJump(Drawable) for
        // the change check. An unknown resId throws Resources.NotFoundException.
        setJump(mContext.getResources().getDrawable(resId));
  }
}
