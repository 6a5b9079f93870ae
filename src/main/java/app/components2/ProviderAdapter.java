/*
 * Firebase Provider that, on get, casts the stored value according to kind. Kind 0 treats it as a
 * String for ComponentDiscovery.a, and any other kind treats it as a FirebaseApp for
 * FirebaseInstallations.a.
 */
package app.components2;

import com.google.firebase.FirebaseApp;
import com.google.firebase.components.ComponentDiscovery;
import com.google.firebase.inject.Provider;
import com.google.firebase.installations.FirebaseInstallations;

public final class ProviderAdapter implements Provider {
    public final int kind;

    public final Object value;

    public ProviderAdapter(Object object, int n) {
        this.kind = n;
        this.value = object;
    }

    @Override
    public final Object get() {
        // A value whose type does not match the kind fails with ClassCastException when get runs,
        // not at construction.
        switch (this.kind) {
            case 0: {
                return ComponentDiscovery.a((String)this.value);
            }
        }
        return FirebaseInstallations.a((FirebaseApp)this.value);
    }
}
