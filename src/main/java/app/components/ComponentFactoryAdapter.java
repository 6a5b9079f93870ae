/*
 * A Firebase ComponentFactory that forwards create() to one of two static helpers, chosen by kind.
 * It passes along the stored name, the stored component object and the container.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.platforminfo.LibraryVersionComponent;
import com.google.firebase.tracing.ComponentMonitor;

public final class ComponentFactoryAdapter
implements ComponentFactory
{
	public final String componentName;
	public final Object component;
	public final int kind;
	
	public ComponentFactoryAdapter(final Object component, final String componentName, final int kind)
	{
		this.componentName = componentName;
		this.component = component;
		this.kind=kind;
	}
	
	@Override
	public final Object create(final ComponentContainer container)
	{
		// Only kind 0 goes to LibraryVersionComponent, and then component must be a
		// VersionExtractor. Any other kind requires a Component, or the cast throws
		// ClassCastException.
		return switch(kind)
		{
			case 0 -> LibraryVersionComponent.a(componentName, (LibraryVersionComponent.VersionExtractor) component, container);
			default -> ComponentMonitor.a(componentName, (Component) component, container);
		};
	}
}
