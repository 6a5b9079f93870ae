/*
 * Holds typed references to the views of a layout whose root is a LinearLayout: a date input, a
 * focus helper text view and a web-view container. The constructor is private, so static bind is
 * the only way to build one; bind looks up every child by ID and either builds the binding or
 * throws.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.zentero.player.R;

public final class FragmentLogsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etSelectDate;

  @NonNull
  public final TextView focusHelper;

  @NonNull
  public final LinearLayout webViewLayout;

  private FragmentLogsBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etSelectDate, @NonNull TextView focusHelper,
      @NonNull LinearLayout webViewLayout) {
    this.rootView = rootView;
    this.etSelectDate = etSelectDate;
    this.focusHelper = focusHelper;
    this.webViewLayout = webViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogsBinding bind(@NonNull View rootView) {
    // Look up each child view; the first missing one is reported by its ID.
    int id;
    // id is declared outside this labeled block, so after any break it still holds the ID of the
    // failed lookup, which the code below turns into a resource name for the error.
    missingId: {
      id = R.id.et_select_date;
      TextInputEditText etSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (etSelectDate == null) {
        break missingId;
      }

      id = R.id.focusHelper;
      TextView focusHelper = ViewBindings.findChildViewById(rootView, id);
      if (focusHelper == null) {
        break missingId;
      }

      id = R.id.webViewLayout;
      LinearLayout webViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (webViewLayout == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed, so a root of another type fails here with
      // ClassCastException rather than the missing-view error.
      return new FragmentLogsBinding((LinearLayout) rootView, etSelectDate, focusHelper,
          webViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
