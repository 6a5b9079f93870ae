/*
 * Firebase ComponentFactory that picks one of three static creators by kind and casts the stored
 * value to the type that creator expects. Kind 0 casts it to a CrashlyticsRegistrar, kind 1 to a
 * CrashlyticsNdkRegistrar, and any other kind to a Qualified for DefaultHeartBeatController.d.
 */
package app.crashlytics;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import com.google.firebase.crashlytics.CrashlyticsRegistrar;
import com.google.firebase.crashlytics.ndk.CrashlyticsNdkRegistrar;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

public final class CrashlyticsComponentFactory implements ComponentFactory {
    public final int kind;

    public final Object value;

    public CrashlyticsComponentFactory(Object object, int n) {
        this.kind = n;
        this.value = object;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // The value's runtime type must match kind, and a mismatch throws ClassCastException only
        // once create runs.
        int n = this.kind;
        if (n != 0) {
            if (n != 1) {
                return DefaultHeartBeatController.d((Qualified)this.value, componentContainer);
            }
            return CrashlyticsNdkRegistrar.a((CrashlyticsNdkRegistrar)this.value, componentContainer);
        }
        return CrashlyticsRegistrar.a((CrashlyticsRegistrar)this.value, componentContainer);
    }
}
