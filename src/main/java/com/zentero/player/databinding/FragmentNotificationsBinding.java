/*
 * Binds a LinearLayout-rooted layout to its single RecyclerView so callers get it as a typed,
 * non-null field.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView notificationsRv;

  private FragmentNotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView notificationsRv) {
    this.rootView = rootView;
    this.notificationsRv = notificationsRv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Look up each child view; the first missing one is reported by its ID.
    int id;
    // With only one child to find, the labeled block has one exit: a null RecyclerView breaks to
    // the error path with id still set to its ID.
    missingId: {
      id = R.id.notificationsRv;
      RecyclerView notificationsRv = ViewBindings.findChildViewById(rootView, id);
      if (notificationsRv == null) {
        break missingId;
      }

      // The cast to LinearLayout happens after the lookup, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new FragmentNotificationsBinding((LinearLayout) rootView, notificationsRv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
