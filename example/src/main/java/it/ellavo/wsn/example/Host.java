/*
 * Runs one of the two weaving plug-ins as a standalone SWT program backed by a started workspace.
 * main picks the plug-in from the first argument and makes each plain subfolder of the workspace
 * folder a project. It then opens that plug-in's new-file wizard on the first project and, when
 * Finish succeeds, hands the created file to openEditor. The new file's path travels from the
 * wizard page to openEditor through a one-element array written in finishPressed. openEditor pairs
 * a GlobalEditor built on the plug-in's item providers with its weaving panel, and lists the
 * selected element's properties in a two-column table until the shell is closed.
 */
package it.ellavo.wsn.example;

import it.ellavo.wsn.deployment.panel.DeploymentWeavingPanel;
import it.ellavo.wsn.deployment.providers.DeploymentElementRefItemProvider;
import it.ellavo.wsn.deployment.providers.DeploymentWElementItemProvider;
import it.ellavo.wsn.deployment.wizards.DeploymentWizard;
import it.ellavo.wsn.deployment.wizards.DeploymentWizardPage;
import it.ellavo.wsn.host.EclipseHost;
import it.ellavo.wsn.mapping.panel.MappingWeavingPanel;
import it.ellavo.wsn.mapping.providers.MappingElementRefItemProvider;
import it.ellavo.wsn.mapping.providers.MappingWElementItemProvider;
import it.ellavo.wsn.mapping.wizards.MappingWizard;
import it.ellavo.wsn.mapping.wizards.MappingWizardPage;

import java.io.File;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.gmt.weaver.editors.GlobalEditor;
import org.eclipse.gmt.weaver.editors.weaving.GenericWeavingPanel;
import org.eclipse.gmt.weaver.extension.providers.WeaverAdapterFactory;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The host's part: plays the Eclipse IDE with the weaver for one plug-in. Arguments:
 * <code>deployment</code> or <code>mapping</code>, and a workspace folder whose folders open as
 * projects. File &gt; New opens the plug-in's wizard on the first project; Finish opens the new
 * file in the weaving editor.
 */
public class Host {
	public static void main(String[] args) throws Exception {
		// Any first argument other than deployment selects the mapping plug-in; with no arguments
		// this line throws before the workspace starts.
		boolean deployment = args[0].equals("deployment");
		File folder = new File(args[1]).getAbsoluteFile();
		EclipseHost.start(folder);
		try {
			// Folders whose names start with a dot are skipped, so only plain folders become
			// projects.
			File[] dirs = folder.listFiles(f -> f.isDirectory() && !f.getName().startsWith("."));
			// Sorting by name makes the project the wizard starts on the same on every run.
			Arrays.sort(dirs);
			IProject[] projects = new IProject[dirs.length];
			for (int i = 0; i < dirs.length; i++) {
				projects[i] = ResourcesPlugin.getWorkspace().getRoot().getProject(dirs[i].getName());
				// A project left from an earlier run is reused instead of created again.
				if (!projects[i].exists())
					projects[i].create(null);
				projects[i].open(null);
				// Refreshing picks up files written into the folders outside the workspace, so the
				// wizard can find them.
				projects[i].refreshLocal(IResource.DEPTH_INFINITE, null);
			}
			Display display = new Display();
			INewWizard wizard = deployment ? new DeploymentWizard() : new MappingWizard();
			// With no subfolders there is no projects[0], so the wizard gets an empty selection
			// instead.
			wizard.init(null, dirs.length == 0 ? StructuredSelection.EMPTY : new StructuredSelection(projects[0]));
			// A one-element array lets the anonymous dialog subclass hand the path back, since a
			// captured local must be effectively final.
			String[] created = new String[1];
			// finishPressed is overridden so the page's fields can be read before Finish closes
			// the dialog.
			WizardDialog dialog = new WizardDialog(null, wizard) {
				@Override
				protected void finishPressed() {
					// The page's fields are read before Finish closes the dialog and disposes them.
					if (deployment) {
						DeploymentWizardPage page = (DeploymentWizardPage) wizard.getPages()[0];
						// Folder and name join into a workspace path, e.g. /deployment and
						// deployment.dep give /deployment/deployment.dep.
						created[0] = page.getDepmlFolder() + "/" + page.getDepmlFileName();
					} else {
						MappingWizardPage page = (MappingWizardPage) wizard.getPages()[0];
						created[0] = page.getMapmlFolder() + "/" + page.getMapmlFileName();
					}
					// The super call runs performFinish and closes the dialog only when it returns
					// true; created is set either way, but open then does not return OK.
					super.finishPressed();
				}
			};
			if (dialog.open() == Window.OK)
				openEditor(display, ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(created[0])), deployment);
			// The display is disposed before the workspace is stopped in finally.
			display.dispose();
		} finally {
			// The workspace is stopped even when a step above throws.
			EclipseHost.stop();
		}
	}

	/**
	 * The weaving editor: the plug-in's weaving panel over the file's weaving model, and a
	 * properties pane for the selected element.
	 */
	private static void openEditor(Display display, IFile file, boolean deployment) throws Exception {
		// The file is loaded from its file system location, so the resource gets a file URI rather
		// than a workspace one.
		Resource resource = new XMIResourceImpl(URI.createFileURI(file.getLocation().toString()));
		resource.load(null);
		// The adapter factory and the panel chosen below always belong to the same plug-in.
		GlobalEditor editor = new GlobalEditor(deployment
				? new WeaverAdapterFactory(DeploymentWElementItemProvider.class, DeploymentElementRefItemProvider.class)
				: new WeaverAdapterFactory(MappingWElementItemProvider.class, MappingElementRefItemProvider.class));
		GenericWeavingPanel panel = deployment ? new DeploymentWeavingPanel() : new MappingWeavingPanel();
		panel.setGlobalEditor(editor);
		Shell shell = new Shell(display);
		shell.setText(file.getFullPath().toString());
		shell.setLayout(new FillLayout());
		SashForm sash = new SashForm(shell, SWT.VERTICAL);
		// The tree viewer fills the upper pane of the vertical sash, and the table added next
		// fills the lower pane.
		TreeViewer viewer = (TreeViewer) panel.createViewer(sash);
		Table properties = new Table(sash, SWT.BORDER);
		properties.setHeaderVisible(true);
		for (String title : new String[] { "Property", "Value" })
			new TableColumn(properties, SWT.NONE).setText(title);
		// Each selection change rebuilds the table from scratch.
		viewer.addSelectionChangedListener(event -> {
			properties.removeAll();
			Object element = event.getStructuredSelection().getFirstElement();
			// An empty selection leaves the table empty.
			if (element == null)
				return;
			// Values go through String.valueOf, so an unset value shows as "null".
			IPropertySource source = editor.getPropertySourceProvider().getPropertySource(element);
			for (IPropertyDescriptor descriptor : source.getPropertyDescriptors())
				new TableItem(properties, SWT.NONE).setText(new String[] { descriptor.getDisplayName(),
						String.valueOf(source.getPropertyValue(descriptor.getId())) });
			// Columns are packed after the rows are added, so each fits its longest text.
			for (TableColumn column : properties.getColumns())
				column.pack();
		});
		// The listener is added before the input is set, and the tree opens fully expanded.
		viewer.setInput(resource);
		viewer.expandAll();
		shell.setSize(500, 400);
		shell.open();
		// This event loop keeps openEditor from returning until the user closes the shell.
		while (!shell.isDisposed())
			if (!display.readAndDispatch())
				display.sleep();
	}
}
