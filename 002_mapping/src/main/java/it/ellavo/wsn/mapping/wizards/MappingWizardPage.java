/*
 * Builds a wizard page with four text fields: a NODEML file, a SAML file, a target MAPML folder
 * and a MAPML file name. Each field except the last has a Browse button that fills it with a
 * workspace full path picked from a tree dialog. Every edit to any field reruns dialogChanged,
 * which looks the paths up under the workspace root and sets the error message and page
 * completeness through updateStatus. The text widgets exist only after createControl, which also
 * seeds the folder and name fields and validates once so the page opens with a correct status.
 */
package it.ellavo.wsn.mapping.wizards;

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
 * The "New" wizard page allows setting the container for the new file as well as the file name. The page will only
 * accept file name without the extension OR with the extension that matches the expected one (map).
 */

public class MappingWizardPage extends WizardPage {
    private Text nodemlPath;
    private Text samlPath;
    private Text mapmlFolder;
    private Text mapmlFileName;
    /**
     * Filesystem location of the workspace root, captured once in the constructor.
     */
    String workspaceLocation ;
    private ISelection selection;

    /**
     * Constructor for MappingWizardPage.
     * 
     * @param selection
     */
    public MappingWizardPage(ISelection selection) {
        super("wizardPage");
        setTitle("New Mapping diagram");
        setDescription("This wizard creates a new file with *.map extension"
                + " that can be opened by a Mapping editor.");
        this.selection = selection;
        
        IWorkspace workspace= ResourcesPlugin.getWorkspace();
        workspaceLocation = workspace.getRoot().getLocation().toString();
    }

    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        // Widgets fill grid cells in creation order, three per row, so each row must create a
        // label, a text field and a button in that order to stay aligned.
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
        label.setText("SAML file:");

