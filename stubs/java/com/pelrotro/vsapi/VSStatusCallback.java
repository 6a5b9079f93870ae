// A plain stand-in for the display vendor's API (com.pelrotro.vsapi), which is not in the tree:
// only the members that com.pelrotro.vsapicompat calls on its power path.
package com.pelrotro.vsapi;

/**
 * Callback types of the display's services.
 */
public class VSStatusCallback {

    public interface ISleepStatusChangedCallback {
    }
}
