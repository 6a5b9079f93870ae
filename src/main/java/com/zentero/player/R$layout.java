/*
 * Holds int IDs for eighteen layouts: by name prefix, two activities, three snackbars, one dialog,
 * ten fragments and two list items, ascending with their names. The fields are mutable statics
 * rather than constants, so each read sees the current value.
 */
package com.zentero.player;

public abstract class R$layout {
   public static int activity_main = 2131623966;
   public static int activity_start = 2131623967;
   public static int custom_error_snackbar = 2131623973;
   public static int custom_info_snackbar = 2131623974;
   public static int custom_success_snackbar = 2131623975;
   public static int dialog_change_password = 2131623991;
   public static int fragment_configuration = 2131624006;
   public static int fragment_logs = 2131624008;
   public static int fragment_maintenance = 2131624009;
   public static int fragment_notifications = 2131624010;
   public static int fragment_password = 2131624011;
   public static int fragment_permission = 2131624012;
   public static int fragment_playlist = 2131624013;
   public static int fragment_settings = 2131624014;
   public static int fragment_setup = 2131624015;
   public static int fragment_system_info = 2131624016;
   public static int item_folder = 2131624017;
   public static int item_notification = 2131624018;
}
