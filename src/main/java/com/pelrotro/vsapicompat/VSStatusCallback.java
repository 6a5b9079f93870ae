/*
 * Re-exposes the vsapi VSStatusCallback under this package, adding no members.
 */
package com.pelrotro.vsapicompat;

public class VSStatusCallback extends com.pelrotro.vsapi.VSStatusCallback {
}
