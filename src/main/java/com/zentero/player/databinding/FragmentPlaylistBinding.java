/*
 * Exposes the views of a ConstraintLayout-rooted layout: two RecyclerViews, two PlayerViews, two
 * user-media ImageViews, a media LinearLayout, a FrameLayout, a logo, percent and remaining-count
 * text, a progress indicator and a schedule warning. bind looks up thirteen children by ID in a
 * fixed order and breaks to the error path at the first one absent. The root itself is exposed
 * twice, as the value getRoot returns and as the rootLayout field, because it is never searched
 * for by ID.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.zentero.player.R;

public final class FragmentPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView foldersRv;

  @NonNull
  public final RecyclerView foldersRv1;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final LinearLayout llMediaLinearLayout;

  @NonNull
  public final PlayerView llPlayerView;

  @NonNull
  public final PlayerView llPlayerView2;

  @NonNull
  public final ImageView llUserMediaIv;

  @NonNull
  public final ImageView llUserMediaIv2;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final TextView percentTv;

  @NonNull
  public final LinearProgressIndicator progressIndicator;

  @NonNull
  public final TextView remainingItemsTv;

  /**
   * Refers to the same object as rootView; bind fills it from a cast of the root rather than from
   * a child lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView scheduleWarningTv;

  /**
   * Parameter order matches the field order and the argument order in bind. Both PlayerViews and
   * both RecyclerViews share a type, so a swapped argument would still compile.
   */
  private FragmentPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView foldersRv, @NonNull RecyclerView foldersRv1,
      @NonNull FrameLayout frameLayout, @NonNull LinearLayout llMediaLinearLayout,
      @NonNull PlayerView llPlayerView, @NonNull PlayerView llPlayerView2,
      @NonNull ImageView llUserMediaIv, @NonNull ImageView llUserMediaIv2,
      @NonNull ImageView logoIv, @NonNull TextView percentTv,
      @NonNull LinearProgressIndicator progressIndicator, @NonNull TextView remainingItemsTv,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView scheduleWarningTv) {
    this.rootView = rootView;
    this.foldersRv = foldersRv;
    this.foldersRv1 = foldersRv1;
    this.frameLayout = frameLayout;
    this.llMediaLinearLayout = llMediaLinearLayout;
    this.llPlayerView = llPlayerView;
    this.llPlayerView2 = llPlayerView2;
    this.llUserMediaIv = llUserMediaIv;
    this.llUserMediaIv2 = llUserMediaIv2;
    this.logoIv = logoIv;
    this.percentTv = percentTv;
    this.progressIndicator = progressIndicator;
    this.remainingItemsTv = remainingItemsTv;
    this.rootLayout = rootLayout;
    this.scheduleWarningTv = scheduleWarningTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPlaylistBinding bind(@NonNull View rootView) {
    // Look up each child view; the first missing one is reported by its ID.
    int id;
    // id is assigned before each search, so a break leaves the failed ID in it. With thirteen
    // lookups, a layout missing both logoIv and percentTv reports only logoIv, the earlier of the
    // two.
    missingId: {
      id = R.id.foldersRv;
      RecyclerView foldersRv = ViewBindings.findChildViewById(rootView, id);
      if (foldersRv == null) {
        break missingId;
      }

      id = R.id.foldersRv1;
      RecyclerView foldersRv1 = ViewBindings.findChildViewById(rootView, id);
      if (foldersRv1 == null) {
        break missingId;
      }

      id = R.id.frameLayout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.llMediaLinearLayout;
      LinearLayout llMediaLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (llMediaLinearLayout == null) {
        break missingId;
      }

      id = R.id.llPlayerView;
      PlayerView llPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerView == null) {
        break missingId;
      }

      id = R.id.llPlayerView2;
      PlayerView llPlayerView2 = ViewBindings.findChildViewById(rootView, id);
      if (llPlayerView2 == null) {
        break missingId;
      }

      id = R.id.llUserMediaIv;
      ImageView llUserMediaIv = ViewBindings.findChildViewById(rootView, id);
      if (llUserMediaIv == null) {
        break missingId;
      }

      id = R.id.llUserMediaIv2;
      ImageView llUserMediaIv2 = ViewBindings.findChildViewById(rootView, id);
      if (llUserMediaIv2 == null) {
        break missingId;
      }

      id = R.id.logoIv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      id = R.id.percentTv;
      TextView percentTv = ViewBindings.findChildViewById(rootView, id);
      if (percentTv == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      LinearProgressIndicator progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.remainingItemsTv;
      TextView remainingItemsTv = ViewBindings.findChildViewById(rootView, id);
      if (remainingItemsTv == null) {
        break missingId;
      }

      // The root view fills the rootLayout role itself, so it is cast here instead of being
      // searched for; findChildViewById only looks beneath the root and would not return it. A
      // root that is not a ConstraintLayout throws ClassCastException here, before
      // scheduleWarningTv is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.scheduleWarningTv;
      TextView scheduleWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (scheduleWarningTv == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter, so rootView and rootLayout end
      // up as the same object.
      return new FragmentPlaylistBinding((ConstraintLayout) rootView, foldersRv, foldersRv1,
          frameLayout, llMediaLinearLayout, llPlayerView, llPlayerView2, llUserMediaIv,
          llUserMediaIv2, logoIv, percentTv, progressIndicator, remainingItemsTv, rootLayout,
          scheduleWarningTv);
    }
    // This is reached only through a break. The numeric ID is turned into its resource name, for
    // example one ending in id/scheduleWarningTv if that last lookup failed, and the name is
    // reported in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
