/*
 * JNA mapping of a native device search, called either blocking, returning a code and data struct,
 * or asynchronously through a callback.
 */
package com.zentero.player.common;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public interface TaurusKit extends Library {
    class SearchResult extends Structure {
        /**
         * Marks the struct as returned by value rather than by pointer.
         */
        public static class ByValue extends SearchResult implements Structure.ByValue {}
        public int code;
        public String data;
        @Override
        public List<String> getFieldOrder() {
            // JNA lays out native memory in this order, so it must match the native struct.
            return Arrays.asList("code", "data");
        }
    }
    SearchResult.ByValue searchDevice(String address);
    void searchDeviceAsync(String address, CallBack callback);
    interface CallBack extends Callback {
        public void dataCallBack(int code, String data);
    }
}
