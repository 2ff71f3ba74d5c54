/*
 * Inflates the web layout and binds the root plus twelve child views, each typed by class, into
 * final fields. inflate loads the layout and passes the root to bind. bind looks up each child by
 * ID in a fixed order and throws on the first one missing, so a returned binding holds no null
 * view. No nested bindings are built, and only the three-argument inflate exists, so callers must
 * always pass a parent argument, which may be null.
 */
package app.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class WebBinding {
  public final LinearLayout rootView;

  public final LinearLayout bodyLayout;

  public final LinearLayout contentLayout;

  public final View divider;

  public final RelativeLayout footerLayout;

  public final RelativeLayout headerLayout;

  public final ImageView leftIcon;

  public final TextView messageView;

  public final ImageView rightIcon;

  public final NestedScrollView contentScrollView;

  public final TextView subtitleView;

  public final TextView headlineView;

  public final WebView contentWebView;

  /**
   * Parameters follow the lookup order in bind rather than the field declaration order, so a
   * direct caller must match this signature.
   */
  public WebBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bodyLayout,
      @NonNull WebView contentWebView, @NonNull RelativeLayout headerLayout,
      @NonNull ImageView leftIcon, @NonNull ImageView rightIcon,
      @NonNull NestedScrollView contentScrollView, @NonNull LinearLayout contentLayout,
      @NonNull TextView messageView, @NonNull RelativeLayout footerLayout,
      @NonNull TextView subtitleView, @NonNull TextView headlineView, @NonNull View divider) {
    this.rootView = rootView;
    this.bodyLayout = bodyLayout;
    this.contentWebView = contentWebView;
    this.headerLayout = headerLayout;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.contentScrollView = contentScrollView;
    this.contentLayout = contentLayout;
    this.messageView = messageView;
    this.footerLayout = footerLayout;
    this.subtitleView = subtitleView;
    this.headlineView = headlineView;
    this.divider = divider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root without attaching it; a
    // null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each lookup means a break leaves it naming the first absent view. For
    // instance, if headerLayout is missing, leftIcon and the later IDs are never searched.
    missingId: {
      id = R.id.bodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.contentWebView;
      WebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.leftIcon;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.rightIcon;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.contentScrollView;
      NestedScrollView contentScrollView = ViewBindings.findChildViewById(rootView, id);
      if (contentScrollView == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.headlineView;
      TextView headlineView = ViewBindings.findChildViewById(rootView, id);
      if (headlineView == null) {
        break missingId;
      }

      id = R.id.divider;
      // Looked up as a plain View, so any widget class with this ID passes the check.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires a LinearLayout at the top of the layout; another root type throws
      // ClassCastException, not the missing-view error.
      return new WebBinding((LinearLayout) rootView, bodyLayout, contentWebView, headerLayout,
          leftIcon, rightIcon, contentScrollView, contentLayout, messageView, footerLayout,
          subtitleView, headlineView, divider);
    }
    // Reached only through a break; getResourceName expands the stored int ID into its resource
    // name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
