/*
 * Wraps an already inflated error snackbar view: a CardView holding a progress bar, a close
 * button, an error icon and a message text. bind is the only factory here, so callers inflate the
 * layout themselves and pass its root in.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zentero.player.R;

public final class CustomErrorSnackbarBinding implements ViewBinding {
  private final CardView rootView;

  public final ProgressBar bottomProgress;

  public final ImageView closeButton;

  public final ImageView errorIcon;

  public final TextView tvMessage;

  private CustomErrorSnackbarBinding(CardView rootView, ProgressBar bottomProgress,
      ImageView closeButton, ImageView errorIcon, TextView tvMessage) {
    this.rootView = rootView;
    this.bottomProgress = bottomProgress;
    this.closeButton = closeButton;
    this.errorIcon = errorIcon;
    this.tvMessage = tvMessage;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static CustomErrorSnackbarBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Lookups run in order bottomProgress, close_button, errorIcon, tv_message; the first null
    // jumps past the return, so only the earliest missing id is reported.
    missingId: {
      id = R.id.bottomProgress;
      // Each typed assignment casts the found view, so a view of another class under this id
      // throws ClassCastException rather than breaking to the missing-id message.
      ProgressBar bottomProgress = ViewBindings.findChildViewById(rootView, id);
      if (bottomProgress == null) {
        break missingId;
      }

      // Snake-case ids map to camelCase fields, here close_button to closeButton.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.errorIcon;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root cast comes last, after all children are found; a root that is not a CardView
      // throws ClassCastException.
      return new CustomErrorSnackbarBinding((CardView) rootView, bottomProgress, closeButton,
          errorIcon, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
