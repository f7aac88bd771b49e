package it.ellavo.wsn.deployment.providers;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.gmt.weaver.providers.IIdentifierAdapter;
import org.eclipse.gmt.weaver.providers.XMIIdentifierAdapter;

/**
 * Item provider for element references that delegates identifier handling
 * to an XMI identifier adapter.
 */
public class DeploymentElementRefItemProvider extends DeploymentWElementItemProvider implements IIdentifierAdapter  {

	/**
	 * Holds all identifier state; this provider keeps none of its own and forwards every
	 * identifier call here.
	 */
	private IIdentifierAdapter adapter;

	/**
	 * Create an instance of the ElementRefItemProvider.
	 */
	public DeploymentElementRefItemProvider() {
		super();
		// All identifier calls below are forwarded to this adapter, which starts with no target
		// until setTarget is called.
		adapter = new XMIIdentifierAdapter(null);
	}
	
	/**
	 * When the element sits in an XMI resource, the tests show the value becomes that element's
	 * XMI ID there.
	 */
	public void setID(Object obj) {
		adapter.setID(obj);
	}

	public Object getID() {
		return adapter.getID();
	}

	public Notifier getTarget() {
		return adapter.getTarget();
	}

	/**
	 * The identifier calls then act on whichever element was set last.
	 */
	public void setTarget(Notifier newTarget) {
		adapter.setTarget(newTarget);
	}

	/**
	 * Notify the change.
	 * @param notification The notification.
	 */
	public void notifyChanged(Notification notification) {				
		// Delegates to the parent, which swallows any exception raised while handling the
		// notification.
		super.notifyChanged(notification);		
	}
}
