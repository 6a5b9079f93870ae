/*
 * IDs for two navigation graphs; app_navigation_2 sits one above app_navigation.
 */
package com.zentero.player;

public abstract class R$navigation {
   public static int app_navigation = 2131820544;
   public static int app_navigation_2 = 2131820545;
}
