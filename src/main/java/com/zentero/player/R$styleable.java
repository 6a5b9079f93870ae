/*
 * Holds attribute ID arrays for two styleables plus one index field.
 */
package com.zentero.player;

public abstract class R$styleable {
   /**
    * It is left at the default 0, the only valid index into the one-element RotateLayout array.
    */
   public static int RotateLayout_angle;
   public static int[] PageCurlView = new int[]{
      2130968931, 2130968932, 2130969016, 2130969243, 2130969947
   };
   public static int[] RotateLayout = new int[]{2130968629};
}
