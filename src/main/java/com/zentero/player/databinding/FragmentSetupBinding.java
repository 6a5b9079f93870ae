/*
 * Holds references to the views of a setup screen rooted in a ConstraintLayout, built only through
 * the static bind method. bind looks up seven required views and sixteen Guideline views by
 * resource ID, in field order. A missing required view stops the lookups and throws a
 * NullPointerException that names it, while a missing Guideline just leaves its field null. On
 * success the root is cast to ConstraintLayout and all references go to the private constructor,
 * which stores them in final fields.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;

/**
 * bind accepts a hierarchy that lacks any of the Guideline fields, so code that reads them must
 * check for null. The seven other view fields are guaranteed present.
 */
public final class FragmentSetupBinding implements ViewBinding {
  /**
   * The root given to bind, cast to ConstraintLayout. getRoot returns it, and it is not searched
   * as a child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * May be null, because bind stores whatever the lookup returns without checking it.
   */
  @Nullable
  public final Guideline connectImageBottomGuideline;

  @Nullable
  public final Guideline connectStartGuideline;

  @Nullable
  public final Guideline connectedImageBottomGuideline;

  /**
   * Non-null, because bind throws before construction when this view is absent.
   */
  @NonNull
  public final TextView connectionErrorTv;

  @NonNull
  public final ImageView connectionInfoIv;

  @Nullable
  public final Guideline guidelineRight;

  @Nullable
  public final Guideline horizontalGuideline;

  @Nullable
  public final Guideline horizontalGuidelineBottom;

  @Nullable
  public final Guideline horizontalGuidelineTop;

  @Nullable
  public final Guideline imageNetworkVersionBottomGuid;

  @Nullable
  public final Guideline leftMidGuideline;

  @Nullable
  public final Guideline logoBottomGuideline;

  @Nullable
  public final Guideline logoBottomHorizontalLandGuideline;

  @Nullable
  public final Guideline logoEndGuidLand;

  @NonNull
  public final ImageView logoIv;

  @Nullable
  public final Guideline logoStartGuidLand;

  @NonNull
  public final ProgressBar progressBar;

  @Nullable
  public final Guideline rightMidGuideline;

  @NonNull
  public final TextView screenTagInfoMaskedTv;

  @NonNull
  public final TextView screenTagInfoTv;

  @NonNull
  public final TextView screenTagInfoTvLeftTop;

  @Nullable
  public final Guideline topHorizontalLandGuideline;

  @Nullable
  public final Guideline verticalMidGuideline;

