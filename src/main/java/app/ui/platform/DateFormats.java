/*
 * Builds year-first date formatters: one slash-separated with padded fields, and CJK and Hangul
 * forms whose single M and d print without leading zeros, e.g. 3 rather than 03.
 */
package app.ui.platform;

import java.time.format.DateTimeFormatter;

public abstract class DateFormats {
    public static DateTimeFormatter ymdSlashFormatter() {
        return DateTimeFormatter.ofPattern("yyyy/MM/dd");
    }

    public static DateTimeFormatter ymdCjkFormatter() {
        return DateTimeFormatter.ofPattern("yyyy年M月d日");
    }

    public static DateTimeFormatter ymdHangulFormatter() {
        return DateTimeFormatter.ofPattern("yyyy년M월d일");
    }
}
