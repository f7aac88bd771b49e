/*
 * The Eclipse host's part: starts the real Eclipse workspace (org.eclipse.core.resources) inside an
 * Equinox framework in this JVM, as the IDE that loads the plug-ins would. Each bundle jar of the
 * class path is installed and started; its classes still load from the class path.
 */
package it.ellavo.wsn.host;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;

/**
 * Starts the workspace once per JVM, and maps each class of the class path to its bundle.
 */
public class EclipseHost implements FrameworkUtilHelper {
	private static final Map<String, Bundle> BUNDLES = new ConcurrentHashMap<>();
	private static Framework framework;

	/**
	 * Starts the workspace on the given folder; a later call leaves the running one as it is.
	 */
	public static synchronized void start(File workspace) throws Exception {
		if (framework != null)
			return;
		framework = new EquinoxFactory().newFramework(Map.of(
				"org.osgi.framework.bootdelegation", "*",
				"osgi.parentClassloader", "app",
				"osgi.framework.activeThreadType", "daemon",
				"osgi.instance.area", workspace.toURI().toString(),
				"osgi.configuration.area", Files.createTempDirectory("osgi").toUri().toString()));
		framework.start();
		List<Bundle> workspaceGroup = new ArrayList<>(), platform = new ArrayList<>(), rest = new ArrayList<>();
		Bundle resources = null;
		for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/MANIFEST.MF"))) {
			Attributes manifest;
			try (InputStream in = url.openStream()) {
				manifest = new Manifest(in).getMainAttributes();
			}
			String header = manifest.getValue("Bundle-SymbolicName");
			String name = header == null ? null : header.split(";")[0].trim();
			// The framework itself runs already, as the system bundle.
			if (name == null || name.equals("org.eclipse.osgi"))
				continue;
			String location = url.toString().replaceFirst("^jar:(.*)!/META-INF/MANIFEST.MF$", "$1")
					.replaceFirst("META-INF/MANIFEST.MF$", "");
			Bundle bundle = framework.getBundleContext().installBundle("reference:" + location);
			BUNDLES.put(location, bundle);
			if (manifest.getValue("Fragment-Host") != null)
				continue;
			if (name.equals("org.apache.felix.scr"))
				workspaceGroup.add(bundle);
			else if (name.equals("org.eclipse.core.resources"))
				resources = bundle;
			else if (name.matches("org\\.(eclipse\\.(equinox|core)|osgi)\\..*"))
				platform.add(bundle);
			else
				rest.add(bundle);
		}
		workspaceGroup.addAll(platform);
		workspaceGroup.add(resources);
		for (Bundle bundle : workspaceGroup)
			bundle.start();
		for (Bundle bundle : rest) {
			try {
				bundle.start();
			} catch (BundleException e) {
				// A bundle that can't resolve stays unstarted; its classes still load from the class path.
			}
		}
	}

	/**
	 * Stops the workspace, saving it.
	 */
	public static synchronized void stop() throws Exception {
		if (framework != null) {
			framework.stop();
			framework.waitForStop(0);
		}
	}

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		CodeSource source = classFromBundle.getProtectionDomain().getCodeSource();
		return Optional.ofNullable(source == null ? null : BUNDLES.get(source.getLocation().toString()));
	}
}
