/*
 * Maps a chip identifier read from a system property to a BoardType constant and answers yes/no
 * questions about the current board. Every is...Machine query goes through getBoardType, which
 * reads the property once and keeps the result in a static field for the life of the process, so
 * later changes to the property are not seen.
 */
package com.renvivex.sdk.util;

public class BoardTypeUtils {

    /**
     * Cached result of getBoardType, null until the first query. The field is not synchronized, so
     * racing first calls may each read the property, but they store the same value.
     */
    private static BoardType sBoardType;

    public static boolean is510Machine() {
        return BoardType.HISI_V510 == getBoardType();
    }

    public static boolean is551Machine() {
        return BoardType.HISI_V551 == getBoardType();
    }

    public static boolean is811Machine() {
        return BoardType.HISI_V811 == getBoardType();
    }

    public static boolean is972Machine() {
        return BoardType.V972 == getBoardType();
    }

    public static boolean is982Machine() {
        return BoardType.V982 == getBoardType();
    }

    public static boolean is9950Machine() {
        return BoardType.MTK9950 == getBoardType();
    }

    /**
     * True only for the 510, 551 and 811 values; HISI_V620 is not counted here.
     */
    public static boolean isHISIMachine() {
        return is510Machine() || is551Machine() || is811Machine();
    }

    private static BoardType getBoardType() {
        if (sBoardType != null) {
            return sBoardType;
        }

        // An empty string is the fallback when the property is unset, and it lands in the default
        // branch.
        String chip = SystemPropertiesInternal.get("ro.cvte.ic", "");

        // Matching is exact and case-sensitive: "510" gives HISI_V510, while "0510" or any
        // unlisted value gives OTHER.
        switch (chip) {
            case "510":
                sBoardType = BoardType.HISI_V510;
                break;
            case "551":
                sBoardType = BoardType.HISI_V551;
                break;
            case "811":
                sBoardType = BoardType.HISI_V811;
                break;
            case "972":
                sBoardType = BoardType.V972;
                break;
            case "982":
                sBoardType = BoardType.V982;
                break;
            case "620":
                sBoardType = BoardType.HISI_V620;
                break;
            case "8195":
                sBoardType = BoardType.MTK8195;
                break;
            case "9666":
                sBoardType = BoardType.MTK9666;
                break;
            case "9950":
                sBoardType = BoardType.MTK9950;
                break;
            case "3399":
                sBoardType = BoardType.RK3399;
                break;
            case "3588":
                sBoardType = BoardType.RK3588;
                break;
            case "3288":
                sBoardType = BoardType.RK3288;
                break;
            case "MTK5508":
                sBoardType = BoardType.MTK5508;
                break;
            case "MSD638":
                sBoardType = BoardType.MSD638;
                break;
            default:
                sBoardType = BoardType.OTHER;
                break;
        }

        return sBoardType;
    }

    public enum BoardType {
        MSD638,
        MTK5508,
        MTK9950,
        RK3288,
        HISI_V510,
        HISI_V620,
        HISI_V551,
        HISI_V811,
        RK3399,
        OTHER,
        V972,
        V982,
        RK3588,
        MTK8195,
        MTK9666
    }
}
