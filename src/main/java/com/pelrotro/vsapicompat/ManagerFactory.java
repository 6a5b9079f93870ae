/*
 * Exposes eight getInstance factories through one java.util.function.Function, so a caller can map
 * a Context to a manager chosen by the integer given at construction.
 */
package com.pelrotro.vsapicompat;

import android.content.Context;

import java.util.function.Function;

// Creates the manager singleton selected by kind for the given Context.
public final class ManagerFactory implements Function {
    public final int kind;

    public ManagerFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj) {
        // Kinds 0 to 6 pick specific managers; 7 and every other value, negatives included, return
        // the system manager, and a non-Context argument throws ClassCastException.
        switch (this.kind){
            case 0:  return VSAudioManager.getInstance((Context) obj);
            case 1:  return VSPictureManager.getInstance((Context) obj);
            case 2: return VSControlManager.getInstance((Context) obj);
            case 3: return VSHwManager.getInstance((Context) obj);
            case 4: return VSNetworkManager.getInstance((Context) obj);
            case 5: return VSOtaUpdateManager.getInstance((Context) obj);
            case 6: return VSPowerManager.getInstance((Context) obj);
            default:return VSSystemManager.getInstance((Context) obj);
        }
    }
}
