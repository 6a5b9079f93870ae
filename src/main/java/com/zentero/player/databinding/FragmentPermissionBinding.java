/*
 * Binds a ConstraintLayout-rooted layout to its logo image, permission info text and progress bar.
 * bind finds the three children in that order and stops at the first one absent. Only when all
 * three are found does it cast the root to ConstraintLayout and build the binding through the
 * private constructor.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;

public final class FragmentPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoIconIv;

  @NonNull
  public final TextView permissionInfoTv;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView logoIconIv, @NonNull TextView permissionInfoTv,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.logoIconIv = logoIconIv;
    this.permissionInfoTv = permissionInfoTv;
    this.progressBar = progressBar;
  }

  /**
   * Returns a ConstraintLayout rather than a plain View, so callers can use it as that type
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPermissionBinding bind(@NonNull View rootView) {
    // Look up each child view; the first missing one is reported by its ID.
    int id;
    // findChildViewById searches only beneath the root, so a root that is not a ViewGroup makes
    // the first lookup null and ends in the error path. id keeps the last ID tried, which is the
    // missing one if a break occurs.
    missingId: {
      id = R.id.logoIconIv;
      ImageView logoIconIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIconIv == null) {
        break missingId;
      }

      id = R.id.permissionInfoTv;
      TextView permissionInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (permissionInfoTv == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      return new FragmentPermissionBinding((ConstraintLayout) rootView, logoIconIv,
          permissionInfoTv, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