  /**
   * Private, so bind is the only creator. Many consecutive parameters are Guideline, for example
   * horizontalGuideline, horizontalGuidelineBottom and horizontalGuidelineTop, so passing them in
   * the wrong order would compile and silently mix up the fields.
   */
  private FragmentSetupBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline connectImageBottomGuideline, @Nullable Guideline connectStartGuideline,
      @Nullable Guideline connectedImageBottomGuideline, @NonNull TextView connectionErrorTv,
      @NonNull ImageView connectionInfoIv, @Nullable Guideline guidelineRight,
      @Nullable Guideline horizontalGuideline, @Nullable Guideline horizontalGuidelineBottom,
      @Nullable Guideline horizontalGuidelineTop, @Nullable Guideline imageNetworkVersionBottomGuid,
      @Nullable Guideline leftMidGuideline, @Nullable Guideline logoBottomGuideline,
      @Nullable Guideline logoBottomHorizontalLandGuideline, @Nullable Guideline logoEndGuidLand,
      @NonNull ImageView logoIv, @Nullable Guideline logoStartGuidLand,
      @NonNull ProgressBar progressBar, @Nullable Guideline rightMidGuideline,
      @NonNull TextView screenTagInfoMaskedTv, @NonNull TextView screenTagInfoTv,
      @NonNull TextView screenTagInfoTvLeftTop, @Nullable Guideline topHorizontalLandGuideline,
      @Nullable Guideline verticalMidGuideline) {
    this.rootView = rootView;
    this.connectImageBottomGuideline = connectImageBottomGuideline;
    this.connectStartGuideline = connectStartGuideline;
    this.connectedImageBottomGuideline = connectedImageBottomGuideline;
    this.connectionErrorTv = connectionErrorTv;
    this.connectionInfoIv = connectionInfoIv;
    this.guidelineRight = guidelineRight;
    this.horizontalGuideline = horizontalGuideline;
    this.horizontalGuidelineBottom = horizontalGuidelineBottom;
    this.horizontalGuidelineTop = horizontalGuidelineTop;
    this.imageNetworkVersionBottomGuid = imageNetworkVersionBottomGuid;
    this.leftMidGuideline = leftMidGuideline;
    this.logoBottomGuideline = logoBottomGuideline;
    this.logoBottomHorizontalLandGuideline = logoBottomHorizontalLandGuideline;
    this.logoEndGuidLand = logoEndGuidLand;
    this.logoIv = logoIv;
    this.logoStartGuidLand = logoStartGuidLand;
    this.progressBar = progressBar;
    this.rightMidGuideline = rightMidGuideline;
    this.screenTagInfoMaskedTv = screenTagInfoMaskedTv;
    this.screenTagInfoTv = screenTagInfoTv;
    this.screenTagInfoTvLeftTop = screenTagInfoTvLeftTop;
    this.topHorizontalLandGuideline = topHorizontalLandGuideline;
    this.verticalMidGuideline = verticalMidGuideline;
  }

  /**
   * Returns the exact ConstraintLayout passed to bind, narrowed from View by a covariant override.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSetupBinding bind(@NonNull View rootView) {
    // Guidelines are optional; only the other views are required.
    int id;
    // Only the required lookups set id, and the Guideline lookups pass their R.id constant
    // directly. After a break, id therefore always holds the required view that failed and never a
    // Guideline ID.
    missingId: {
      // No null check here: an absent Guideline yields null and binding carries on.
      Guideline connectImageBottomGuideline = ViewBindings.findChildViewById(rootView, R.id.connect_image_bottom_guideline);

      Guideline connectStartGuideline = ViewBindings.findChildViewById(rootView, R.id.connect_start_guideline);

      Guideline connectedImageBottomGuideline = ViewBindings.findChildViewById(rootView, R.id.connected_image_bottom_guideline);

      // This is the first required check. If it fails, none of the later views are looked up,
      // Guidelines included.
      id = R.id.connectionErrorTv;
      TextView connectionErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (connectionErrorTv == null) {
        break missingId;
      }

      id = R.id.connectionInfoIv;
      ImageView connectionInfoIv = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfoIv == null) {
        break missingId;
      }

      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guidelineRight);

      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, R.id.horizontalGuideline);

      Guideline horizontalGuidelineBottom = ViewBindings.findChildViewById(rootView, R.id.horizontalGuidelineBottom);

      Guideline horizontalGuidelineTop = ViewBindings.findChildViewById(rootView, R.id.horizontalGuidelineTop);

      Guideline imageNetworkVersionBottomGuid = ViewBindings.findChildViewById(rootView, R.id.image_network_version_bottom_guid);

      Guideline leftMidGuideline = ViewBindings.findChildViewById(rootView, R.id.leftMidGuideline);

      Guideline logoBottomGuideline = ViewBindings.findChildViewById(rootView, R.id.logoBottomGuideline);

      Guideline logoBottomHorizontalLandGuideline = ViewBindings.findChildViewById(rootView, R.id.logo_bottom_horizontal_land_guideline);

      Guideline logoEndGuidLand = ViewBindings.findChildViewById(rootView, R.id.logo_end_guid_land);

      id = R.id.logoIv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      Guideline logoStartGuidLand = ViewBindings.findChildViewById(rootView, R.id.logo_start_guid_land);

      // Any subclass of ProgressBar found under this ID passes the cast, but a view of an
      // unrelated class makes the assignment throw ClassCastException.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      Guideline rightMidGuideline = ViewBindings.findChildViewById(rootView, R.id.rightMidGuideline);

      id = R.id.screenTagInfoMaskedTv;
      TextView screenTagInfoMaskedTv = ViewBindings.findChildViewById(rootView, id);
      if (screenTagInfoMaskedTv == null) {
        break missingId;
      }

      id = R.id.screenTagInfoTv;
      TextView screenTagInfoTv = ViewBindings.findChildViewById(rootView, id);
      if (screenTagInfoTv == null) {
        break missingId;
      }

      id = R.id.screenTagInfoTvLeftTop;
      TextView screenTagInfoTvLeftTop = ViewBindings.findChildViewById(rootView, id);
      if (screenTagInfoTvLeftTop == null) {
        break missingId;
      }

      Guideline topHorizontalLandGuideline = ViewBindings.findChildViewById(rootView, R.id.top_horizontal_land_guideline);

      // This is the last lookup. At this point every required reference is non-null, and each
      // Guideline is either found or null.
      Guideline verticalMidGuideline = ViewBindings.findChildViewById(rootView, R.id.verticalMidGuideline);

      // The root cast runs only after the required views are all found, so a root that is not a
      // ConstraintLayout fails with ClassCastException. The arguments follow the constructor's
      // parameter order.
      return new FragmentSetupBinding((ConstraintLayout) rootView, connectImageBottomGuideline,
          connectStartGuideline, connectedImageBottomGuideline, connectionErrorTv,
          connectionInfoIv, guidelineRight, horizontalGuideline, horizontalGuidelineBottom,
          horizontalGuidelineTop, imageNetworkVersionBottomGuid, leftMidGuideline,
          logoBottomGuideline, logoBottomHorizontalLandGuideline, logoEndGuidLand, logoIv,
          logoStartGuidLand, progressBar, rightMidGuideline, screenTagInfoMaskedTv, screenTagInfoTv,
          screenTagInfoTvLeftTop, topHorizontalLandGuideline, verticalMidGuideline);
    }
    // Reports only the first absent required view, by its full resource name, for example
    // "com.zentero.player:id/logoIv".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here guarantees no instance ever exists with a null required field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
