/*
 * Item provider for mapping element references. It keeps the element handling of
 * MappingWElementItemProvider and forwards setID, getID, getTarget and setTarget to a single
 * XMIIdentifierAdapter field, which is created with a null argument.
 */
package it.ellavo.wsn.mapping.providers;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.gmt.weaver.providers.IIdentifierAdapter;
import org.eclipse.gmt.weaver.providers.XMIIdentifierAdapter;

public class MappingElementRefItemProvider extends MappingWElementItemProvider implements
		IIdentifierAdapter {

	/**
	 * Adapter to which the identifier handling is delegated.
	 */
	private IIdentifierAdapter adapter = new XMIIdentifierAdapter(null);

	@Override
	public void setID(Object obj) {
		adapter.setID(obj);
	}

	@Override
	public Object getID() {

		return adapter.getID();
	}

	@Override
	public Notifier getTarget() {

		return adapter.getTarget();
	}

	@Override
	public void setTarget(Notifier source) {
		adapter.setTarget(source);

	}

	/**
	 * Passes straight to the inherited handler, which discards any exception thrown while it
	 * processes the notification.
	 */
	@Override
	public void notifyChanged(Notification notification) {
		super.notifyChanged(notification);
	}


}
