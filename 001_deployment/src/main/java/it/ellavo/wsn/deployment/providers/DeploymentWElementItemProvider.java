/*
 * Supplies icons for elements in the weaving editor and keeps notification handling from
 * propagating exceptions. Each image is chosen by the element's EClass name, falling back to a
 * generic image when getIconPath returns null.
 */
package it.ellavo.wsn.deployment.providers;

import it.ellavo.wsn.deployment.Activator;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.gmt.weaver.editors.interfaces.IWeaverItemProvider;
import org.eclipse.gmt.weaver.extension.providers.WElementItemProvider;

public class DeploymentWElementItemProvider extends WElementItemProvider implements	IEditingDomainItemProvider, IStructuredItemContentProvider,	ITreeItemContentProvider, IItemLabelProvider, IItemPropertySource, IWeaverItemProvider {
	/**
	 * This returns the image URI.
	 */
	@Override
	public Object getImage(Object object) {
		// The object must be an EObject. Both branches append "#" and the class name as a URI
		// fragment, so an element of class Node without its own icon gets the generic Item image
		// URI ending in "#Node".
		EObject eObject = (EObject) object;
		EClass eClass = eObject.eClass();
		String name = eClass.getName();
		String icon = getIconPath(name);
		if (icon != null)
			return URI.createURI(Activator.getPlugin().getImage(icon).toString() + "#" + eClass.getName());

		return URI.createURI(getResourceLocator().getImage("full/obj16/Item").toString() + "#" + eClass.getName());
	}

	/**
	 * Return the image URI for the create child action.
	 */
	@Override
	public Object getCreateChildImage(Object owner, Object feature, Object child, Collection selection) {
		// Unlike getImage, no fragment is appended here, and the fallback is EMF Edit's standard
		// create-child image rather than the generic item image.
		EObject eObject = (EObject) child;
		EClass eClass = eObject.eClass();
		String name = eClass.getName();
		String icon = getIconPath(name);
		if (icon != null)
			return URI.createURI(Activator.getPlugin().getImage(icon).toString());

		return EMFEditPlugin.INSTANCE.getImage("full/ctool16/CreateChild");
	}
	
	@Override
	public void notifyChanged(Notification notification) {
		// Any Exception from the superclass is swallowed, so the caller's notification loop
		// continues. Errors still propagate.
		try{
			super.notifyChanged(notification);
		}
		catch(Exception ex){
			// Ignore unhandled exceptions
		}
	}
}
