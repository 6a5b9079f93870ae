/*
 * Holds int resource IDs for twelve drawables, in ascending order that follows their alphabetical
 * names. The fields are static but not final, so code reads the current value at each use rather
 * than a constant.
 */
package com.zentero.player;

public abstract class R$drawable {
   public static int button_selected = 2131230855;
   public static int button_selector = 2131230856;
   public static int button_selector_selected = 2131230857;
   public static int connected_info = 2131230864;
   public static int ic_close = 2131230975;
   public static int ic_log_selector = 2131230992;
   public static int ic_notification_bell = 2131231004;
   public static int ic_notification_selector = 2131231008;
   public static int ic_setting_selector = 2131231017;
   public static int ic_system_selector = 2131231022;
   public static int ic_tick_circle = 2131231023;
   public static int not_connected_info = 2131231139;
}
