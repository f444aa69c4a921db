/*
 * Builds the shop Ecore package in code and supplies a factory that makes ShopObject instances for
 * its concrete classes. The package has an enum Kind with the literals food and tool, an abstract
 * Named with a name, a Store with many-valued tags and a containment list of items, and an Item
 * with price, kind, an opposite store reference and a related list. newMIAObject looks the name up
 * in the package: a concrete class goes through newObject and then notifyCreated, while anything
 * else (qualified names, abstract classes, the enum, unknown names) goes to the base factory.
 * newObject is the hook that subclasses override to change the object type.
 */
package com.mia.openapi;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;

/**
 * The caller's side of the MIA model API, as generated code has it: the environment of the "shop" metamodel
 * (metaModelContent.xml beside this class), its object factory and the EMF classes of its objects.
 */
public class ShopEnvironment extends MIAEnvironment {

    /**
     * Built once when the class is initialised and shared by every factory and environment
     * instance.
     */
    public static final EPackage SHOP = createPackage();

    @Override
    protected MIAObjectFactory newObjectFactory(MIAModel model) {
        // Each model gets its own factory bound to it.
        return new ShopFactory(model);
    }

    public static class ShopFactory extends MIAObjectFactory {

        public ShopFactory(MIAModel model) {
            super(model);
        }

        @Override
        public MIAObject newMIAObject(String metaObjectName) {
            // EPackage.getEClassifier matches simple names only, so a name like "shop.Item"
            // returns null here and is passed to the base factory.
            EClassifier eClass = SHOP.getEClassifier(metaObjectName);
            if (eClass instanceof EClass && !((EClass) eClass).isAbstract()) {
                MIAObject object = newObject((EClass) eClass);
                // Objects made on this path are handed to notifyCreated before they are returned,
                // because the base method is not called.
                notifyCreated(object);
                return object;
            }
            return super.newMIAObject(metaObjectName);
        }

        protected MIAObject newObject(EClass eClass) {
            return new ShopObject(eClass);
        }
    }

    public static class ShopObject extends DefaultMIAObject {

        public ShopObject(EClass eClass) {
            // A dynamic EMF object with no generated class, so its EClass has to be set at
            // construction.
            eSetClass(eClass);
        }

        @Override
        public String getName() {
            // Reads the name attribute from Named; this is null if it was never set.
            return (String) getLinkedObject("name");
        }
    }

    private static EPackage createPackage() {
        EcoreFactory factory = EcoreFactory.eINSTANCE;
        EcorePackage ecore = EcorePackage.eINSTANCE;
        EPackage shop = factory.createEPackage();
        shop.setName("shop");
        shop.setNsURI("http://mia/shop");
        shop.setNsPrefix("shop");
        EEnum kind = factory.createEEnum();
        kind.setName("Kind");
        for (String name : new String[] { "food", "tool" }) {
            EEnumLiteral literal = factory.createEEnumLiteral();
            literal.setName(name);
            literal.setLiteral(name);
            // Each literal's value is the count of literals so far, so food is 0 and tool is 1.
            literal.setValue(kind.getELiterals().size());
            kind.getELiterals().add(literal);
        }
        EClass named = factory.createEClass();
        named.setName("Named");
        // Abstract, so the factory never creates a Named directly.
        named.setAbstract(true);
        named.getEStructuralFeatures().add(attribute("name", ecore.getEString(), false));
        EClass store = factory.createEClass();
        store.setName("Store");
        store.getESuperTypes().add(named);
        store.getEStructuralFeatures().add(attribute("tags", ecore.getEString(), true));
        EClass item = factory.createEClass();
        item.setName("Item");
        item.getESuperTypes().add(named);
        item.getEStructuralFeatures().add(attribute("price", ecore.getEIntegerObject(), false));
        item.getEStructuralFeatures().add(attribute("kind", kind, false));
        // items is a many-valued containment reference and store is a single non-containment
        // reference. Each is set as the other's opposite, so EMF keeps both ends in step when
        // either one changes.
        EReference items = reference("items", item, true, true);
        EReference owner = reference("store", store, false, false);
        items.setEOpposite(owner);
        owner.setEOpposite(items);
        store.getEStructuralFeatures().add(items);
        item.getEStructuralFeatures().add(owner);
        // A many-valued, non-containment reference from Item to Item.
        item.getEStructuralFeatures().add(reference("related", item, true, false));
        shop.getEClassifiers().add(kind);
        shop.getEClassifiers().add(named);
        shop.getEClassifiers().add(store);
        shop.getEClassifiers().add(item);
        return shop;
    }

    private static EAttribute attribute(String name, EClassifier type, boolean many) {
        EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
        attribute.setName(name);
        attribute.setEType(type);
        // In EMF an upper bound of -1 means unbounded.
        attribute.setUpperBound(many ? -1 : 1);
        return attribute;
    }

    private static EReference reference(String name, EClass type, boolean many, boolean containment) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setUpperBound(many ? -1 : 1);
        reference.setContainment(containment);
        return reference;
    }
}
