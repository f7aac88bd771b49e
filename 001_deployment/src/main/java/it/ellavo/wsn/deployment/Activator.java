package it.ellavo.wsn.deployment;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * The Deployment plug-in's resource locator: its icons are found in the plug-in's own jar or classes
 * folder, inside Eclipse and in a plain JVM alike.
 */
public final class Activator extends EMFPlugin {
	private static final Activator INSTANCE = new Activator();

	private Activator() {
		super(new ResourceLocator[0]);
	}

	@Override
	public ResourceLocator getPluginResourceLocator() {
		// Returning null makes EMFPlugin resolve resources from this class's own jar or classes
		// folder, even under Eclipse.
		return null;
	}

	public static Activator getPlugin() {
		return INSTANCE;
	}
}
