/*
 * Holds integer identifiers for two dimension resources as static fields.
 */
package androidx.browser;

public abstract class R$dimen {
    public static int browser_actions_context_menu_max_width = 0x7f07034a;
    public static int browser_actions_context_menu_min_padding = 0x7f07034b;
}
