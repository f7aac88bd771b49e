/*
 * A new-file wizard turns the choices on its single page into a weaving model file. The workbench
 * calls init first, which stores the selection, and addPages then hands that selection to the
 * page. On Finish, performFinish reads four values from the page: the folder, the file name, the
 * NODEML path and the SAML path. It builds a WModel holding one WModelRef per path, serializes it
 * as XMI in memory and creates the workspace file from those bytes.
 */
package it.ellavo.wsn.mapping.wizards;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.gmt.weaver.metamodel.Weaving;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * The wizard creates a new MAPML file: a weaving model that cross references the NODEML and SAML files
 * selected on its page.
 */
public class MappingWizard extends Wizard implements INewWizard {
    private MappingWizardPage page;
    private ISelection selection;

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.selection = selection;
    }

    @Override
    public void addPages() {
        page = new MappingWizardPage(selection);
        addPage(page);
    }

    /**
     * Writes the weaving model to the new file; on a failure the page shows its message.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean performFinish() {
        try {
            // A folder path that matches no workspace member yields null here, and the exception
            // that follows lands in the catch below.
            IContainer folder = (IContainer) ResourcesPlugin.getWorkspace().getRoot().findMember(new Path(page.getMapmlFolder()));
            // The file name from the page is resolved inside the chosen folder.
            IFile file = folder.getFile(new Path(page.getMapmlFileName()));
            EObject model = EcoreUtil.create(Weaving.W_MODEL);
            // The model takes the file name without its extension, e.g. /mapping/mapping.map gives
            // "mapping".
            model.eSet(Weaving.NAME, file.getFullPath().removeFileExtension().lastSegment());
            // The NODEML path is added first and the SAML path second, and the written model keeps
            // that order.
            for (String path : new String[] { page.getNodemlPath(), page.getSamlPath() }) {
                EObject modelRef = EcoreUtil.create(Weaving.W_MODEL_REF);
                modelRef.eSet(Weaving.MODEL_REF, path);
                ((List<EObject>) model.eGet(Weaving.WOVEN_MODEL)).add(modelRef);
            }
            Resource resource = new XMIResourceImpl();
            resource.getContents().add(model);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The resource has no URI, so it is saved to a byte buffer whose bytes then become the
            // new file's content.
            resource.save(out, null);
            // create fails if the file already exists, so a second Finish on the same name returns
            // false.
            file.create(new ByteArrayInputStream(out.toByteArray()), true, null);
            return true;
        } catch (Exception e) {
            // Returning false keeps the dialog open with the message shown on the page.
            page.setErrorMessage(e.getMessage());
            return false;
        }
    }
}
