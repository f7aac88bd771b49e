package it.ellavo.wsn.mapping.providers;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.edit.ui.provider.AdapterFactoryContentProvider;

/**
 * Gives the properties pane the property source of the selected weaving element, through its item
 * provider.
 */
public class MappingPropertySourceProvider extends AdapterFactoryContentProvider {

	/**
	 * The given factory decides which item provider, and so which properties, each element shows.
	 */
	public MappingPropertySourceProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}
}
