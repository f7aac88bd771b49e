/*
 * Tests the deployment item providers through the WeaverAdapterFactory that adapts weaving
 * elements to them. Each test instance builds a fresh chain WModel → WModelRef → WElementRef in
 * its constructor and adds the model to an XMI resource, where XMI ids can be stored. The tests
 * cover icon lookup with a fallback to the EMF edit icons, storing an id through the identifier
 * adapter, and an attribute change that goes through although a listener throws.
 */
package it.ellavo.wsn.deployment.providers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.ellavo.wsn.deployment.Activator;

import java.util.List;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.EMFEditPlugin;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.gmt.weaver.extension.providers.WeaverAdapterFactory;
import org.eclipse.gmt.weaver.metamodel.Weaving;
import org.eclipse.gmt.weaver.providers.IIdentifierAdapter;
import org.junit.jupiter.api.Test;

class DeploymentItemProvidersTest {
	/**
	 * Both item provider classes are given to one factory, which picks the provider for each
	 * element.
	 */
	private final AdapterFactory factory = new WeaverAdapterFactory(DeploymentWElementItemProvider.class,
			DeploymentElementRefItemProvider.class);
	private final EObject model = EcoreUtil.create(Weaving.W_MODEL);
	private final EObject modelRef = EcoreUtil.create(Weaving.W_MODEL_REF);
	private final EObject elementRef = EcoreUtil.create(Weaving.W_ELEMENT_REF);
	/**
	 * The model must sit in an XMI resource before ids are set, since the id is stored by the
	 * resource.
	 */
	private final XMLResource resource = new XMIResourceImpl();

	@SuppressWarnings("unchecked")
	DeploymentItemProvidersTest() {
		((List<EObject>) model.eGet(Weaving.WOVEN_MODEL)).add(modelRef);
		((List<EObject>) modelRef.eGet(Weaving.OWNED_ELEMENT_REF)).add(elementRef);
		resource.getContents().add(model);
	}

	/**
	 * Adapting for IItemLabelProvider returns the item provider; the cast holds for the WModel and
	 * for the WElementRef alike.
	 */
	private DeploymentWElementItemProvider provider(EObject element) {
		return (DeploymentWElementItemProvider) factory.adapt(element, IItemLabelProvider.class);
	}

	@Test
	void imagesAreThePluginIconsElseEmfIcons() {
		// Icons shipped by the plug-in resolve under its base URL; the #fragment carries the class
		// name the image was asked for.
		String icons = Activator.getPlugin().getBaseURL() + "icons/full/obj16/";
		assertEquals(icons + "WModel.gif#WModel", provider(model).getImage(model).toString());
		// WElementRef has no plug-in icon, so the EMF edit Item image is used, still with the
		// class fragment.
		assertEquals(EMFEditPlugin.INSTANCE.getImage("full/obj16/Item") + "#WElementRef",
				provider(elementRef).getImage(elementRef).toString());
		// A create-child image found in the plug-in comes with no fragment.
		assertEquals(icons + "WModelRef.gif",
				provider(model).getCreateChildImage(model, Weaving.WOVEN_MODEL, modelRef, null).toString());
		// Without a plug-in icon for the child, the EMF CreateChild image itself is returned,
		// compared here by equality rather than as text.
		assertEquals(EMFEditPlugin.INSTANCE.getImage("full/ctool16/CreateChild"),
				provider(modelRef).getCreateChildImage(modelRef, Weaving.OWNED_ELEMENT_REF, elementRef, null));
	}

	@Test
	void elementRefKeepsItsXmiId() {
		// The id set through the adapter is read back both from the resource and from the adapter.
		IIdentifierAdapter identifier = (IIdentifierAdapter) factory.adapt(elementRef, IIdentifierAdapter.class);
		identifier.setID("node-1");
		assertEquals("node-1", resource.getID(elementRef));
		assertEquals("node-1", identifier.getID());
	}

	@Test
	void failingNotificationDoesNotAbortTheChange() {
		// One listener that always throws is added per element, and the name change must still be
		// applied.
		for (EObject element : List.of(model, elementRef)) {
			((IChangeNotifier) provider(element)).addListener(notification -> {
				throw new IllegalStateException("listener fails");
			});
			element.eSet(Weaving.NAME, "renamed");
			assertEquals("renamed", element.eGet(Weaving.NAME));
		}
	}
}
