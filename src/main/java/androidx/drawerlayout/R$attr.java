/*
 * Holds one integer identifier for a style attribute resource.
 */
package androidx.drawerlayout;

public abstract class R$attr {
    public static int drawerLayoutStyle = 0x7f0401ab;
}
