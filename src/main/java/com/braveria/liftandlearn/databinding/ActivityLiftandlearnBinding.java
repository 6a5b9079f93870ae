/*
 * Typed holder for the activity_liftandlearn layout, whose root view must be a ConstraintLayout.
 * Both inflate overloads inflate the layout and pass its root to bind, which checks and casts it;
 * getRoot then hands back that root.
 */
package com.braveria.liftandlearn.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.braveria.liftandlearn.R$layout;

public final class ActivityLiftandlearnBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityLiftandlearnBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiftandlearnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiftandlearnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root; inflating with attach
    // set would return the parent instead.
    View root = inflater.inflate(R$layout.activity_liftandlearn, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiftandlearnBinding bind(@NonNull View rootView) {
    // The annotation is not enforced at runtime, so null is rejected explicitly here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a ConstraintLayout.
    return new ActivityLiftandlearnBinding((ConstraintLayout) rootView);
  }
}
