/*
 * Holds typed references to an app bar layout and its toolbar child, built by bind from a view
 * that is already inflated. The toolbar lookup must succeed or bind throws, so a returned binding
 * always has both references set.
 */
package app.layout;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;

public final class AppBarToolbarBinding {
  public final AppBarLayout rootView;

  public final COUIToolbar toolbar;

  public AppBarToolbarBinding(@NonNull AppBarLayout rootView, @NonNull COUIToolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The ID is stored before the lookup so that, after a break, the failure message names the
      // view that was missing.
      id = R.id.toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AppBarToolbarBinding((AppBarLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
