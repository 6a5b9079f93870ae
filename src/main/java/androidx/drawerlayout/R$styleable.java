/*
 * Groups attribute identifiers into int arrays per styleable set, with an index field selecting an
 * entry.
 */
package androidx.drawerlayout;

public abstract class R$styleable {
    /**
     * Never assigned, so it stays 0 and selects DrawerLayout[0], that array's only entry.
     */
    public static int DrawerLayout_elevation;
    /**
     * Each array's order fixes the index used to read the matching attribute value.
     */
    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968625, 2130969284};
    public static int[] DrawerLayout = {2130969011};
    public static int[] FontFamily = {2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969126};
    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969118, 2130969127,
            2130969128, 2130969129, 2130969945};
    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
            16844048, 16844049, 16844050, 16844051};
    public static int[] GradientColorItem = {16843173, 16844052};
}
