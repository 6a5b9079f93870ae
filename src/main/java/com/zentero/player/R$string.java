/*
 * Holds int IDs for forty-nine string resources, ascending in the character order of their names.
 * The fields are static but not final, so the value is read at each use and cannot be used as a
 * constant expression.
 */
package com.zentero.player;

public abstract class R$string {
   public static int activation_code_activated_toast = 2132017180;
   public static int allow_install_source = 2132017181;
   public static int app_installation = 2132017183;
   public static int auto_restart_error_occurred = 2132017187;
   public static int cancel_installation = 2132017211;
   public static int check_update_software = 2132017220;
   public static int continue_button_text = 2132017225;
   public static int dismiss_button_text = 2132017229;
   public static int downloading_webView_apk = 2132017230;
   public static int error_when_downloading_webView = 2132017235;
   public static int failed_to_start_installation = 2132017293;
   public static int installation_msg = 2132017306;
   public static int installing_webView_apk = 2132017307;
   public static int item_cannot_player = 2132017308;
   public static int item_not_support_player = 2132017309;
   public static int json_error_message = 2132017311;
   public static int kiosk_off_only_from_panel = 2132017313;
   public static int ll_connect_message = 2132017356;
   public static int ll_disconnect_message = 2132017357;
   public static int logs_tab_name = 2132017359;
   public static int mqtt_connect_message = 2132017400;
   public static int mqtt_error_message = 2132017402;
   public static int network_connect_message = 2132017468;
   public static int network_error_message = 2132017469;
   public static int not_accessible_text = 2132017472;
   /**
    * "not_" sorts before "noti" because the underscore precedes lower-case letters, which places
    * this entry ahead of notifications_name.
    */
   public static int not_connected_text_format = 2132017474;
   public static int notifications_name = 2132017476;
   /**
    * The two password_ entries are separate IDs (2132017480 and 2132017481), so an empty field and
    * a missing field can show different text.
    */
   public static int password_cannot_be_empty = 2132017480;
   public static int password_required_error = 2132017481;
   public static int permission_info_dialog_message = 2132017487;
   public static int permission_info_dialog_title = 2132017488;
   public static int please_grant_permissions = 2132017491;
   /**
    * The port_ and required-field error entries each have their own ID, so every form check can
    * point at a distinct message.
    */
   public static int port_invalid_error = 2132017493;
   public static int port_required_error = 2132017494;
   public static int saved_info_text = 2132017498;
   public static int settings_tab_name = 2132017504;
   public static int system_info_tab_name = 2132017514;
   public static int toast_restart = 2132017518;
   public static int update_program_message = 2132017548;
   public static int url_required_error = 2132017549;
   public static int username_required_error = 2132017550;
   public static int video_wall_connection_lost = 2132017551;
   public static int video_wall_connection_success = 2132017552;
   /**
    * The webView_ entries follow downloading and installing ahead of error, in character order of
    * their suffixes.
    */
   public static int webView_apk_is_being_downloaded_please_wait = 2132017553;
   public static int webView_apk_is_being_installed_please_wait = 2132017554;
   public static int webView_error_automatic_update_content = 2132017555;
   public static int webView_error_content = 2132017556;
   public static int webView_error_title = 2132017557;
   public static int wifi_setup_unavailable = 2132017558;
}
