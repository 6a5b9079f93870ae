/*
 * Single theme style ID; like the other resource fields, it is a mutable static int.
 */
package com.zentero.player;

public abstract class R$style {
   public static int Theme_Octopus = 2132083386;
}
