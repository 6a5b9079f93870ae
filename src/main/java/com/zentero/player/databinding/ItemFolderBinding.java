/*
 * Inflates or binds a list-item layout and exposes its views as typed fields: a logo image, two
 * media images, two PlayerView instances and a warning text. inflate creates the view tree and
 * hands it to bind. bind checks that each required child exists before constructing the holder,
 * and it can also be called on a view inflated elsewhere. The root itself doubles as the
 * constraintLayout field.
 */
package com.zentero.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zentero.player.R;

public final class ItemFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind casts the root instead of looking up a child, so no id check
   * applies to it.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final PlayerView playerSurfaceView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final TextView scheduleWarningTv;

  @NonNull
  public final ImageView userMediaIv;

  @NonNull
  public final ImageView userMediaIv2;

  private ItemFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView logoIv,
      @NonNull PlayerView playerSurfaceView, @NonNull PlayerView playerView,
      @NonNull TextView scheduleWarningTv, @NonNull ImageView userMediaIv,
      @NonNull ImageView userMediaIv2) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.logoIv = logoIv;
    this.playerSurfaceView = playerSurfaceView;
    this.playerView = playerView;
    this.scheduleWarningTv = scheduleWarningTv;
    this.userMediaIv = userMediaIv;
    this.userMediaIv2 = userMediaIv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the item's own root, which bind
    // needs; attaching in this call would return parent instead.
    View root = inflater.inflate(R.layout.item_folder, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFolderBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast first, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any child lookup.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.logoIv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      // playerSurfaceView and playerView are separate ids, and both must be present as PlayerView
      // instances.
      id = R.id.playerSurfaceView;
      PlayerView playerSurfaceView = ViewBindings.findChildViewById(rootView, id);
      if (playerSurfaceView == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.scheduleWarningTv;
      TextView scheduleWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (scheduleWarningTv == null) {
        break missingId;
      }

      id = R.id.userMediaIv;
      ImageView userMediaIv = ViewBindings.findChildViewById(rootView, id);
      if (userMediaIv == null) {
        break missingId;
      }

      id = R.id.userMediaIv2;
      ImageView userMediaIv2 = ViewBindings.findChildViewById(rootView, id);
      if (userMediaIv2 == null) {
        break missingId;
      }

      // rootView goes in twice through its cast: once as the root and once as constraintLayout.
      return new ItemFolderBinding((ConstraintLayout) rootView, constraintLayout, logoIv,
          playerSurfaceView, playerView, scheduleWarningTv, userMediaIv, userMediaIv2);
    }
    // Reports the first failed id, in the order logoIv, playerSurfaceView, playerView,
    // scheduleWarningTv, userMediaIv, userMediaIv2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
