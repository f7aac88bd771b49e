/*
 * Stand-in for the model weaver's identifier adapter interface, which no registry serves.
 */
package org.eclipse.gmt.weaver.providers;

import org.eclipse.emf.common.notify.Adapter;

/**
 * An adapter that sets and reads the identifier of its target.
 */
public interface IIdentifierAdapter extends Adapter {
	void setID(Object obj);

	Object getID();
}
