/*
 * Supplies the weaving panel's tree viewer. It first builds the viewer through the inherited
 * panel, then installs a MappingPropertySourceProvider, built on the global editor's adapter
 * factory, as that editor's property source provider.
 */
package it.ellavo.wsn.mapping.panel;

import it.ellavo.wsn.mapping.providers.MappingPropertySourceProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.gmt.weaver.editors.weaving.GenericWeavingPanel;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

public class MappingWeavingPanel extends GenericWeavingPanel{

	public Viewer createViewer(Composite parent) {
		TreeViewer v=(TreeViewer)super.createViewer(parent);
	    try {
	        AdapterFactory newFactory=getGlobalEditor().getAdapterFactory();
	        getGlobalEditor().setPropertySourceProvider(new MappingPropertySourceProvider(newFactory));
	    } catch (NoSuchMethodError e) {
	        System.out
	                        .println("You have to replace the org.eclipse.gmt.weaver_2.0.0 plugins under the ./plugin folder of your bundle with the one under it.ellavo.wsn.common/plugin");
	    }
		return v;
	}

}
