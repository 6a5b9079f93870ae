/*
 * A single ComponentFactory class that stands in for many Firebase component creators, chosen by
 * the kind passed at construction. The create method maps each kind to a static method on the
 * executors, transport, installations, user-agent or sessions registrar. The container is passed
 * straight through, so the returned object is whatever that method builds. The factory keeps no
 * state besides kind.
 */
package app.registry;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import com.google.firebase.platforminfo.DefaultUserAgentPublisher;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

public final class RegistrarComponentFactory implements ComponentFactory {
    public final int kind;

    public RegistrarComponentFactory(int n) {
        this.kind = n;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        int n = this.kind;
        // The outer switch has only a default branch, so every kind reaches the inner switch.
        switch (n) {
            default: {
                switch (n) {
                    // Kinds outside 0 to 11, for example 12 or -1, land here and go to
                    // FirebaseSessionsRegistrar.a.
                    default: {
                        return FirebaseSessionsRegistrar.a(componentContainer);
                    }
                    case 11: {
                        return FirebaseSessionsRegistrar.c(componentContainer);
                    }
                    case 10: {
                        return FirebaseSessionsRegistrar.f(componentContainer);
                    }
                    case 9: {
                        return FirebaseSessionsRegistrar.d(componentContainer);
                    }
                    case 8: {
                        return FirebaseSessionsRegistrar.b(componentContainer);
                    }
                    case 7: {
                        return FirebaseSessionsRegistrar.e(componentContainer);
                    }
                    case 6: {
                        return DefaultUserAgentPublisher.a(componentContainer);
                    }
                    case 5: {
                        return FirebaseInstallationsRegistrar.a(componentContainer);
                    }
                    case 4: {
                        return TransportRegistrar.a(componentContainer);
                    }
                    case 3: {
                        return ExecutorsRegistrar.e(componentContainer);
                    }
                    case 2: {
                        return ExecutorsRegistrar.f(componentContainer);
                    }
                    case 1: {
                        return ExecutorsRegistrar.a(componentContainer);
                    }
                    // Case 0 has no body and leaves the switch to reach the ExecutorsRegistrar.h
                    // return below. Kinds 1 to 11 all return inside the switch, so only kind 0
                    // reaches that line.
                    case 0: 
                }
                return ExecutorsRegistrar.h(componentContainer);
            }
        }
    }
}
