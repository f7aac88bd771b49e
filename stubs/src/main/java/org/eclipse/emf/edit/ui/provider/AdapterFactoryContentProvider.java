/*
 * Stand-in for EMF's AdapterFactoryContentProvider of org.eclipse.emf.edit.ui, which no registry
 * serves: tree content and property sources through the item providers of an adapter factory.
 */
package org.eclipse.emf.edit.ui.provider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * Content and property source provider that delegates to the adapter factory's item providers.
 */
public class AdapterFactoryContentProvider implements ITreeContentProvider, IPropertySourceProvider {
	protected AdapterFactory adapterFactory;

	public AdapterFactoryContentProvider(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	public Object[] getElements(Object input) {
		return input instanceof Resource ? ((Resource) input).getContents().toArray() : getChildren(input);
	}

	/**
	 * An object with no tree item provider makes this stub throw a NullPointerException, whereas
	 * EMF's class answers an empty array here, and false or null in hasChildren and getParent.
	 */
	public Object[] getChildren(Object object) {
		return treeItems(object).getChildren(object).toArray();
	}

	public Object getParent(Object object) {
		return treeItems(object).getParent(object);
	}

	public boolean hasChildren(Object object) {
		return treeItems(object).hasChildren(object);
	}

	private ITreeItemContentProvider treeItems(Object object) {
		return (ITreeItemContentProvider) adapterFactory.adapt(object, ITreeItemContentProvider.class);
	}

	public IPropertySource getPropertySource(Object object) {
		IItemPropertySource source = (IItemPropertySource) adapterFactory.adapt(object, IItemPropertySource.class);
		return source == null ? null : new IPropertySource() {
			public Object getEditableValue() {
				return source.getEditableValue(object);
			}

			public IPropertyDescriptor[] getPropertyDescriptors() {
				// Plain JFace descriptors give no cell editor, so a properties view cannot edit
				// these values, unlike the descriptors of EMF's class.
				return source.getPropertyDescriptors(object).stream()
						.map(d -> new PropertyDescriptor(d.getId(object), d.getDisplayName(object)))
						.toArray(IPropertyDescriptor[]::new);
			}

			public Object getPropertyValue(Object id) {
				Object value = descriptor(id).getPropertyValue(object);
				return value instanceof IItemPropertySource ? ((IItemPropertySource) value).getEditableValue(object) : value;
			}

			public boolean isPropertySet(Object id) {
				return descriptor(id).isPropertySet(object);
			}

			public void resetPropertyValue(Object id) {
				descriptor(id).resetPropertyValue(object);
			}

			public void setPropertyValue(Object id, Object value) {
				descriptor(id).setPropertyValue(object, value);
			}

			private IItemPropertyDescriptor descriptor(Object id) {
				return source.getPropertyDescriptor(object, id);
			}
		};
	}
}
