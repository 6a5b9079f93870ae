/*
 * Holds the layout resource ID that ActivityLiftandlearnBinding inflates.
 */
package com.braveria.liftandlearn;

public abstract class R$layout {
  public static int activity_liftandlearn = 2131623965;
}
