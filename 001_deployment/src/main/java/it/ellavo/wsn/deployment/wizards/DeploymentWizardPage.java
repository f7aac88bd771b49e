/*
 * Collects the inputs for a new deployment model: a NODEML file, an ENVML file, a target folder
 * and a file name. createControl builds a three-column grid of text fields and browse buttons. It
 * then proposes defaults through initialize and validates once. Every change to a field reruns
 * dialogChanged, whether the user typed it or a browse dialog wrote it. dialogChanged checks the
 * fields in a fixed order and reports only the first failure through updateStatus, which also sets
 * page completeness.
 */
package it.ellavo.wsn.deployment.wizards;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The page allows to select NODEML and ENVML files which will be used to cross reference elements with a new DEPML file
 */

public class DeploymentWizardPage extends WizardPage {
	/**
	 * Workspace-relative paths as shown to the user; the getters return this raw text, and
	 * dialogChanged resolves it against the workspace root.
	 */
	private Text nodemlPath;
	private Text envmlPath;
	private Text depmlFolder;
	private Text depmlFileName;	
	
	/**
	 * Absolute file-system location of the workspace root, computed once in the constructor;
	 * package-private, so classes in the same package can read it directly.
	 */
	String workspaceLocation;
	/**
	 * Workbench selection at the time the page was built, possibly null; only initialize reads it,
	 * to propose a target folder.
	 */
	private ISelection selection;

