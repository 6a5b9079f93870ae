/*
 * Contract through which the root component fills an OctopusApp's injected fields.
 */
package com.zentero.player;

public interface OctopusApp_GeneratedInjector {
   void injectOctopusApp(OctopusApp app);
}
