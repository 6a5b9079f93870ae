/*
 * Holds typed references to the views of a settings screen whose root is a ScrollView, so callers
 * reach each widget through a field instead of repeated lookups. The static bind method is the
 * only way to build an instance. It looks up 34 required child views by resource ID, in the same
 * order as the fields, and stops with a NullPointerException at the first one that is absent. Only
 * when every lookup succeeds does it cast the root and pass all references to the private
 * constructor, which stores them in final fields. getRoot later returns that same root.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zentero.player.R;

/**
 * Every public field is final and set once in the constructor. The references therefore stay tied
 * to the exact view objects found in the hierarchy passed to bind. A newly inflated hierarchy
 * needs a new call to bind.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * The root passed to bind, already cast to ScrollView. It is what getRoot returns, and it is not
   * one of the 34 children searched for.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The public fields are marked non-null because bind throws before reaching the constructor
   * whenever a lookup returns null.
   */
  @NonNull
  public final Button activateActivationCodeButton;

  @NonNull
  public final LinearLayout autoRestartLayout;

  @NonNull
  public final SwitchMaterial autoRestartSwitch;

  /**
   * Typed as CardView, not Button. Each lookup is cast to the declared type, so if the widget in
   * the hierarchy has a different class and this field is left unchanged, bind fails with a
   * ClassCastException instead of returning null.
   */
  @NonNull
  public final CardView changeKioskModeButton;

  @NonNull
  public final CardView changeNotificationStatus;

  @NonNull
  public final Button changePassword;

  @NonNull
  public final CardView changeRcControlButton;

  @NonNull
  public final LinearLayout changeRcControlLayout;

  @NonNull
  public final CardView changeScaleTypeButton;

  @NonNull
  public final LinearLayout changeScaleTypeLayout;

  @NonNull
  public final CardView changeSoundStatus;

  @NonNull
  public final CardView changeSurfaceTypeButton;

  @NonNull
  public final LinearLayout changeSurfaceTypeLayout;

  @NonNull
  public final Button exitAppButton;

  @NonNull
  public final LinearLayout kioskModeLayout;

  @NonNull
  public final SwitchMaterial kioskModeSwitch;

  @NonNull
  public final TextInputEditText ledNewPasswordEdittext;

  @NonNull
  public final TextView ledPasswordTitleTv;

  @NonNull
  public final LinearLayout notificationStatusLayout;

  @NonNull
  public final SwitchMaterial notificationStatusSwitch;

  @NonNull
  public final SwitchMaterial rcControlSwitch;

  @NonNull
  public final SwitchMaterial scaleTypeSwitch;

  @NonNull
  public final CardView serialActivationBtn;

  @NonNull
  public final LinearLayout serialActivationLayout;

  @NonNull
  public final SwitchMaterial serialActivationSwitch;

  @NonNull
  public final Button serverSettingsButton;

  @NonNull
  public final Button settingsButton;

  @NonNull
  public final LinearLayout soundStatusLayout;

  @NonNull
  public final SwitchMaterial soundStatusSwitch;

  @NonNull
  public final SwitchMaterial surfaceTypeSwitch;

  @NonNull
  public final TextView systemTv;

  @NonNull
  public final TextInputLayout textInputLayoutLedPassword;

  @NonNull
  public final Button updateAppButton;

  @NonNull
  public final Button wifiSettingsButton;

  /**
   * Private, so bind is the only way to create an instance. Arguments are assigned by position,
   * and neighbours often share a type, such as changeSoundStatus and changeSurfaceTypeButton (both
   * CardView) or serverSettingsButton and settingsButton (both Button). Swapping two of them in a
   * call would still compile and cross the fields.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull Button activateActivationCodeButton, @NonNull LinearLayout autoRestartLayout,
      @NonNull SwitchMaterial autoRestartSwitch, @NonNull CardView changeKioskModeButton,
      @NonNull CardView changeNotificationStatus, @NonNull Button changePassword,
      @NonNull CardView changeRcControlButton, @NonNull LinearLayout changeRcControlLayout,
      @NonNull CardView changeScaleTypeButton, @NonNull LinearLayout changeScaleTypeLayout,
      @NonNull CardView changeSoundStatus, @NonNull CardView changeSurfaceTypeButton,
      @NonNull LinearLayout changeSurfaceTypeLayout, @NonNull Button exitAppButton,
      @NonNull LinearLayout kioskModeLayout, @NonNull SwitchMaterial kioskModeSwitch,
      @NonNull TextInputEditText ledNewPasswordEdittext, @NonNull TextView ledPasswordTitleTv,
      @NonNull LinearLayout notificationStatusLayout,
      @NonNull SwitchMaterial notificationStatusSwitch, @NonNull SwitchMaterial rcControlSwitch,
      @NonNull SwitchMaterial scaleTypeSwitch, @NonNull CardView serialActivationBtn,
      @NonNull LinearLayout serialActivationLayout, @NonNull SwitchMaterial serialActivationSwitch,
      @NonNull Button serverSettingsButton, @NonNull Button settingsButton,
      @NonNull LinearLayout soundStatusLayout, @NonNull SwitchMaterial soundStatusSwitch,
      @NonNull SwitchMaterial surfaceTypeSwitch, @NonNull TextView systemTv,
      @NonNull TextInputLayout textInputLayoutLedPassword, @NonNull Button updateAppButton,
      @NonNull Button wifiSettingsButton) {
    // There are no null checks here. The non-null contract rests entirely on bind having checked
    // every reference before calling.
    this.rootView = rootView;
    this.activateActivationCodeButton = activateActivationCodeButton;
    this.autoRestartLayout = autoRestartLayout;
    this.autoRestartSwitch = autoRestartSwitch;
    this.changeKioskModeButton = changeKioskModeButton;
    this.changeNotificationStatus = changeNotificationStatus;
    this.changePassword = changePassword;
    this.changeRcControlButton = changeRcControlButton;
    this.changeRcControlLayout = changeRcControlLayout;
    this.changeScaleTypeButton = changeScaleTypeButton;
    this.changeScaleTypeLayout = changeScaleTypeLayout;
    this.changeSoundStatus = changeSoundStatus;
    this.changeSurfaceTypeButton = changeSurfaceTypeButton;
    this.changeSurfaceTypeLayout = changeSurfaceTypeLayout;
    this.exitAppButton = exitAppButton;
    this.kioskModeLayout = kioskModeLayout;
    this.kioskModeSwitch = kioskModeSwitch;
    this.ledNewPasswordEdittext = ledNewPasswordEdittext;
    this.ledPasswordTitleTv = ledPasswordTitleTv;
    this.notificationStatusLayout = notificationStatusLayout;
    this.notificationStatusSwitch = notificationStatusSwitch;
    this.rcControlSwitch = rcControlSwitch;
    this.scaleTypeSwitch = scaleTypeSwitch;
    this.serialActivationBtn = serialActivationBtn;
    this.serialActivationLayout = serialActivationLayout;
    this.serialActivationSwitch = serialActivationSwitch;
    this.serverSettingsButton = serverSettingsButton;
    this.settingsButton = settingsButton;
    this.soundStatusLayout = soundStatusLayout;
    this.soundStatusSwitch = soundStatusSwitch;
    this.surfaceTypeSwitch = surfaceTypeSwitch;
    this.systemTv = systemTv;
    this.textInputLayoutLedPassword = textInputLayoutLedPassword;
    this.updateAppButton = updateAppButton;
    this.wifiSettingsButton = wifiSettingsButton;
  }

  /**
   * Returns the exact ScrollView given to bind. This covariant override narrows the return type
   * from View, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Takes an already inflated root and does no inflation itself. Each lookup searches the children
   * of rootView for one ID and yields null when none matches. If a view exists with the right ID
   * but a different class, the cast at the assignment throws ClassCastException. That the root is
   * a ScrollView is checked only by the cast at the end, after all lookups have passed.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. After a break it still names the view that came back
    // null, and that ID is what the error message reports.
    int id;
    // A failed lookup breaks out of this labeled block and skips the return, jumping straight to
    // the throw below. A full pass returns from inside the block, so the code after it runs only
    // through a break.
    missingId: {
      // To add a view, a maintainer must add a field, a constructor parameter at the matching
      // position, a lookup step here in field order, and the argument in the final constructor
      // call.
      id = R.id.activate_activation_code_button;
      Button activateActivationCodeButton = ViewBindings.findChildViewById(rootView, id);
      // Each required lookup follows the same three steps: set id, search, break on null. A new
      // step that skips the id assignment would make the error message name the previous view
      // instead of the missing one.
      if (activateActivationCodeButton == null) {
        break missingId;
      }

      id = R.id.autoRestartLayout;
      LinearLayout autoRestartLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoRestartLayout == null) {
        break missingId;
      }

      id = R.id.autoRestartSwitch;
      SwitchMaterial autoRestartSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoRestartSwitch == null) {
        break missingId;
      }

      id = R.id.change_kiosk_mode_button;
      CardView changeKioskModeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeKioskModeButton == null) {
        break missingId;
      }

      id = R.id.change_notification_status;
      CardView changeNotificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (changeNotificationStatus == null) {
        break missingId;
      }

      id = R.id.change_password;
      Button changePassword = ViewBindings.findChildViewById(rootView, id);
      if (changePassword == null) {
        break missingId;
      }

      id = R.id.change_rc_control_button;
      CardView changeRcControlButton = ViewBindings.findChildViewById(rootView, id);
      if (changeRcControlButton == null) {
        break missingId;
      }

      id = R.id.change_rc_control_layout;
      LinearLayout changeRcControlLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeRcControlLayout == null) {
        break missingId;
      }

      id = R.id.change_scale_type_button;
      CardView changeScaleTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeScaleTypeButton == null) {
        break missingId;
      }

      id = R.id.change_scale_type_layout;
      LinearLayout changeScaleTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeScaleTypeLayout == null) {
        break missingId;
      }

      id = R.id.change_sound_status;
      CardView changeSoundStatus = ViewBindings.findChildViewById(rootView, id);
      if (changeSoundStatus == null) {
        break missingId;
      }

      id = R.id.change_surface_type_button;
      CardView changeSurfaceTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (changeSurfaceTypeButton == null) {
        break missingId;
      }

      id = R.id.change_surface_type_layout;
      LinearLayout changeSurfaceTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeSurfaceTypeLayout == null) {
        break missingId;
      }

      id = R.id.exit_app_button;
      Button exitAppButton = ViewBindings.findChildViewById(rootView, id);
      if (exitAppButton == null) {
        break missingId;
      }

      // ID styles are mixed (kiosk_mode_layout, then kioskModeSwitch), but the field names are all
      // camelCase. Renaming an ID therefore means editing the R.id reference here, not the field.
      id = R.id.kiosk_mode_layout;
      LinearLayout kioskModeLayout = ViewBindings.findChildViewById(rootView, id);
      if (kioskModeLayout == null) {
        break missingId;
      }

      id = R.id.kioskModeSwitch;
      SwitchMaterial kioskModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (kioskModeSwitch == null) {
        break missingId;
      }

      id = R.id.led_new_password_edittext;
      TextInputEditText ledNewPasswordEdittext = ViewBindings.findChildViewById(rootView, id);
      if (ledNewPasswordEdittext == null) {
        break missingId;
      }

      id = R.id.ledPasswordTitleTv;
      TextView ledPasswordTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (ledPasswordTitleTv == null) {
        break missingId;
      }

      id = R.id.notificationStatusLayout;
      LinearLayout notificationStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatusLayout == null) {
        break missingId;
      }

      id = R.id.notificationStatusSwitch;
      SwitchMaterial notificationStatusSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatusSwitch == null) {
        break missingId;
      }

      // rc_controlSwitch mixes underscore and camelCase, yet it still binds to the field
      // rcControlSwitch.
      id = R.id.rc_controlSwitch;
      SwitchMaterial rcControlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rcControlSwitch == null) {
        break missingId;
      }

      id = R.id.scaleTypeSwitch;
      SwitchMaterial scaleTypeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (scaleTypeSwitch == null) {
        break missingId;
      }

      id = R.id.serial_activation_btn;
      CardView serialActivationBtn = ViewBindings.findChildViewById(rootView, id);
      if (serialActivationBtn == null) {
        break missingId;
      }

      id = R.id.serial_activation_layout;
      LinearLayout serialActivationLayout = ViewBindings.findChildViewById(rootView, id);
      if (serialActivationLayout == null) {
        break missingId;
      }

      id = R.id.serialActivationSwitch;
      SwitchMaterial serialActivationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (serialActivationSwitch == null) {
        break missingId;
      }

      id = R.id.server_settings_button;
      Button serverSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (serverSettingsButton == null) {
        break missingId;
      }

      id = R.id.settings_button;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.soundStatusLayout;
      LinearLayout soundStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (soundStatusLayout == null) {
        break missingId;
      }

      id = R.id.soundStatusSwitch;
      SwitchMaterial soundStatusSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundStatusSwitch == null) {
        break missingId;
      }

      id = R.id.surfaceTypeSwitch;
      SwitchMaterial surfaceTypeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (surfaceTypeSwitch == null) {
        break missingId;
      }

      id = R.id.systemTv;
      TextView systemTv = ViewBindings.findChildViewById(rootView, id);
      if (systemTv == null) {
        break missingId;
      }

      id = R.id.textInputLayoutLedPassword;
      TextInputLayout textInputLayoutLedPassword = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayoutLedPassword == null) {
        break missingId;
      }

      id = R.id.update_app_button;
      Button updateAppButton = ViewBindings.findChildViewById(rootView, id);
      if (updateAppButton == null) {
        break missingId;
      }

      // This is the last required lookup. Getting past it means all 34 local references are
      // non-null.
      id = R.id.wifi_settings_button;
      Button wifiSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiSettingsButton == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root of the wrong class
      // therefore fails with ClassCastException rather than the missing-view error. The arguments
      // must follow the constructor's parameter order exactly.
      return new FragmentSettingsBinding((ScrollView) rootView, activateActivationCodeButton,
          autoRestartLayout, autoRestartSwitch, changeKioskModeButton, changeNotificationStatus,
          changePassword, changeRcControlButton, changeRcControlLayout, changeScaleTypeButton,
          changeScaleTypeLayout, changeSoundStatus, changeSurfaceTypeButton,
          changeSurfaceTypeLayout, exitAppButton, kioskModeLayout, kioskModeSwitch,
          ledNewPasswordEdittext, ledPasswordTitleTv, notificationStatusLayout,
          notificationStatusSwitch, rcControlSwitch, scaleTypeSwitch, serialActivationBtn,
          serialActivationLayout, serialActivationSwitch, serverSettingsButton, settingsButton,
          soundStatusLayout, soundStatusSwitch, surfaceTypeSwitch, systemTv,
          textInputLayoutLedPassword, updateAppButton, wifiSettingsButton);
    }
    // getResourceName gives the full "package:type/entry" form. For example, a missing exit button
    // is reported as "com.zentero.player:id/exit_app_button". Only the first absent view in
    // lookup order is reported, because the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller can never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
