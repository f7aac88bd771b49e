/*
 * Stand-in for the model weaver's weaving editor, which no registry serves: it holds the adapter
 * factory that hands out the item providers and the property source provider that the editor's
 * properties pane reads.
 */
package org.eclipse.gmt.weaver.editors;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.ui.views.properties.IPropertySourceProvider;

/**
 * The weaving editor that shows a weaving panel.
 */
public class GlobalEditor {
	private final AdapterFactory adapterFactory;
	private IPropertySourceProvider propertySourceProvider;

	public GlobalEditor(AdapterFactory adapterFactory) {
		this.adapterFactory = adapterFactory;
	}

	public AdapterFactory getAdapterFactory() {
		return adapterFactory;
	}

	public IPropertySourceProvider getPropertySourceProvider() {
		return propertySourceProvider;
	}

	public void setPropertySourceProvider(IPropertySourceProvider propertySourceProvider) {
		this.propertySourceProvider = propertySourceProvider;
	}
}
