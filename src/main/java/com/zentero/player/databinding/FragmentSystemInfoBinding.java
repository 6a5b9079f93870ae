/*
 * Binds an already inflated system-info layout to typed references. bind finds fifteen required
 * children by id: fourteen TextViews and one ScrollView. It either returns an object holding all
 * of them or throws. The root must be a ConstraintLayout, because bind casts it and getRoot
 * returns it with that type. Callers keep the returned instance and write to its public final
 * fields instead of calling findViewById again, and those fields never change after construction.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;

public final class FragmentSystemInfoBinding implements ViewBinding {
  /**
   * Kept private, so getRoot is the only way to reach it; it is typed as ConstraintLayout to match
   * the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView interfaceNameTextView;

  @NonNull
  public final TextView ipTextView;

  @NonNull
  public final TextView localeTextView;

  @NonNull
  public final TextView macTextView;

  @NonNull
  public final TextView manufacturerTextView;

  @NonNull
  public final TextView modelTextView;

  @NonNull
  public final TextView platformTextView;

  @NonNull
  public final TextView resolutionTextView;

  @NonNull
  public final TextView screenTagTextView;

  /**
   * The only child that is not a TextView; bind assigns it to a ScrollView variable, so a view
   * with this id of another class fails there with a ClassCastException.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView serialTextView;

  @NonNull
  public final TextView storageTextView;

  @NonNull
  public final TextView systemVersionTextView;

  @NonNull
  public final TextView totalTextView;

  @NonNull
  public final TextView versionTextView;

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null.
   */
  private FragmentSystemInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView interfaceNameTextView, @NonNull TextView ipTextView,
      @NonNull TextView localeTextView, @NonNull TextView macTextView,
      @NonNull TextView manufacturerTextView, @NonNull TextView modelTextView,
      @NonNull TextView platformTextView, @NonNull TextView resolutionTextView,
      @NonNull TextView screenTagTextView, @NonNull ScrollView scrollView,
      @NonNull TextView serialTextView, @NonNull TextView storageTextView,
      @NonNull TextView systemVersionTextView, @NonNull TextView totalTextView,
      @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.interfaceNameTextView = interfaceNameTextView;
    this.ipTextView = ipTextView;
    this.localeTextView = localeTextView;
    this.macTextView = macTextView;
    this.manufacturerTextView = manufacturerTextView;
    this.modelTextView = modelTextView;
    this.platformTextView = platformTextView;
    this.resolutionTextView = resolutionTextView;
    this.screenTagTextView = screenTagTextView;
    this.scrollView = scrollView;
    this.serialTextView = serialTextView;
    this.storageTextView = storageTextView;
    this.systemVersionTextView = systemVersionTextView;
    this.totalTextView = totalTextView;
    this.versionTextView = versionTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches the descendants of rootView for each required id in a fixed order and stops at the
   * first one that is absent.
   */
  @NonNull
  public static FragmentSystemInfoBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    // id is set before each lookup, so when a lookup returns null the break leaves id holding
    // exactly that view's id. For example, if both ipTextView and macTextView are absent,
    // ipTextView is checked first and is the one reported.
    missingId: {
      id = R.id.interfaceNameTextView;
      TextView interfaceNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (interfaceNameTextView == null) {
        break missingId;
      }

      id = R.id.ipTextView;
      TextView ipTextView = ViewBindings.findChildViewById(rootView, id);
      if (ipTextView == null) {
        break missingId;
      }

      id = R.id.localeTextView;
      TextView localeTextView = ViewBindings.findChildViewById(rootView, id);
      if (localeTextView == null) {
        break missingId;
      }

      id = R.id.macTextView;
      TextView macTextView = ViewBindings.findChildViewById(rootView, id);
      if (macTextView == null) {
        break missingId;
      }

      id = R.id.manufacturerTextView;
      TextView manufacturerTextView = ViewBindings.findChildViewById(rootView, id);
      if (manufacturerTextView == null) {
        break missingId;
      }

      id = R.id.modelTextView;
      TextView modelTextView = ViewBindings.findChildViewById(rootView, id);
      if (modelTextView == null) {
        break missingId;
      }

      id = R.id.platformTextView;
      TextView platformTextView = ViewBindings.findChildViewById(rootView, id);
      if (platformTextView == null) {
        break missingId;
      }

      id = R.id.resolutionTextView;
      TextView resolutionTextView = ViewBindings.findChildViewById(rootView, id);
      if (resolutionTextView == null) {
        break missingId;
      }

      id = R.id.screenTagTextView;
      TextView screenTagTextView = ViewBindings.findChildViewById(rootView, id);
      if (screenTagTextView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.serialTextView;
      TextView serialTextView = ViewBindings.findChildViewById(rootView, id);
      if (serialTextView == null) {
        break missingId;
      }

      id = R.id.storageTextView;
      TextView storageTextView = ViewBindings.findChildViewById(rootView, id);
      if (storageTextView == null) {
        break missingId;
      }

      // The id spelling differs from the field name: the systemVersionTextView field is filled
      // from R.id.system_versionTextView.
      id = R.id.system_versionTextView;
      TextView systemVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (systemVersionTextView == null) {
        break missingId;
      }

      id = R.id.totalTextView;
      TextView totalTextView = ViewBindings.findChildViewById(rootView, id);
      if (totalTextView == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = ViewBindings.findChildViewById(rootView, id);
      if (versionTextView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new FragmentSystemInfoBinding((ConstraintLayout) rootView, interfaceNameTextView,
          ipTextView, localeTextView, macTextView, manufacturerTextView, modelTextView,
          platformTextView, resolutionTextView, screenTagTextView, scrollView, serialTextView,
          storageTextView, systemVersionTextView, totalTextView, versionTextView);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // layout id rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, instead of returning null, means callers never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
