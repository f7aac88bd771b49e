package it.ellavo.wsn.mapping.providers;

import it.ellavo.wsn.mapping.Activator;

import java.util.Collection;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.gmt.weaver.editors.interfaces.IWeaverItemProvider;
import org.eclipse.gmt.weaver.extension.providers.WElementItemProvider;

/**
 * Item provider adapter for mapping weaving elements. It supplies the icons displayed by the editor and
 * ignores failures raised while handling change notifications.
 */
@SuppressWarnings("rawtypes")
public class MappingWElementItemProvider extends WElementItemProvider implements IEditingDomainItemProvider,
        IStructuredItemContentProvider, ITreeItemContentProvider, IItemLabelProvider, IItemPropertySource,
        IWeaverItemProvider {

    public MappingWElementItemProvider() {
        super();
    }
    

    /**
     * This returns the icon associated with the element's class, falling back to the default item icon.
     * 
     * @see org.eclipse.emf.edit.provider.IItemLabelProvider#getImage(java.lang.Object)
     */
    @Override
    public Object getImage(final Object object) {
        EObject elem = (EObject) object;
        EClass eClass = elem.eClass();
        String name = eClass.getName();
        
        // A null icon path sends the element to the generic item image below.
        String icon = getIconPath(name);
        if (icon != null) {
            // The fragment after '#' carries the class name, so elements of different classes get
            // distinct image URIs even when they share one icon file.
            return org.eclipse.emf.common.util.URI.createURI(Activator
                    .getPlugin().getImage(icon).toString() + "#" + eClass.getName());
        }
        return org.eclipse.emf.common.util.URI.createURI(getResourceLocator()
                .getImage("full/obj16/Item").toString()
                + "#"
                + eClass.getName());
    }

    /**
     * Returns the icon of the child to be created, or the default create-child icon.
     * 
     * @see org.eclipse.emf.edit.provider.IItemProvider#getCreateChildImage(java.lang.Object, java.lang.Object,
     *      java.lang.Object, java.util.Collection)
     */
	@Override
	public Object getCreateChildImage(final Object owner,
			final Object feature, final Object child, Collection selection) {
		// The child is cast without a check, so a non-EObject child raises ClassCastException.
		EObject elem = (EObject) child;
		EClass eClass = elem.eClass();
		String name = eClass.getName();
		String icon = getIconPath(name);
		if (icon != null) {
			return org.eclipse.emf.common.util.URI.createURI(Activator
					.getPlugin().getImage(icon).toString());
		}
		// Unlike getImage, this fallback returns the library image itself rather than a URI with a
		// class-name fragment.
		return EMFEditPlugin.INSTANCE
				.getImage("full/ctool16/CreateChild");
	}

	@Override
	public void notifyChanged(Notification notification) {
		try {
			// Every Exception from the superclass is swallowed, so a failing notification leaves
			// the viewer possibly stale but never interrupts the change that raised it.
			super.notifyChanged(notification);
		} catch (Exception e) {
			// failures while processing notifications are ignored
		}
	}

}
