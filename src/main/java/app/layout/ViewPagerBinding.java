/*
 * Inflates the pager screen and binds its header, state area and ViewPager2 into final fields.
 * bind resolves the header and state views first, wrapping each in its own smaller binding, then
 * the pager, and throws naming the first missing ID. The rootView and coordinatorLayout fields
 * refer to the same view object, so a change made through either one shows in the other.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import app.R;

public final class ViewPagerBinding {
  public final CoordinatorLayout rootView;

  public final CoordinatorLayout coordinatorLayout;

  public final AppBarToolbarBinding header;

  public final LottieLinearBinding stateBinding;

  public final ViewPager2 viewPager;

  /**
   * Constructor order differs from the field order: the coordinator layout comes after the two
   * nested bindings.
   */
  public ViewPagerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarToolbarBinding header, @NonNull LottieLinearBinding stateBinding,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.header = header;
    this.stateBinding = stateBinding;
    this.coordinatorLayout = coordinatorLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params and attaching is done by hand, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_header = AppBarToolbarBinding.bind(header);

      id = R.id.stateBinding;
      View stateBinding = ViewBindings.findChildViewById(rootView, id);
      if (stateBinding == null) {
        break missingId;
      }
      // A state view that is found but lacks its animation child throws inside
      // LottieLinearBinding.bind with that child's ID, not the state view's.
      LottieLinearBinding binding_stateBinding = LottieLinearBinding.bind(stateBinding);

      // The root view doubles as the coordinator layout.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ViewPagerBinding(coordinatorLayout, binding_header, binding_stateBinding,
          coordinatorLayout, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
