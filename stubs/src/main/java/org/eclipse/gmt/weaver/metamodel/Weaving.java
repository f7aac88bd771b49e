/*
 * Stand-in for the model weaver's core weaving metamodel, which no registry serves: the plainest
 * form of the classes and features that the plug-ins, their wizards and the weaver stand-ins use,
 * built as a dynamic EMF package.
 */
package org.eclipse.gmt.weaver.metamodel;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The core weaving metamodel that weaving models (such as *.dep and *.map files) conform to.
 */
public final class Weaving {
	private static final EcoreFactory FACTORY = EcoreFactory.eINSTANCE;

	public static final EPackage PACKAGE = FACTORY.createEPackage();

	public static final EClass W_ELEMENT = eClass("WElement", null);
	public static final EClass W_MODEL = eClass("WModel", W_ELEMENT);
	public static final EClass W_MODEL_REF = eClass("WModelRef", W_ELEMENT);
	public static final EClass W_ELEMENT_REF = eClass("WElementRef", W_ELEMENT);

	/** The element's name. */
	public static final EAttribute NAME = attribute(W_ELEMENT, "name");
	/** The woven model's workspace path. */
	public static final EAttribute MODEL_REF = attribute(W_MODEL_REF, "ref");
	/** The woven element's id. */
	public static final EAttribute ELEMENT_REF = attribute(W_ELEMENT_REF, "ref");

	public static final EReference WOVEN_MODEL = containment(W_MODEL, "wovenModel", W_MODEL_REF);
	public static final EReference OWNED_ELEMENT_REF = containment(W_MODEL_REF, "ownedElementRef", W_ELEMENT_REF);

	static {
		PACKAGE.setName("weaving");
		PACKAGE.setNsPrefix("weaving");
		PACKAGE.setNsURI("http://www.eclipse.org/gmt/weaver/weaving");
		EPackage.Registry.INSTANCE.put(PACKAGE.getNsURI(), PACKAGE);
	}

	private Weaving() {
	}

	private static EClass eClass(String name, EClass superType) {
		EClass eClass = FACTORY.createEClass();
		eClass.setName(name);
		if (superType != null)
			eClass.getESuperTypes().add(superType);
		PACKAGE.getEClassifiers().add(eClass);
		return eClass;
	}

	private static EAttribute attribute(EClass owner, String name) {
		EAttribute attribute = FACTORY.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}

	private static EReference containment(EClass owner, String name, EClass type) {
		EReference reference = FACTORY.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(true);
		reference.setUpperBound(EReference.UNBOUNDED_MULTIPLICITY);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}
}
