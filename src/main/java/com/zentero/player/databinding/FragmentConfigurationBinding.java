/*
 * Binds the configuration screen, a LinearLayout root holding seventeen required views. They
 * include text inputs, result text views and progress indicators named for MQTT and for a resource
 * URL, plus test and save buttons, a scroll view and a text input container. bind is the only
 * entry, so the caller supplies an inflated root; bind looks up each view in a fixed order and
 * throws, naming the first one absent.
 */
package com.zentero.player.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zentero.player.R;

public final class FragmentConfigurationBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; every bound child below was found beneath it by id.
   */
  private final LinearLayout rootView;

  public final ImageView backspaceIv;

  /**
   * These MQTT-named views are an error and a success result text, four text inputs, a test button
   * and a progress indicator; each is non-null once bind returns.
   */
  public final TextView mqttErrorUrlResultText;

  public final TextInputEditText mqttPasswordEdittext;

  public final TextInputEditText mqttPortEdittext;

  public final TextView mqttSuccessUrlResultText;

  public final Button mqttTestButton;

  public final TextInputEditText mqttUrlEdittext;

  public final TextInputEditText mqttUsernameEdittext;

  public final CircularProgressIndicator progressMqtt;

  /**
   * progressResource and progressMqtt share the CircularProgressIndicator type, so ids swapped in
   * the layout would bind without any exception.
   */
  public final CircularProgressIndicator progressResource;

  /**
   * Resource-named result texts; like every field here, each is final and set once in the
   * constructor.
   */
  public final TextView resourceErrorUrlResultText;

  public final TextView resourceSuccessUrlResultText;

  public final TextInputEditText resourceUrlEdittext;

  public final TextView resourceUrlTv;

  public final Button saveConfiguration;

  public final ScrollView scrollView;

  /**
   * Typed as the TextInputLayout container, not an inner edit text; its id is the last one looked
   * up.
   */
  public final TextInputLayout textInputLayout;

  /**
   * Private, so instances come only from bind, which passes only non-null views.
   */
  private FragmentConfigurationBinding(LinearLayout rootView, ImageView backspaceIv,
      TextView mqttErrorUrlResultText, TextInputEditText mqttPasswordEdittext,
      TextInputEditText mqttPortEdittext, TextView mqttSuccessUrlResultText,
      Button mqttTestButton, TextInputEditText mqttUrlEdittext,
      TextInputEditText mqttUsernameEdittext, CircularProgressIndicator progressMqtt,
      CircularProgressIndicator progressResource, TextView resourceErrorUrlResultText,
      TextView resourceSuccessUrlResultText, TextInputEditText resourceUrlEdittext,
      TextView resourceUrlTv, Button saveConfiguration, ScrollView scrollView,
      TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.backspaceIv = backspaceIv;
    this.mqttErrorUrlResultText = mqttErrorUrlResultText;
    this.mqttPasswordEdittext = mqttPasswordEdittext;
    this.mqttPortEdittext = mqttPortEdittext;
    this.mqttSuccessUrlResultText = mqttSuccessUrlResultText;
    this.mqttTestButton = mqttTestButton;
    this.mqttUrlEdittext = mqttUrlEdittext;
    this.mqttUsernameEdittext = mqttUsernameEdittext;
    this.progressMqtt = progressMqtt;
    this.progressResource = progressResource;
    this.resourceErrorUrlResultText = resourceErrorUrlResultText;
    this.resourceSuccessUrlResultText = resourceSuccessUrlResultText;
    this.resourceUrlEdittext = resourceUrlEdittext;
    this.resourceUrlTv = resourceUrlTv;
    this.saveConfiguration = saveConfiguration;
    this.scrollView = scrollView;
    this.textInputLayout = textInputLayout;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * bind is the only factory here, so callers inflate the fragment layout themselves and pass its
   * root.
   */
  public static FragmentConfigurationBinding bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Seventeen lookups run in a fixed order, and each null breaks out, so with several views
    // absent only the earliest is named; e.g. missing backspaceIv and scrollView reports
    // backspaceIv.
    missingId: {
      id = R.id.backspaceIv;
      ImageView backspaceIv = ViewBindings.findChildViewById(rootView, id);
      if (backspaceIv == null) {
        break missingId;
      }

      id = R.id.mqttErrorUrlResultText;
      TextView mqttErrorUrlResultText = ViewBindings.findChildViewById(rootView, id);
      if (mqttErrorUrlResultText == null) {
        break missingId;
      }

      // Snake-case ids become camelCase fields: mqtt_password_edittext binds to
      // mqttPasswordEdittext.
      id = R.id.mqtt_password_edittext;
      TextInputEditText mqttPasswordEdittext = ViewBindings.findChildViewById(rootView, id);
      if (mqttPasswordEdittext == null) {
        break missingId;
      }

      id = R.id.mqtt_port_edittext;
      TextInputEditText mqttPortEdittext = ViewBindings.findChildViewById(rootView, id);
      if (mqttPortEdittext == null) {
        break missingId;
      }

      id = R.id.mqttSuccessUrlResultText;
      TextView mqttSuccessUrlResultText = ViewBindings.findChildViewById(rootView, id);
      if (mqttSuccessUrlResultText == null) {
        break missingId;
      }

      id = R.id.mqtt_test_button;
      // Declared as Button, so a view of an unrelated class under mqtt_test_button throws
      // ClassCastException at assignment rather than producing the missing-id message.
      Button mqttTestButton = ViewBindings.findChildViewById(rootView, id);
      if (mqttTestButton == null) {
        break missingId;
      }

      id = R.id.mqtt_url_edittext;
      TextInputEditText mqttUrlEdittext = ViewBindings.findChildViewById(rootView, id);
      if (mqttUrlEdittext == null) {
        break missingId;
      }

      id = R.id.mqtt_username_edittext;
      TextInputEditText mqttUsernameEdittext = ViewBindings.findChildViewById(rootView, id);
      if (mqttUsernameEdittext == null) {
        break missingId;
      }

      id = R.id.progressMqtt;
      CircularProgressIndicator progressMqtt = ViewBindings.findChildViewById(rootView, id);
      if (progressMqtt == null) {
        break missingId;
      }

      id = R.id.progressResource;
      CircularProgressIndicator progressResource = ViewBindings.findChildViewById(rootView, id);
      if (progressResource == null) {
        break missingId;
      }

      id = R.id.resourceErrorUrlResultText;
      TextView resourceErrorUrlResultText = ViewBindings.findChildViewById(rootView, id);
      if (resourceErrorUrlResultText == null) {
        break missingId;
      }

      id = R.id.resourceSuccessUrlResultText;
      TextView resourceSuccessUrlResultText = ViewBindings.findChildViewById(rootView, id);
      if (resourceSuccessUrlResultText == null) {
        break missingId;
      }

      id = R.id.resource_url_edittext;
      TextInputEditText resourceUrlEdittext = ViewBindings.findChildViewById(rootView, id);
      if (resourceUrlEdittext == null) {
        break missingId;
      }

      id = R.id.resourceUrlTv;
      TextView resourceUrlTv = ViewBindings.findChildViewById(rootView, id);
      if (resourceUrlTv == null) {
        break missingId;
      }

      // save_configuration maps to saveConfiguration; like mqtt_test_button, it must be a Button
      // or a subclass.
      id = R.id.save_configuration;
      Button saveConfiguration = ViewBindings.findChildViewById(rootView, id);
      if (saveConfiguration == null) {
        break missingId;
      }

      // The ScrollView is a descendant of the LinearLayout root, found by id like the rest rather
      // than taken as the root.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.textInputLayout;
      TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      // Constructor arguments follow field declaration order, which is also lookup order; the root
      // cast throws ClassCastException if the root is not a LinearLayout.
      return new FragmentConfigurationBinding((LinearLayout) rootView, backspaceIv,
          mqttErrorUrlResultText, mqttPasswordEdittext, mqttPortEdittext, mqttSuccessUrlResultText,
          mqttTestButton, mqttUrlEdittext, mqttUsernameEdittext, progressMqtt, progressResource,
          resourceErrorUrlResultText, resourceSuccessUrlResultText, resourceUrlEdittext,
          resourceUrlTv, saveConfiguration, scrollView, textInputLayout);
    }
    // Reached only through a break; id still holds the failed lookup, and getResourceName turns it
    // into the package-qualified name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
