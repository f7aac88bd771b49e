/*
 * Stand-in for the model weaver's XMI identifier adapter, which no registry serves.
 */
package org.eclipse.gmt.weaver.providers;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Sets and reads the XMI id of its target in the target's XML resource.
 */
public class XMIIdentifierAdapter extends AdapterImpl implements IIdentifierAdapter {

	public XMIIdentifierAdapter(Notifier target) {
		setTarget(target);
	}

	public void setID(Object obj) {
		EObject eObject = (EObject) getTarget();
		((XMLResource) eObject.eResource()).setID(eObject, (String) obj);
	}

	public Object getID() {
		EObject eObject = (EObject) getTarget();
		return ((XMLResource) eObject.eResource()).getID(eObject);
	}

	@Override
	public boolean isAdapterForType(Object type) {
		return type == IIdentifierAdapter.class;
	}
}
