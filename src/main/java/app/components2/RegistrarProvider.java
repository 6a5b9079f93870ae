/*
 * Firebase Provider that holds a ComponentRegistrar and, on each get, passes it to one of two
 * static ComponentRuntime methods chosen by kind.
 */
package app.components2;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.inject.Provider;

public final class RegistrarProvider implements Provider {
    public final int kind;

    public final ComponentRegistrar registrar;

    public RegistrarProvider(ComponentRegistrar componentRegistrar, int n) {
        this.kind = n;
        this.registrar = componentRegistrar;
    }

    @Override
    public final Object get() {
        // Kind 0 falls out of the switch to ComponentRuntime.b; any other kind returns
        // ComponentRuntime.Builder.a instead.
        switch (this.kind) {
            case 0: {
                break;
            }
            default: {
                return ComponentRuntime.Builder.a(this.registrar);
            }
        }
        return ComponentRuntime.b(this.registrar);
    }
}
