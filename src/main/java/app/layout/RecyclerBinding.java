/*
 * Inflates the recycler screen and binds its header and recycler view into final fields. bind
 * checks the header before the recycler view, so a header lacking its toolbar fails inside
 * AppBarToolbarBinding.bind first. A missing header or recycler ID ends the lookup with an
 * exception naming that ID.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;


public final class RecyclerBinding {
  public final CoordinatorLayout rootView;

  public final AppBarToolbarBinding header;

  public final COUIRecyclerView recyclerView;

  public RecyclerBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarToolbarBinding header,
      @NonNull COUIRecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies no parent, so nothing is attached and the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws here, since the inflater itself was told not
      // to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_header = AppBarToolbarBinding.bind(header);

      id = R.id.recyclerView;
      COUIRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new RecyclerBinding((CoordinatorLayout) rootView, binding_header, recyclerView);
    }
    // Only reached through a break; id then holds the ID of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
