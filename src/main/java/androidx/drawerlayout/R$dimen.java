/*
 * Holds one integer identifier for a default elevation dimension resource.
 */
package androidx.drawerlayout;

public abstract class R$dimen {
    public static int def_drawer_elevation = 0x7f070357;
}
