/*
 * Holds typed references to a notification row's date text, icon and message text. inflate builds
 * the row from the item_notification layout and then runs bind. bind requires all three children
 * and a ConstraintLayout root. A missing child ends in a NullPointerException that names its id.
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

import com.zentero.player.R;

public final class ItemNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView notificationDateTv;

  @NonNull
  public final ImageView notificationIcon;

  @NonNull
  public final TextView notificationMessageTv;

  /**
   * Private, so every instance first passes the null checks in bind.
   */
  private ItemNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView notificationDateTv, @NonNull ImageView notificationIcon,
      @NonNull TextView notificationMessageTv) {
    this.rootView = rootView;
    this.notificationDateTv = notificationDateTv;
    this.notificationIcon = notificationIcon;
    this.notificationMessageTv = notificationMessageTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated row as the return value; with true, inflate would return parent and
    // bind would search the wrong view.
    View root = inflater.inflate(R.layout.item_notification, parent, false);
    // parent may be null only when attachToParent is false; with true and a null parent, addView
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNotificationBinding bind(@NonNull View rootView) {
    // Breaks out of the labeled block with the id of the first missing view.
    int id;
    // Lookups run date, icon, message, and the first null one breaks out with its id still in id.
    // For example, a layout lacking both icon and message reports notificationIcon.
    missingId: {
      id = R.id.notificationDateTv;
      TextView notificationDateTv = ViewBindings.findChildViewById(rootView, id);
      if (notificationDateTv == null) {
        break missingId;
      }

      id = R.id.notificationIcon;
      ImageView notificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (notificationIcon == null) {
        break missingId;
      }

      id = R.id.notificationMessageTv;
      TextView notificationMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (notificationMessageTv == null) {
        break missingId;
      }

      // This cast is the only check that the root is a ConstraintLayout; otherwise it fails with
      // ClassCastException.
      return new ItemNotificationBinding((ConstraintLayout) rootView, notificationDateTv,
          notificationIcon, notificationMessageTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
