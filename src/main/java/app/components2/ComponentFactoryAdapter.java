/*
 * Firebase ComponentFactory that, on create, hands the stored value and the container to one of
 * two static Component methods chosen by kind.
 */
package app.components2;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

public final class ComponentFactoryAdapter implements ComponentFactory {
    public final int kind;

    public final Object value;

    public ComponentFactoryAdapter(Object object, int n) {
        this.kind = n;
        this.value = object;
    }

    @Override
    public final Object create(ComponentContainer componentContainer) {
        // Kind 0 breaks out to the Component.b return below; every other kind, negatives included,
        // returns Component.a here.
        switch (this.kind) {
            case 0: {
                break;
            }
            default: {
                return Component.a(this.value, componentContainer);
            }
        }
        return Component.b(this.value, componentContainer);
    }
}
