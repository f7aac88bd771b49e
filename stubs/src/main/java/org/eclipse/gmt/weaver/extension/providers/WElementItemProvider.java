/*
 * Stand-in for the model weaver's generic item provider of weaving elements, which no registry
 * serves: generic text, children and property descriptors, and the lookup of per-class icons.
 */
package org.eclipse.gmt.weaver.extension.providers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.gmt.weaver.editors.interfaces.IWeaverItemProvider;
import org.eclipse.gmt.weaver.metamodel.Weaving;

/**
 * Item provider for any weaving element.
 */
public class WElementItemProvider extends ItemProviderAdapter implements IWeaverItemProvider {

	public WElementItemProvider() {
		super(null);
	}

	void setAdapterFactory(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	/**
	 * Returns the key of the class's icon, <code>full/obj16/className</code>, when
	 * <code>icons/full/obj16/className.gif</code> is in this provider's own plug-in; else null.
	 */
	protected String getIconPath(String className) {
		String key = "full/obj16/" + className;
		try {
			URL root = getClass().getProtectionDomain().getCodeSource().getLocation();
			String path = "icons/" + key + ".gif";
			URL icon = root.getPath().endsWith(".jar") ? new URL("jar:" + root + "!/" + path) : new URL(root, path);
			try (InputStream in = icon.openStream()) {
				return key;
			}
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	public String getText(Object object) {
		EObject eObject = (EObject) object;
		Object name = eObject.eGet(Weaving.NAME);
		return name == null ? eObject.eClass().getName() : eObject.eClass().getName() + " " + name;
	}

	@Override
	protected Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		return ((EObject) object).eClass().getEAllContainments();
	}

	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);
			for (EAttribute attribute : ((EObject) object).eClass().getEAllAttributes())
				itemPropertyDescriptors.add(new ItemPropertyDescriptor(adapterFactory, attribute.getName(), attribute.getName(), attribute));
		}
		return itemPropertyDescriptors;
	}

	@Override
	public void notifyChanged(Notification notification) {
		fireNotifyChanged(notification);
	}
}
