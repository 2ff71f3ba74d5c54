/*
 * Adds to NearPreference a jump mark image, up to three status texts, and a click style that can
 * change whether the row's root layout is clickable. The four constructors funnel into the last
 * one, which reads these values from the NXColorJumpPreference styleable using the default style
 * attribute. onBindViewHolder copies the stored values into whichever matching views the row
 * layout contains and hides status views whose text is empty. The image and text setters call
 * notifyChanged only on a real change; setClickStyle does not.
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

import androidx.preference.PreferenceViewHolder;

import com.heytap.nearx.uikit.R;
import com.heytap.nearx.uikit.utils.NearDrawableUtil;

public class NearJumpPreference extends NearPreference {

  /**
   * These are the values accepted by setClickStyle and the nxClickStyle attribute;
   * onBindViewHolder acts only on 1 and 2.
   */
  public static final int NORMAL = 0;
  public static final int FORCE_CLICK = 1;
  public static final int FORCE_UNCLICK = 2;

  boolean mHasBorder;
  Drawable mJumpRes;
  CharSequence mStatusText1;
  CharSequence mStatusText2;
  CharSequence mStatusText3;
  Context mContext;
  TextView mSummaryView;
  private int mClickStyle = NORMAL;

  public NearJumpPreference(Context context) {
    this(context, null);
  }

  public NearJumpPreference(Context context, AttributeSet attrs) {
    // Supplies nxJumpPreferenceStyle as the default style attribute, which the attribute read in
    // the last constructor also uses.
    this(context, attrs, R.attr.nxJumpPreferenceStyle);
  }

  public NearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public NearJumpPreference(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.NXColorJumpPreference, defStyleAttr, 0);
    mJumpRes = NearDrawableUtil.getCompatDrawable(context, a, R.styleable.NXColorJumpPreference_nxJumpMark);

    mStatusText1 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus1);
    mStatusText2 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus2);
    mStatusText3 = a.getText(R.styleable.NXColorJumpPreference_nxJumpStatus3);
    // When the attribute is missing, the style falls back to NORMAL (0).
    mClickStyle = a.getInt(R.styleable.NXColorJumpPreference_nxClickStyle, NORMAL);
    a.recycle();
  }

  public int getClickStyle() {
    return mClickStyle;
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

  @Override public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    final ImageView jumpImageView =
        (ImageView) holder.findViewById(R.id.nx_color_preference_widget_jump);
    if (jumpImageView != null) {
      // The default next arrow is set first and then replaced by mJumpRes when one exists. When
      // mJumpRes is null, the view is hidden regardless.
      Drawable mDefaultJump =
          NearDrawableUtil.getCompatDrawable(getContext(), R.drawable.nx_color_btn_next);
      if (mDefaultJump != null) {
        jumpImageView.setImageDrawable(mDefaultJump);
      }
      if (mJumpRes != null) {
        jumpImageView.setImageDrawable(mJumpRes);
        jumpImageView.setVisibility(View.VISIBLE);
      } else {
        jumpImageView.setVisibility(View.GONE);
      }
    }
    View layout = holder.findViewById(R.id.nx_theme1_preference);
    if (layout != null) {
      // FORCE_CLICK (1) sets the layout not clickable, and FORCE_UNCLICK (2) sets it clickable.
      // NORMAL, or any other value, leaves the layout's current clickable state unchanged.
      switch (mClickStyle) {
        case FORCE_CLICK:
          layout.setClickable(false);
          break;
        case FORCE_UNCLICK:
          layout.setClickable(true);
          break;
      }
    }
    TextView mStatusText1View = (TextView) holder.findViewById(R.id.color_statusText1);
    if (mStatusText1View != null) {
      CharSequence mStatusText1 = this.mStatusText1;
      // TextUtils.isEmpty treats null and "" alike, so an empty status text hides its view.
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
  }

  public void setClickStyle(int clickStyle) {
    // Because notifyChanged is not called, the new style reaches the layout only at the next bind
    // caused by something else.
    mClickStyle = clickStyle;
  }

  public void setJump(Drawable jump) {
    // Compared by reference, so a new Drawable instance for the same resource still counts as a
    // change.
    if (mJumpRes != jump) {
      mJumpRes = jump;
      notifyChanged();
    }
  }

  public void setStatusText1(CharSequence summary) {
    // A null argument counts as a change only when a value is stored; a non-null one is compared
    // with its own equals. Example: null after "On" stores null and notifies, while a repeated
    // null does nothing.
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
    // Loads through NearDrawableUtil with the constructor's context, then goes through
    // setJump(Drawable) for the change check.
    setJump(NearDrawableUtil.getCompatDrawable(mContext, resId));
  }
}
