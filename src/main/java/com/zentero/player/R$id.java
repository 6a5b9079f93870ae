/*
 * Maps the names of views, guidelines, navigation destinations and one action to int resource IDs.
 * Values rise strictly in the same order as the names sorted by character code, so capitals and
 * digits come before underscores, which come before lower-case letters. For example,
 * kioskModeSwitch (2131427753) comes before kiosk_mode_layout (2131427754). The fields are static
 * but not final, so they are not compile-time constants: they cannot serve as switch case labels,
 * and reassigning one changes what every later lookup receives.
 */
package com.zentero.player;

public abstract class R$id {
   /**
    * The only action-style name in the class sorts first, because "action" precedes "activate" at
    * its fifth letter.
    */
   public static int action_permissionFragment_to_setupFragment = 2131427407;
   public static int activate_activation_code_button = 2131427416;
   public static int appModeTv = 2131427429;
   public static int autoRestartLayout = 2131427438;
   public static int autoRestartSwitch = 2131427439;
   public static int backspaceIv = 2131427444;
   public static int bottomProgress = 2131427454;
   public static int bt_submit_password = 2131427471;
   public static int cancelButton = 2131427475;
   public static int change_kiosk_mode_button = 2131427487;
   public static int change_notification_status = 2131427488;
   public static int change_password = 2131427489;
   public static int change_rc_control_button = 2131427490;
   /**
    * Each change_ option has separate button and layout IDs, such as 2131427490 and 2131427491 for
    * rc control; the values differ, so the two names refer to distinct views.
    */
   public static int change_rc_control_layout = 2131427491;
   public static int change_scale_type_button = 2131427492;
   public static int change_scale_type_layout = 2131427493;
   public static int change_sound_status = 2131427494;
   public static int change_surface_type_button = 2131427495;
   public static int change_surface_type_layout = 2131427496;
   public static int close_button = 2131427506;
   public static int configurationFragment = 2131427510;
   public static int connect_image_bottom_guideline = 2131427512;
   public static int connect_start_guideline = 2131427513;
   public static int connected_image_bottom_guideline = 2131427514;
   public static int connectionErrorTv = 2131427515;
   public static int connectionInfoIv = 2131427516;
   public static int english_language_card = 2131427591;
   public static int english_language_layout = 2131427592;
   public static int errorIcon = 2131427595;
   public static int etNewPassword = 2131427598;
   public static int et_password = 2131427599;
   public static int et_select_date = 2131427600;
   public static int exit_app_button = 2131427603;
   public static int focusHelper = 2131427674;
   public static int foldersRv = 2131427675;
   /**
    * The digit suffix sorts straight after the bare name, so foldersRv1 is one above foldersRv
    * (2131427675 to 2131427676) and is a separate view.
    */
   public static int foldersRv1 = 2131427676;
   public static int fragmentContainerView = 2131427679;
   public static int frameLayout = 2131427681;
   public static int guidelineRight = 2131427721;
   public static int horizontalGuideline = 2131427727;
   public static int horizontalGuidelineBottom = 2131427728;
   public static int horizontalGuidelineTop = 2131427729;
   public static int image_network_version_bottom_guid = 2131427737;
   public static int interfaceNameTextView = 2131427745;
   public static int ipTextView = 2131427748;
   /**
    * kioskModeSwitch and kiosk_mode_layout differ only in naming style, yet they are distinct
    * fields with distinct values, so mixing them up targets the wrong view.
    */
   public static int kioskModeSwitch = 2131427753;
   public static int kiosk_mode_layout = 2131427754;
   public static int languageProgressBar = 2131427757;
   public static int ledPasswordTitleTv = 2131427791;
   public static int led_new_password_edittext = 2131427792;
   public static int leftMidGuideline = 2131427794;
   public static int llMediaLinearLayout = 2131427804;
   public static int llPlayerView = 2131427805;
   /**
    * Each 2-suffixed ID sits one above its base name, as here at 2131427806 against 2131427805, so
    * code aimed at the second view must use the suffixed field.
    */
   public static int llPlayerView2 = 2131427806;
   public static int llUserMediaIv = 2131427807;
   public static int llUserMediaIv2 = 2131427808;
   public static int localeTextView = 2131427811;
   public static int logoBottomGuideline = 2131427813;
   public static int logoIconIv = 2131427814;
   public static int logoIv = 2131427815;
   public static int logo_bottom_horizontal_land_guideline = 2131427816;
   public static int logo_end_guid_land = 2131427817;
   public static int logo_start_guid_land = 2131427818;
   public static int macTextView = 2131427823;
   public static int maintenanceFragment = 2131427828;
   public static int manufacturerTextView = 2131427829;
   public static int modelTextView = 2131427872;
   public static int mqttErrorUrlResultText = 2131427881;
   public static int mqttSuccessUrlResultText = 2131427882;
   /**
    * The MQTT form fields run password, port, test, url, username, because "url" sorts before
    * "username" at its second letter.
    */
   public static int mqtt_password_edittext = 2131427883;
   public static int mqtt_port_edittext = 2131427884;
   public static int mqtt_test_button = 2131427885;
   public static int mqtt_url_edittext = 2131427886;
   public static int mqtt_username_edittext = 2131427887;
   public static int notificationDateTv = 2131427926;
   public static int notificationIcon = 2131427927;
   public static int notificationMessageTv = 2131427928;
   public static int notificationStatusLayout = 2131427929;
   public static int notificationStatusSwitch = 2131427930;
   public static int notificationsRv = 2131427934;
   public static int passwordFragment = 2131427949;
   public static int percentTv = 2131427956;
   public static int permissionFragment = 2131427957;
   public static int permissionInfoTv = 2131427958;
   public static int platformTextView = 2131427963;
   public static int playerSurfaceView = 2131427968;
   public static int playerView = 2131427969;
   public static int playlistFragment = 2131427971;
   public static int progressBar = 2131427975;
   public static int progressIndicator = 2131427976;
   public static int progressMqtt = 2131427977;
   public static int progressResource = 2131427978;
   public static int rc_controlSwitch = 2131427983;
   public static int remainingItemsTv = 2131427985;
   public static int resolutionTextView = 2131427986;
   public static int resourceErrorUrlResultText = 2131427987;
   public static int resourceSuccessUrlResultText = 2131427988;
   public static int resourceUrlTv = 2131427989;
   public static int resource_url_edittext = 2131427990;
   public static int rightMidGuideline = 2131427993;
   public static int saveButton = 2131428004;
   public static int save_configuration = 2131428005;
   public static int scaleTypeSwitch = 2131428010;
   public static int scheduleWarningTv = 2131428012;
   public static int screenTagInfoMaskedTv = 2131428014;
   public static int screenTagInfoTv = 2131428015;
   /**
    * A longer name sorts after its own prefix, so screenTagInfoTvLeftTop (2131428016) follows
    * screenTagInfoTv (2131428015).
    */
   public static int screenTagInfoTvLeftTop = 2131428016;
   public static int screenTagTextView = 2131428017;
   public static int scrollView = 2131428021;
   public static int serialActivationSwitch = 2131428056;
   public static int serialTextView = 2131428057;
   public static int serial_activation_btn = 2131428058;
   public static int serial_activation_layout = 2131428059;
   public static int server_settings_button = 2131428060;
   public static int settings_button = 2131428062;
   public static int soundStatusLayout = 2131428077;
   public static int soundStatusSwitch = 2131428078;
   public static int storageTextView = 2131428100;
   public static int successIcon = 2131428104;
   /**
    * Names that share "su" keep character order, so successIcon at 2131428104 comes before
    * surfaceTypeSwitch at 2131428105.
    */
   public static int surfaceTypeSwitch = 2131428105;
   public static int systemTv = 2131428107;
   public static int system_versionTextView = 2131428108;
   public static int tab_layout = 2131428110;
   public static int textInputLayout = 2131428127;
   public static int textInputLayoutLedPassword = 2131428128;
   public static int top_horizontal_land_guideline = 2131428156;
   public static int totalTextView = 2131428157;
   public static int turkish_language_card = 2131428170;
   public static int turkish_language_layout = 2131428171;
   public static int tvDialogTitle = 2131428173;
   public static int tv_message = 2131428174;
   public static int tv_wrong_password = 2131428175;
   public static int update_app_button = 2131428180;
   public static int userMediaIv = 2131428182;
   public static int userMediaIv2 = 2131428183;
   public static int versionTextView = 2131428184;
   public static int verticalMidGuideline = 2131428185;
   public static int view_pager = 2131428190;
   public static int webViewLayout = 2131428198;
   /**
    * Last name alphabetically and the highest value in the class.
    */
   public static int wifi_settings_button = 2131428200;
}
