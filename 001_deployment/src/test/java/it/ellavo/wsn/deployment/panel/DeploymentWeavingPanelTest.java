/*
 * Checks that the deployment weaving panel shows a small weaving model as a tree and leaves its
 * own property source provider on the GlobalEditor. The editor is built on a WeaverAdapterFactory
 * with the deployment item providers. The model is a WModel named net with one WModelRef child,
 * held in an XMI resource. The test calls setGlobalEditor before createViewer, then checks the
 * tree labels and the property source the editor gives for the model.
 */
package it.ellavo.wsn.deployment.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import it.ellavo.wsn.deployment.providers.DeploymentElementRefItemProvider;
import it.ellavo.wsn.deployment.providers.DeploymentPropertySourceProvider;
import it.ellavo.wsn.deployment.providers.DeploymentWElementItemProvider;

import java.util.Arrays;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.gmt.weaver.editors.GlobalEditor;
import org.eclipse.gmt.weaver.extension.providers.WeaverAdapterFactory;
import org.eclipse.gmt.weaver.metamodel.Weaving;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.junit.jupiter.api.Test;

class DeploymentWeavingPanelTest {

	@SuppressWarnings("unchecked")
	@Test
	void panelShowsTheWeavingModelAndInstallsThePropertySourceProvider() {
		// The WModel is given a name so that its label and its single property have a value to
		// compare.
		EObject model = EcoreUtil.create(Weaving.W_MODEL);
		model.eSet(Weaving.NAME, "net");
		((List<EObject>) model.eGet(Weaving.WOVEN_MODEL)).add(EcoreUtil.create(Weaving.W_MODEL_REF));
		Resource resource = new XMIResourceImpl();
		resource.getContents().add(model);
		// The two item provider classes passed to the factory supply the labels and property
		// descriptors checked below.
		GlobalEditor editor = new GlobalEditor(
				new WeaverAdapterFactory(DeploymentWElementItemProvider.class, DeploymentElementRefItemProvider.class));
		DeploymentWeavingPanel panel = new DeploymentWeavingPanel();
		panel.setGlobalEditor(editor);
		// The viewer needs a real Shell as parent, and disposing it in finally leaves no widget
		// behind when an assertion fails.
		Shell shell = new Shell(Display.getDefault());
		try {
			TreeViewer viewer = (TreeViewer) panel.createViewer(shell);
			viewer.setInput(resource);
			viewer.expandAll();
			// The property source provider is checked once createViewer has run on this editor.
			assertInstanceOf(DeploymentPropertySourceProvider.class, editor.getPropertySourceProvider());
			TreeItem root = viewer.getTree().getItem(0);
			// The root label joins the class name and the name value, e.g. WModel plus net gives
			// "WModel net"; the WModelRef has no name, so its label is the bare class name.
			assertEquals("WModel net", root.getText());
			assertEquals("WModelRef", root.getItem(0).getText());

			IPropertySource source = editor.getPropertySourceProvider().getPropertySource(model);
			// Only the name attribute is listed as a property of the WModel.
			assertEquals(List.of("name"), Arrays.stream(source.getPropertyDescriptors()).map(IPropertyDescriptor::getId).toList());
			assertEquals("net", source.getPropertyValue("name"));
		} finally {
			// Disposing the shell also disposes the tree built inside it.
			shell.dispose();
		}
	}
}
