/*
 * Carries a match flag with a raw byte payload, and prints the payload as space-separated hex
 * pairs for logging.
 */
package com.renvivex.sdk.model;

public class SDKNeighborInfo {

    public boolean isMatch;
    public byte[] data;

    private SDKNeighborInfo() {
    }

    public SDKNeighborInfo(boolean isMatch, byte[] data) {
        this();
        this.isMatch = isMatch;
        this.data = data;
    }

    private static String changeByteArrayToString(byte[] byteArray) {
        StringBuilder strBuilder = new StringBuilder();

        for (byte b : byteArray) {
            // Masking with 0xFF maps a signed byte to 0..255, so -1 prints as ff and not ffffffff;
            // single digits get a leading zero, and the final upper-casing turns 10 into "0X0A ".
            String hexValue = Integer.toHexString(b & 0xFF);
            strBuilder.append("0x");
            if (hexValue.length() == 1) {
                strBuilder.append("0");
            }
            strBuilder.append(hexValue).append(" ");
        }

        return strBuilder.toString().toUpperCase();

    }

    @Override
    public String toString() {
        return "{ isMatch: " + isMatch + " data: " + changeByteArrayToString(data) + " }";
    }
}
