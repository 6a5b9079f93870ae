/*
 * Gives typed access to the views of a LinearLayout-rooted layout: a password field with a submit
 * button and a wrong-password message, two language cards and two language layouts, and a language
 * progress bar. bind searches the root for all eight children in a fixed order and stops at the
 * first one absent, so if several are missing only the earliest in that order is reported. When
 * all are found, the root is cast and every view is passed to the private constructor, which
 * stores them in public final fields that stay fixed for the binding's life.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zentero.player.R;

public final class FragmentPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btSubmitPassword;

  @NonNull
  public final CardView englishLanguageCard;

  @NonNull
  public final LinearLayout englishLanguageLayout;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ProgressBar languageProgressBar;

  @NonNull
  public final CardView turkishLanguageCard;

  @NonNull
  public final LinearLayout turkishLanguageLayout;

  @NonNull
  public final TextView tvWrongPassword;

  /**
   * Only bind calls this, so every argument has already been checked to be non-null; the fields
   * are never reassigned after this.
   */
  private FragmentPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btSubmitPassword, @NonNull CardView englishLanguageCard,
      @NonNull LinearLayout englishLanguageLayout, @NonNull TextInputEditText etPassword,
      @NonNull ProgressBar languageProgressBar, @NonNull CardView turkishLanguageCard,
      @NonNull LinearLayout turkishLanguageLayout, @NonNull TextView tvWrongPassword) {
    this.rootView = rootView;
    this.btSubmitPassword = btSubmitPassword;
    this.englishLanguageCard = englishLanguageCard;
    this.englishLanguageLayout = englishLanguageLayout;
    this.etPassword = etPassword;
    this.languageProgressBar = languageProgressBar;
    this.turkishLanguageCard = turkishLanguageCard;
    this.turkishLanguageLayout = turkishLanguageLayout;
    this.tvWrongPassword = tvWrongPassword;
  }

  /**
   * Returns the same root object that was passed to bind, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPasswordBinding bind(@NonNull View rootView) {
    // Look up each child view; the first missing one is reported by its ID.
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id names exactly the
    // view that failed. For example, if the English card is absent the search stops there, and the
    // six views after it are never looked up.
    missingId: {
      id = R.id.bt_submit_password;
      MaterialButton btSubmitPassword = ViewBindings.findChildViewById(rootView, id);
      if (btSubmitPassword == null) {
        break missingId;
      }

      id = R.id.english_language_card;
      CardView englishLanguageCard = ViewBindings.findChildViewById(rootView, id);
      if (englishLanguageCard == null) {
        break missingId;
      }

      id = R.id.english_language_layout;
      LinearLayout englishLanguageLayout = ViewBindings.findChildViewById(rootView, id);
      if (englishLanguageLayout == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.languageProgressBar;
      ProgressBar languageProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (languageProgressBar == null) {
        break missingId;
      }

      id = R.id.turkish_language_card;
      CardView turkishLanguageCard = ViewBindings.findChildViewById(rootView, id);
      if (turkishLanguageCard == null) {
        break missingId;
      }

      id = R.id.turkish_language_layout;
      LinearLayout turkishLanguageLayout = ViewBindings.findChildViewById(rootView, id);
      if (turkishLanguageLayout == null) {
        break missingId;
      }

      id = R.id.tv_wrong_password;
      TextView tvWrongPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvWrongPassword == null) {
        break missingId;
      }

      return new FragmentPasswordBinding((LinearLayout) rootView, btSubmitPassword,
          englishLanguageCard, englishLanguageLayout, etPassword, languageProgressBar,
          turkishLanguageCard, turkishLanguageLayout, tvWrongPassword);
    }
    // Reached only through a break; the resource name of the failed ID is appended to the message
    // of the thrown NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
