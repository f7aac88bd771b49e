/*
 * Drives the mapping wizard through a real WizardDialog inside a started workspace with one
 * project, mapping, holding an empty nodes.node and actions.sa. open mirrors the workbench: init
 * with a selection, then dialog.create, which adds the page and builds its controls. The page's
 * Text fields are then reached by their order in its composite: 0 NODEML path, 1 SAML path, 2
 * folder, 3 file name. One test runs a full Finish and reads back the written XMI; the other steps
 * the page through its error messages.
 */
package it.ellavo.wsn.mapping.wizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ellavo.wsn.host.EclipseHost;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.gmt.weaver.metamodel.Weaving;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MappingWizardTest {
	/**
	 * The project is static because the workspace is set up once for every test.
	 */
	private static IProject project;
	private final MappingWizard wizard = new MappingWizard();
	private WizardDialog dialog;
	private MappingWizardPage page;

	@BeforeAll
	static void startWorkspace() throws Exception {
		// The workspace lives in a fresh temporary folder, so a run starts without projects from
		// earlier runs.
		EclipseHost.start(Files.createTempDirectory("workspace").toFile());
		// A Display must exist before any dialog or widget is built.
		Display.getDefault();
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("mapping");
		project.create(null);
		// The files are created empty; the page sees them only through their paths.
		project.open(null);
		for (String name : new String[] { "nodes.node", "actions.sa" })
			project.getFile(name).create(new ByteArrayInputStream(new byte[0]), true, null);
	}

	/** Opens the wizard as File > New does, and returns the page's fields in their order on screen. */
	private Text[] open(Object... selected) {
		wizard.init(null, new StructuredSelection(selected));
		dialog = new WizardDialog(null, wizard);
		dialog.create();
		// The page is taken from the wizard only after dialog.create, which is when addPages has
		// run.
		page = (MappingWizardPage) wizard.getPages()[0];
		// Only Text children are kept, so labels and buttons do not shift the field indexes.
		return Arrays.stream(((Composite) page.getControl()).getChildren()).filter(Text.class::isInstance).toArray(Text[]::new);
	}

	@AfterEach
	void close() {
		// Closing the dialog between tests disposes the page and its fields.
		dialog.close();
	}

	@SuppressWarnings("unchecked")
	@Test
	void finishWritesTheWeavingModelOfTheTwoFiles() throws Exception {
		Text[] fields = open(project);
		// With the project alone selected, its path becomes the default folder.
		assertEquals("/mapping", page.getMapmlFolder());
		fields[0].setText("/mapping/nodes.node");
		fields[1].setText("/mapping/actions.sa");
		assertTrue(page.isPageComplete());
		// The default name mapping.map is kept, so the file lands at the project's top level.
		assertTrue(wizard.performFinish());

		// The file is read from its file system location and loaded as XMI to check what Finish
		// wrote.
		Resource resource = new XMIResourceImpl(URI.createFileURI(project.getFile("mapping.map").getLocation().toString()));
		resource.load(null);
		EObject model = resource.getContents().get(0);
		assertEquals(Weaving.W_MODEL, model.eClass());
		assertEquals(List.of("/mapping/nodes.node", "/mapping/actions.sa"),
				((List<EObject>) model.eGet(Weaving.WOVEN_MODEL)).stream().map(ref -> ref.eGet(Weaving.MODEL_REF)).toList());

		// The file is there now, so a second Finish fails and tells why.
		assertFalse(wizard.performFinish());
		assertNotNull(page.getErrorMessage());
	}

	@Test
	void pageRefusesWrongFields() {
		// With two resources selected no folder is guessed, but the default name is still given.
		Text[] fields = open(project, project.getFile("nodes.node"));
		// Field 3, the file name, is filled with the default even without a folder.
		assertEquals("mapping.map", fields[3].getText());
		fields[2].setText("/mapping");
		fields[3].setText("checked.map");
		fields[1].setText("/mapping/actions.sa");
		// Field 0 is still empty, so its message is shown although field 1 is filled.
		assertEquals("NODEML file path must be specified", page.getErrorMessage());
		fields[0].setText("/mapping/actions.sa");
		// actions.sa exists but is not accepted as a NODEML file.
		assertEquals("NODEML file is not valid", page.getErrorMessage());
		fields[0].setText("/mapping/nodes.node");
		fields[3].setText("nodes.node");
		// nodes.node also has the wrong extension, yet the existing-file message comes first.
		assertEquals("MAPML file with specified name already exists", page.getErrorMessage());
		fields[3].setText("");
		assertEquals("MAPML File name must be specified", page.getErrorMessage());
		fields[3].setText("mapping.txt");
		// Only the extension is wrong now, e.g. "txt" instead of "map".
		assertEquals("MAPML File extension must be \"map\"", page.getErrorMessage());
		// The last error keeps the page incomplete, so Finish stays disabled.
		assertFalse(page.isPageComplete());
	}
}
