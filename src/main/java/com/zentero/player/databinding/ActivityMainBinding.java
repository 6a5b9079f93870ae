/*
 * Ties the activity_main layout to typed references: the RotateLayout root, a TextView and a
 * fragment container. inflate builds the view tree and hands it to bind, which looks up each child
 * by id and fails with the missing view's resource name.
 */
package com.zentero.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;
import com.zentero.player.common.RotateLayout;

public final class ActivityMainBinding implements ViewBinding {
  private final RotateLayout rootView;

  public final TextView appModeTv;

  public final FragmentContainerView fragmentContainerView;

  /**
   * Same object as rootView, since bind casts the one root view for both fields.
   */
  public final RotateLayout rootLayout;

  private ActivityMainBinding(RotateLayout rootView, TextView appModeTv,
      FragmentContainerView fragmentContainerView, RotateLayout rootLayout) {
    this.rootView = rootView;
    this.appModeTv = appModeTv;
    this.fragmentContainerView = fragmentContainerView;
    this.rootLayout = rootLayout;
  }

  @Override
  public RotateLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the view afterwards, so the parent only supplies layout
   * parameters; attachToParent true with a null parent throws NullPointerException at addView.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.appModeTv;
      TextView appModeTv = ViewBindings.findChildViewById(rootView, id);
      if (appModeTv == null) {
        break missingId;
      }

      id = R.id.fragmentContainerView;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      // The root must itself be a RotateLayout; any other root type throws ClassCastException
      // here.
      RotateLayout rootLayout = (RotateLayout) rootView;

      return new ActivityMainBinding((RotateLayout) rootView, appModeTv, fragmentContainerView,
          rootLayout);
    }
    // Reached only by a break, with id naming the lookup that failed; e.g. a layout without the
    // container breaks with id set to R.id.fragmentContainerView, and the message shows that full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