        samlPath = new Text(container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        samlPath.setLayoutData(gd);
        samlPath.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        Button btnSamlBrws = new Button(container, SWT.PUSH);
        btnSamlBrws.setText("Browse...");
        btnSamlBrws.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleBrowseFile("SAML");
            }
        });
        
        //add space line 
        label = new Label(container, SWT.NULL);
        label = new Label(container, SWT.NULL);
        label = new Label(container, SWT.NULL);
        label = new Label(container, SWT.NULL);
        
        // Only the fourth of the labels just created gets text. The three before it fill one empty
        // row of three cells, so this label starts the MAPML folder row.
        label.setText("MAPML folder:");

        mapmlFolder = new Text(container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        mapmlFolder.setLayoutData(gd);
        mapmlFolder.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        Button btnMapmlBrws = new Button(container, SWT.PUSH);
        btnMapmlBrws.setText("Browse...");
        btnMapmlBrws.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleBrowseFolder();
            }
        });
        
        // The file name row has no Browse button and fills only two of its three cells, which is
        // harmless because nothing is created after it.
        label = new Label(container, SWT.NULL);
        label.setText("MAPML file name:");

        mapmlFileName = new Text(container, SWT.BORDER | SWT.SINGLE);
        gd = new GridData(GridData.FILL_HORIZONTAL);
        mapmlFileName.setLayoutData(gd);
        mapmlFileName.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                dialogChanged();
            }
        });

        // Because the modify listeners are already attached, the setText calls in initialize also
        // trigger validation. The explicit dialogChanged call ensures validation runs even when
        // initialize changes nothing. With both input paths still empty, the page starts
        // incomplete with "NODEML file path must be specified".
        initialize();
        dialogChanged();
        setControl(container);
    }

    /**
     * Tests if the current workbench selection is a suitable container to use.
     */

    private void initialize() {
        // The default name is set whatever the selection is, so a fresh page always proposes
        // "mapping.map".
        mapmlFileName.setText("mapping.map");
        if (selection != null && !selection.isEmpty()
                && selection instanceof IStructuredSelection) {
            IStructuredSelection ssel = (IStructuredSelection) selection;
            // With several selected resources the folder field is left empty; the default file
            // name is already set above.
            if (ssel.size() > 1)
                return;
            Object obj = ssel.getFirstElement();
            // Only a workspace resource can seed the folder. A selected file contributes its
            // parent, so selecting "/proj/maps/a.node" gives "/proj/maps", while a selected folder
            // or project is used as is.
            if (obj instanceof IResource) {
                IContainer container;
                if (obj instanceof IContainer)
                    container = (IContainer) obj;
                else
                    container = ((IResource) obj).getParent();
                mapmlFolder.setText(container.getFullPath().toString());
            }
        }
    }

    /**
     * Uses a workspace tree dialog to choose the new value for the container field.
     */

    private void handleBrowseFolder() {

        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(),
                new BaseWorkbenchContentProvider());
        dialog.setTitle("Select location for MAPML file");
        dialog.setMessage("Select location for MAPML file:");
        dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
        dialog.open();
        // Only a folder or project choice updates the field. A file or any other result, including
        // none, leaves the current text unchanged.
        Object results = dialog.getFirstResult();

        String mapmlFolderLocation;
        if (results != null
                && (results instanceof IFolder || results instanceof IProject)) {

            if (results instanceof IFolder) {
                IFolder iFolder = ((IFolder) results);
                mapmlFolderLocation = iFolder.getFullPath().toString();
            } else {
                IProject iProject = ((IProject) results);
                mapmlFolderLocation = iProject.getFullPath().toString();
            }
            mapmlFolder.setText(mapmlFolderLocation);
        }
    }

    /**
     * fileType selects which field the chosen path goes to, and any value other than "NODEML" or
     * "SAML" does nothing. The tree shows every resource, so a file with the wrong extension can
     * be picked here and is rejected later by dialogChanged.
     */
    private void handleBrowseFile(String fileType) {

        ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), new WorkbenchLabelProvider(),
                new BaseWorkbenchContentProvider());

        if (fileType.equals("NODEML")){
            dialog.setTitle("Select NODEML file");
            dialog.setMessage("Select NODEML file (*.node) from the tree:");
            dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
            dialog.open();
            Object results = dialog.getFirstResult();
            String nodemlFilePath;
            if (results != null && results instanceof IFile) {           
                IFile currentFile = (IFile) results;
                nodemlFilePath = currentFile.getFullPath().toString();
                nodemlPath.setText(nodemlFilePath);
            }
        }else if(fileType.equals("SAML")){
            dialog.setTitle("Select SAML file");
            dialog.setMessage("Select SAML file (*.sa) from the tree:");
            dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
            dialog.open();
            Object results = dialog.getFirstResult();
            String samlFilePath;
            if (results != null && results instanceof IFile) {           
                IFile currentFile = (IFile) results;
                samlFilePath = currentFile.getFullPath().toString();
                samlPath.setText(samlFilePath);
            }
        }
    }
   
    /**
     * Validates all fields and updates the page status accordingly.
     */

    private void dialogChanged() {
        // Each field is treated as a path relative to the workspace root, such as "/proj/a.node".
        // findMember returns null when nothing exists at that path, and the checks below rely on
        // that null.
        IResource mapmlFolderIResource = ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getMapmlFolder()));
        IResource nodemlPathIResource=ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getNodemlPath()));
        IResource samlPathIResource=ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getSamlPath()));
        // An existing member at folder plus a given name blocks the page, e.g. "/proj/maps" and
        // "mapping.map" look up "/proj/maps/mapping.map"; an empty name is reported further down.
        IResource mapmlFileIResource=ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(getMapmlFolder()+"/"+getMapmlFileName()));
        
        String fileName = getMapmlFileName();

        // The checks run in a fixed order, and the first one that fails sets its message and
        // returns, so only one error shows at a time. For example, a name collision is reported
        // before a missing NODEML file.
        if (getNodemlPath().length() == 0) {
            updateStatus("NODEML file path must be specified");
            return;
        }
        if (getSamlPath().length() == 0) {
            updateStatus("SAML file path must be specified");
            return;
        }
        if(mapmlFileIResource!=null && fileName.length() > 0){
            updateStatus("MAPML file with specified name already exists");
            return;
        }
        // IResource type constants are single bits, so masking with FILE is nonzero only for a
        // file. A folder or project found at the NODEML path fails here.
        if (nodemlPathIResource==null || (nodemlPathIResource.getType() & IResource.FILE) == 0) {
            updateStatus("NODEML file must exist");
            return;
        }
        if (samlPathIResource==null || (samlPathIResource.getType() & IResource.FILE) == 0) {
            updateStatus("SAML file must exist");
            return;
        }
        // The combined mask accepts either a project or a folder, so a path that resolves to a
        // file fails this check.
        if (mapmlFolderIResource==null
                || (mapmlFolderIResource.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) {
            updateStatus("MAPML folder must exist");
            return;
        }
        // isAccessible is false when the resource no longer exists or, for a project, when it is
        // closed.
        if (!mapmlFolderIResource.isAccessible()) {
            updateStatus("MAPML Project must be writable");
            return;
        }
        if (fileName.length() == 0) {
            updateStatus("MAPML File name must be specified");
            return;
        }
        // These are case-sensitive suffix tests on the raw text and come after the existence
        // checks. An existing "/p/a.NODE" therefore passes the earlier checks and is rejected
        // here.
        if(!getNodemlPath().endsWith(".node")){
            updateStatus("NODEML file is not valid");
            return;
        }
        if(!getSamlPath().endsWith(".sa")){
            updateStatus("SAML file is not valid");
            return;
        }
        // Backslashes are turned into slashes first, and only a slash after the first character is
        // rejected. "sub/m.map" and "a\b.map" fail, while "/m.map" passes this test.
        if (fileName.replace('\\', '/').indexOf('/', 1) > 0) {
            updateStatus("MAPML File name must be valid");
            return;
        }
        // Only the text after the last dot is compared, ignoring case. "mapping.MAP" passes,
        // "mapping.map.bak" and "mapping." fail, and a name with no dot, such as "mapping", is
        // accepted.
        int dotLoc = fileName.lastIndexOf('.');
        if (dotLoc != -1) {
            String ext = fileName.substring(dotLoc + 1);
            if (ext.equalsIgnoreCase("map") == false) {
                updateStatus("MAPML File extension must be \"map\"");
                return;
            }
        }
        updateStatus(null);
    }

    /**
     * A null message clears the error and marks the page complete, while any message marks it
     * incomplete.
     */
    private void updateStatus(String message) {
        setErrorMessage(message);
        setPageComplete(message == null);
    }

    /**
     * The getters read the widgets directly, so calling any of them before createControl throws a
     * NullPointerException because the fields are still null.
     */
    public String getNodemlPath() {
        return nodemlPath.getText();
    }
    
    public String getSamlPath() {
        return samlPath.getText();
    }

    public String getMapmlFileName() {
        return mapmlFileName.getText();
    }
    public String getMapmlFolder() {
        return mapmlFolder.getText();
    }

}
