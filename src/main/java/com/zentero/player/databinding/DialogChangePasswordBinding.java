/*
 * Binds the change-password dialog: a CardView root with a title, a new-password input, and cancel
 * and save buttons. inflate builds the tree from dialog_change_password and routes it through
 * bind, which checks each child in turn and throws, naming the first missing one.
 */
package com.zentero.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zentero.player.R;

public final class DialogChangePasswordBinding implements ViewBinding {
  private final CardView rootView;

  public final MaterialButton cancelButton;

  public final TextInputEditText etNewPassword;

  public final MaterialButton saveButton;

  public final TextView tvDialogTitle;

  private DialogChangePasswordBinding(CardView rootView, MaterialButton cancelButton,
      TextInputEditText etNewPassword, MaterialButton saveButton, TextView tvDialogTitle) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.etNewPassword = etNewPassword;
    this.saveButton = saveButton;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  public CardView getRoot() {
    return rootView;
  }

  public static DialogChangePasswordBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only for layout parameters; adding happens afterwards and
   * only when asked, and a true flag with a null parent fails with NullPointerException.
   */
  public static DialogChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogChangePasswordBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The order cancelButton, etNewPassword, saveButton, tvDialogTitle decides which id is
    // reported; a dialog lacking both buttons reports cancelButton.
    missingId: {
      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.etNewPassword;
      // A view with this id that is not a TextInputEditText throws ClassCastException at the
      // assignment instead of breaking to the missing-id message.
      TextInputEditText etNewPassword = ViewBindings.findChildViewById(rootView, id);
      if (etNewPassword == null) {
        break missingId;
      }

      id = R.id.saveButton;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The root cast runs after the four lookups; a root that is not a CardView throws
      // ClassCastException.
      return new DialogChangePasswordBinding((CardView) rootView, cancelButton, etNewPassword,
          saveButton, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
