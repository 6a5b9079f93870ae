/*
 * Binds a success snackbar view whose ConstraintLayout root holds one required progress bar; bind
 * is the only factory, so the caller supplies the inflated view.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;

public final class CustomSuccessSnackbarBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ProgressBar bottomProgress;

  private CustomSuccessSnackbarBinding(ConstraintLayout rootView, ProgressBar bottomProgress) {
    this.rootView = rootView;
    this.bottomProgress = bottomProgress;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CustomSuccessSnackbarBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // With one lookup the block has a single exit: a missing bottomProgress breaks, and every
    // other path returns.
    missingId: {
      id = R.id.bottomProgress;
      ProgressBar bottomProgress = ViewBindings.findChildViewById(rootView, id);
      if (bottomProgress == null) {
        break missingId;
      }

      // The root type differs from the other snackbars' CardView, so passing one of their views
      // would throw ClassCastException at this cast.
      return new CustomSuccessSnackbarBinding((ConstraintLayout) rootView, bottomProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
