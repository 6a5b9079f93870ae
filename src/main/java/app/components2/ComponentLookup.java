/*
 * Static helpers for reading from a Firebase ComponentContainer. Most of them wrap a Class in
 * Qualified.unqualified, so callers can look up by type without building the qualifier themselves.
 */
package app.components2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public abstract class ComponentLookup {
    public static Deferred getDeferred(ComponentContainer componentContainer, Class clazz) {
        return componentContainer.getDeferred(Qualified.unqualified(clazz));
    }

    public static Provider getProvider(ComponentContainer componentContainer, Class clazz) {
        return componentContainer.getProvider(Qualified.unqualified(clazz));
    }

    /**
     * Resolves the set through setOfProvider and calls get on it right away, so the set is read at
     * call time and no provider is handed back.
     */
    public static Set getSet(ComponentContainer componentContainer, Qualified qualified) {
        return (Set)componentContainer.setOfProvider(qualified).get();
    }

    public static Set getSetOf(ComponentContainer componentContainer, Class clazz) {
        return componentContainer.setOf(Qualified.unqualified(clazz));
    }

    public static Object getComponent(ComponentContainer componentContainer, Class clazz) {
        return componentContainer.get(Qualified.unqualified(clazz));
    }

    /**
     * Returns null when getProvider returns null. Otherwise it returns the provider's current
     * value, and get runs only after the null check passes.
     */
    public static Object getOptional(ComponentContainer componentContainer, Qualified qualified) {
        Provider provider = componentContainer.getProvider(qualified);
        if (provider == null) {
            return null;
        }
        return provider.get();
    }
}
