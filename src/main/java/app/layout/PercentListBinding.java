/*
 * Inflates the percent-width list screen and binds its header and list view. inflate creates the
 * layout and passes the root to bind. bind resolves the header first, wrapping it in an
 * AppBarToolbarBinding, then the list, and throws naming the first ID it cannot find.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.garberex.appcompat.grid.COUIPercentWidthListView;


public final class PercentListBinding {
  public final CoordinatorLayout rootView;

  public final AppBarToolbarBinding header;

  public final COUIPercentWidthListView listView;

  public PercentListBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarToolbarBinding header,
      @NonNull COUIPercentWidthListView listView) {
    this.rootView = rootView;
    this.header = header;
    this.listView = listView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PercentListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PercentListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only shapes layout params. With attachToParent
    // true, the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.percent_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PercentListBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, so a break leaves the missing view's ID for the message
    // after the block.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding runs before the list lookup, so a broken header layout fails inside
      // AppBarToolbarBinding.bind before this binding reports anything.
      AppBarToolbarBinding binding_header = AppBarToolbarBinding.bind(header);

      id = R.id.listView;
      COUIPercentWidthListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; another root type throws
      // ClassCastException instead of the missing-view error.
      return new PercentListBinding((CoordinatorLayout) rootView, binding_header, listView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
