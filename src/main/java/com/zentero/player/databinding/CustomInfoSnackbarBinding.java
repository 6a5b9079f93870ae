/*
 * Wraps an inflated info snackbar: a CardView root with a progress bar, a close button, a success
 * icon and a message text, the same shape as the error snackbar apart from the icon. Callers
 * inflate the view themselves and hand its root to bind.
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

public final class CustomInfoSnackbarBinding implements ViewBinding {
  private final CardView rootView;

  public final ProgressBar bottomProgress;

  public final ImageView closeButton;

  public final ImageView successIcon;

  public final TextView tvMessage;

  private CustomInfoSnackbarBinding(CardView rootView, ProgressBar bottomProgress,
      ImageView closeButton, ImageView successIcon, TextView tvMessage) {
    this.rootView = rootView;
    this.bottomProgress = bottomProgress;
    this.closeButton = closeButton;
    this.successIcon = successIcon;
    this.tvMessage = tvMessage;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static CustomInfoSnackbarBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block; with both successIcon and tv_message absent, the
    // exception names successIcon because it is checked first.
    missingId: {
      id = R.id.bottomProgress;
      // The lookup searches below the root, so a root that is not a ViewGroup finds nothing and
      // breaks at this first id.
      ProgressBar bottomProgress = ViewBindings.findChildViewById(rootView, id);
      if (bottomProgress == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.successIcon;
      ImageView successIcon = ViewBindings.findChildViewById(rootView, id);
      if (successIcon == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root is cast only once every child is present, and it must be a CardView.
      return new CustomInfoSnackbarBinding((CardView) rootView, bottomProgress, closeButton,
          successIcon, tvMessage);
    }
    // getResourceName gives the package-qualified name of the failed id for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