	/**
	 * Constructor for DeploymentWizardPage.
	 * @param selection
	 */
	public DeploymentWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle("New Deployment diagram");
		setDescription("This wizard creates a new file with *.dep extension that can be opened by a Deployment editor.");
		this.selection = selection;
		
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		workspaceLocation = workspace.getRoot().getLocation().toString();
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns per row: label, text field, browse button.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		Label label = new Label(container, SWT.NULL);
		label.setText("NODEML file:");		
		nodemlPath = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		nodemlPath.setLayoutData(gd);
		nodemlPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		Button btnNodemlBrws = new Button(container, SWT.PUSH);
		btnNodemlBrws.setText("Browse...");
		btnNodemlBrws.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowseFile("NODEML");
			}
		});		
		
		label = new Label(container, SWT.NULL);
		label.setText("ENVML file:");
		envmlPath = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		envmlPath.setLayoutData(gd);
		envmlPath.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});
		
		Button btnEnvmlBrws = new Button(container, SWT.PUSH);
		btnEnvmlBrws.setText("Browse...");
		btnEnvmlBrws.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowseFile("ENVML");
			}
		});		
		
		// Three empty labels make a blank spacer row between the input files and the output
		// settings. The fourth starts the next row and is the one given the DEPML folder text.
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		label = new Label(container, SWT.NULL);
		
		label.setText("DEPML folder:");		
		depmlFolder = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		depmlFolder.setLayoutData(gd);
		depmlFolder.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});	
		
		Button btnDepmlBrws = new Button(container, SWT.PUSH);
		btnDepmlBrws.setText("Browse...");
		btnDepmlBrws.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleBrowseFolder();
			}
		});		
		
		// This row has no browse button, so it fills only two of the three columns.
		label = new Label(container, SWT.NULL);
		label.setText("DEPML file name:");		
		depmlFileName = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		depmlFileName.setLayoutData(gd);
		depmlFileName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		// initialize must run after all four text fields exist. Its setText calls fire the modify
		// listeners, and dialogChanged reads every field.
		initialize();
		dialogChanged();
		setControl(container);
	}
	
	/**
	 * Initialize widgets values
	 */
	private void initialize() {
		depmlFileName.setText("deployment.dep");
		if (selection != null && !selection.isEmpty()
				&& selection instanceof IStructuredSelection) {
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// With several resources selected, no folder is guessed; the default file name is
			// already set above.
			if (ssel.size() > 1)
				return;
			Object obj = ssel.getFirstElement();
			// A project or folder is used as it is, and any other resource proposes its parent.
			// Selecting /proj/models/a.node fills /proj/models; a selection that is not a resource
			// leaves the folder empty.
			if (obj instanceof IResource) {
				IContainer container;
				if (obj instanceof IContainer)
					container = (IContainer) obj;
				else
					container = ((IResource) obj).getParent();
				depmlFolder.setText(container.getFullPath().toString());
			}
		}
	}

	/**
	 * Browse for a container
	 */
	private void handleBrowseFolder() {

		// open blocks until the dialog closes, and getFirstResult is null when nothing was chosen.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(), new WorkbenchLabelProvider(),
				new BaseWorkbenchContentProvider());
		dialog.setTitle("Select location for DEPML file");
		dialog.setMessage("Select location for DEPML file:");
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());

		dialog.open();
		Object results  = dialog.getFirstResult();

		// Prendo la cartella selezionata e la scrivo nel TextField
		if(results!=null && (results instanceof IFolder || results instanceof IProject)){
			String depmlFolderLocation;
			if (results instanceof IFolder) {
				IFolder folder = (IFolder)results;
				depmlFolderLocation = folder.getFullPath().toString(); 
			}
			else{
				IProject project = (IProject) results;
				depmlFolderLocation = project.getFullPath().toString();
			}
			depmlFolder.setText(depmlFolderLocation);
		}
	}
	
	/**
	 * Handle file browsing
	 */
	private void handleBrowseFile(String fileType) {

		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(), new WorkbenchLabelProvider(),
				new BaseWorkbenchContentProvider());

		// For any fileType other than these two, the dialog is built but never opened.
		if (fileType.equals("NODEML")) {
			dialog.setTitle("Select NODEML file");
			dialog.setMessage("Select NODEML file (*.node) from the tree:");
			dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());

			dialog.open();
			Object results  = dialog.getFirstResult();

			// Prendo il file selezionato e lo scrivo nel TextField
			if (results != null && results instanceof IFile) {
				IFile currentFile = (IFile) results;
				String nodemlFilePath = currentFile.getFullPath().toString();
				nodemlPath.setText(nodemlFilePath);
			}
		} 
		else if (fileType.equals("ENVML")) {
			dialog.setTitle("Select ENVML file");
			dialog.setMessage("Select ENVML file (*.env) from the tree:");
			dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());

			dialog.open();
			Object results  = dialog.getFirstResult();

			// Prendo il file selezionato e lo scrivo nel TextField
			if (results != null && results instanceof IFile) {
				IFile currentFile = (IFile) results;
				String envmlFilePath = currentFile.getFullPath().toString();
				envmlPath.setText(envmlFilePath);
			}
		}
	}

	/**
	 * Ensures that fields are set.
	 */
	private void dialogChanged() {
		// findMember returns null when nothing exists at the path, and the checks below treat that
		// as a missing resource.
		IResource depmlFolderIResource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(new Path(getDepmlFolder()));
		IResource nodemlPathIResource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(new Path(getNodemlPath()));
		IResource envmlPathIResource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(new Path(getEnvmlPath()));
				
		// For example, folder "/proj/models" and name "deployment.dep" give
		// "/proj/models/deployment.dep"; the page refuses to overwrite an existing resource. An
		// empty name would find the folder itself, so it is left to the name check below.
		IResource depmlFileIResource = ResourcesPlugin.getWorkspace().getRoot()
				.findMember(new Path(getDepmlFolder()+"/"+getDepmlFileName()));
		String fileName = getDepmlFileName();
				
		// Checks stop at the first failure, so only one message shows at a time. With both input
		// paths empty, the user sees only the NODEML message.
		if (getNodemlPath().length() == 0) {
			updateStatus("NODEML file path must be specified");
			return;
		}
		if (getEnvmlPath().length() == 0) {
			updateStatus("ENVML file path must be specified");
			return;
		}
			
		if (depmlFileIResource != null && fileName.length() > 0) {
			updateStatus("DEPML file with specified name already exists");
			return;
		}
				
		if (nodemlPathIResource == null
				|| nodemlPathIResource.getType() != IResource.FILE) {
			updateStatus("NODEML file must exist");
			return;
		}
		
		if (envmlPathIResource == null
				|| envmlPathIResource.getType() != IResource.FILE) {
			updateStatus("ENVML file must exist");
			return;
		}
		
		// The bitwise test accepts a project or folder and rejects a file or the workspace root.
		if (depmlFolderIResource == null
				|| (depmlFolderIResource.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
			updateStatus("DEPML folder must exist");
			return;
		}
		
		// A closed project exists but is not accessible, so it is rejected here.
		if (!depmlFolderIResource.isAccessible()) {
			updateStatus("DEPML Project must be writable");
			return;
		}
		
		if (fileName.length() == 0) {
			updateStatus("DEPML File name must be specified");
			return;
		}
		
		// These extension tests are case-sensitive, so "a.NODE" is rejected, unlike the DEPML
		// extension check below.
		if (!getNodemlPath().endsWith(".node")) {
			updateStatus("NODEML file is not valid");
			return;
		}
		
		if (!getEnvmlPath().endsWith(".env")) {
			updateStatus("ENVML file is not valid");
			return;
		}
		
		// A slash after the first character means a subpath: "sub/a.dep" and "sub\a.dep" are
		// rejected, while "/a.dep" passes because its only slash is at index 0.
		if (fileName.replace('\\', '/').indexOf('/', 1) > 0) {
			updateStatus("DEPML File name must be valid");
			return;
		}
		// A name without a dot, such as "deployment", passes. Otherwise the text after the last
		// dot must be dep ignoring case, so "x.DEP" passes and "x.dep.bak" fails.
		int dotLoc = fileName.lastIndexOf('.');
		if (dotLoc != -1) {
			String ext = fileName.substring(dotLoc + 1);
			if (ext.equalsIgnoreCase("dep") == false) {
				updateStatus("DEPML File extension must be \"dep\"");
				return;
			}
		}
		updateStatus(null);
	}

	/**
	 * Update status
	 * @param message
	 */
	private void updateStatus(String message) {
		// A null message clears the error and marks the page complete; any message keeps the page
		// incomplete.
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	// ////////////////////
	// Getters
	// ////////////////////
	
	public String getNodemlPath() {
		// The getters read the widgets directly, so they work only after createControl has run and
		// while the widgets are not disposed.
		return nodemlPath.getText();
	}
	
	public String getEnvmlPath() {
		return envmlPath.getText();
	}

	public String getDepmlFileName() {
		return depmlFileName.getText();
	}
	
	public String getDepmlFolder() {
		return depmlFolder.getText();
	}

}
