/*
 * Inflates the web-content screen layout and collects its views into one object of final fields.
 * inflate loads the layout, attaches it if asked, then hands the root to bind. bind resolves each
 * required ID in a fixed order and hands the header and state areas to the smaller
 * AppBarToolbarBinding and LottieLinearBinding. Any missing ID ends the search at once with an
 * exception naming that ID, so a returned binding never holds a null view.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.R;

import com.airbnb.lottie.LottieAnimationView;
import com.garberex.appcompat.button.COUIButton;


public final class LottieWebBinding {
  public final CoordinatorLayout rootView;

  public final COUIButton actionButton;

  public final FrameLayout contentFrame;

  public final AppBarToolbarBinding header;

  public final LottieLinearBinding stateBinding;

  public final FrameLayout loadingFrame;

  public final LottieAnimationView animationView;

  public final NestedScrollView scrollView;

  public final ProgressBar progressBar;

  public final TextView titleView;

  public final FrameLayout webContainer;

  public final WebView webView;

  /**
   * Parameter order differs from the field declaration order, so direct callers must follow this
   * signature, not the field list.
   */
  public LottieWebBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarToolbarBinding header,
      @NonNull LottieLinearBinding stateBinding, @NonNull FrameLayout contentFrame,
      @NonNull ProgressBar progressBar, @NonNull LottieAnimationView animationView,
      @NonNull NestedScrollView scrollView, @NonNull TextView titleView,
      @NonNull FrameLayout loadingFrame, @NonNull COUIButton actionButton,
      @NonNull FrameLayout webContainer, @NonNull WebView webView) {
    this.rootView = rootView;
    this.header = header;
    this.stateBinding = stateBinding;
    this.contentFrame = contentFrame;
    this.progressBar = progressBar;
    this.animationView = animationView;
    this.scrollView = scrollView;
    this.titleView = titleView;
    this.loadingFrame = loadingFrame;
    this.actionButton = actionButton;
    this.webContainer = webContainer;
    this.webView = webView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieWebBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is not attached and gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LottieWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and attaching
    // is done by hand below. When attachToParent is true, parent must be non-null or addView
    // throws.
    View root = inflater.inflate(R.layout.lottie_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieWebBinding bind(@NonNull View rootView) {
    int id;
    // Each id assignment comes before its lookup, so a break leaves id holding the first missing
    // view's ID, and later IDs are never checked.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // A header that exists but lacks its toolbar makes AppBarToolbarBinding.bind throw its own
      // exception naming the toolbar ID, before any later view here is checked.
      AppBarToolbarBinding binding_header = AppBarToolbarBinding.bind(header);

      id = R.id.stateBinding;
      View stateBinding = ViewBindings.findChildViewById(rootView, id);
      if (stateBinding == null) {
        break missingId;
      }
      LottieLinearBinding binding_stateBinding = LottieLinearBinding.bind(stateBinding);

      id = R.id.contentFrame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.animationView;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.loadingFrame;
      FrameLayout loadingFrame = ViewBindings.findChildViewById(rootView, id);
      if (loadingFrame == null) {
        break missingId;
      }

      id = R.id.actionButton;
      COUIButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.webContainer;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a CoordinatorLayout; any other root type fails
      // here with a ClassCastException rather than the missing-ID error.
      return new LottieWebBinding((CoordinatorLayout) rootView, binding_header,
          binding_stateBinding, contentFrame, progressBar, animationView, scrollView, titleView,
          loadingFrame, actionButton, webContainer, webView);
    }
    // Reached only through a break; id is resolved to its full resource name so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
