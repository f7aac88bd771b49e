/*
 * Stand-in for the model weaver's adapter factory, which no registry serves: it hands out the item
 * providers that a plug-in registers for weaving elements.
 */
package org.eclipse.gmt.weaver.extension.providers;

import java.util.List;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.gmt.weaver.metamodel.Weaving;
import org.eclipse.gmt.weaver.providers.IIdentifierAdapter;

/**
 * Adapts each weaving element to a new item provider of the plug-in: element refs to its
 * element-ref item provider, every other weaving element to its element item provider.
 */
public class WeaverAdapterFactory extends AdapterFactoryImpl {
	private static final List<Object> SUPPORTED_TYPES = List.of(IEditingDomainItemProvider.class,
			IStructuredItemContentProvider.class, ITreeItemContentProvider.class, IItemLabelProvider.class,
			IItemPropertySource.class, IIdentifierAdapter.class);

	private final Class<? extends WElementItemProvider> elementProvider;
	private final Class<? extends WElementItemProvider> elementRefProvider;

	public WeaverAdapterFactory(Class<? extends WElementItemProvider> elementProvider,
			Class<? extends WElementItemProvider> elementRefProvider) {
		this.elementProvider = elementProvider;
		this.elementRefProvider = elementRefProvider;
	}

	@Override
	public boolean isFactoryForType(Object type) {
		return SUPPORTED_TYPES.contains(type);
	}

	@Override
	protected Adapter createAdapter(Notifier target) {
		boolean elementRef = Weaving.W_ELEMENT_REF.isInstance(target);
		if (!elementRef && !Weaving.W_ELEMENT.isInstance(target))
			return null;
		try {
			WElementItemProvider provider = (elementRef ? elementRefProvider : elementProvider).getDeclaredConstructor().newInstance();
			provider.setAdapterFactory(this);
			return provider;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
