/*
 * Exercises a model built from the shop environment: creating objects through its factory, setting
 * and reading links on attributes and references, querying instances by exact class or by type,
 * and removal that reaches contained objects. It also covers list helpers and actions routed
 * through a call handler, profile-qualified meta-object names, and a composite model that owns
 * this model. Every test starts from the fresh `model` field; tests that install a handler or a
 * profile resolver cast it to DefaultMIAModel first.
 */
package com.mia.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mia.internal.openapi.reflect.DefaultRefCompositeMetaModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.junit.jupiter.api.Test;

class MIAModelTest {

    /** A call handler as a caller has it: an action named after a feature gives its value. */
    static final DefaultCallHandler FEATURES = new DefaultCallHandler() {
        // "priceTimes" multiplies the object's price by the call's first parameter: bolt with
        // price 5 and parameter 2 gives 10. Any other action name is read as a structural feature
        // of the object's EClass, so helpers given "name" or "price" get that feature's value.
        public Object action(EObject object, Call actionCall) {
            if (actionCall.getName().equals("priceTimes")) {
                // The object must be a MIAObject with its price set, because the Integer is
                // unboxed for the multiplication.
                Integer price = (Integer) ((MIAObject) object).getLinkedObject("price");
                return price * (Integer) actionCall.getParameters().iterator().next();
            }
            return object.eGet(object.eClass().getEStructuralFeature(actionCall.getName()));
        }

        // Delegates to action, so both entry points give the same answer for the same call.
        public Object superAction(EObject object, Call actionCall) {
            return action(object, actionCall);
        }
    };

    /**
     * JUnit makes a new test instance for each test method by default, so each test gets its own
     * empty model.
     */
    private final MIAModel model = new ShopEnvironment().newModel();

    /**
     * The qualified name "shop.Item" is not found by ShopFactory's simple-name lookup, so it goes
     * down the base factory path. The item is not contained in any store until it is linked.
     */
    private MIAObject item(String name, int price) {
        MIAObject item = model.getObjectFactory().newMIAObject("shop.Item");
        item.addLink("name", name);
        item.addLink("price", price);
        return item;
    }

    @Test
    void createsObjectsWithFeaturesLinksAndInstances() {
        // The factory also accepts the simple name "Store".
        MIAObject store = model.getObjectFactory().newMIAObject("Store");
        store.addLink("name", "corner");
        store.addLink("tags", "open");
        // The second identical tag is expected to be dropped: reading tags back gives the single
        // value "open".
        store.addLink("tags", "open");
        MIAObject milk = item("milk", 2);
        milk.addLink("kind", "food");
        MIAObject bolt = item("bolt", 5);
        // Adding to the containment reference also sets its opposite, so milk's "store" is
        // expected to be this store.
        store.addLink("items", milk);
        store.addLink("items", bolt);
        milk.addLink("related", bolt);

        assertEquals(List.of("open"), store.getLinkedObjects("tags"));
        assertEquals("food", milk.getLinkedObject("kind").toString());
        assertSame(store, milk.getLinkedObject("store"));
        assertEquals(List.of(milk, bolt), store.getLinkedObjects("items"));
        assertTrue(milk.hasLink("related", bolt));
        // After the only related link is removed, hasLink without a value reports false.
        milk.removeLink("related", bolt);
        assertFalse(milk.hasLink("related"));

        // Class queries match the exact EClass, while type queries include subtypes: two Items
        // plus one Store give 3 for Named, and abstract Named has no direct instances.
        assertEquals(List.of(store), model.getAllInstancesOfClass("shop.Store"));
        assertEquals(2, model.getAllInstancesOfType("shop.Item").size());
        assertEquals(3, model.getAllInstancesOfType("shop.Named").size());
        assertTrue(model.getAllInstancesOfClass("shop.Named").isEmpty());
        assertSame(bolt, model.findInstanceByHashID(bolt.getHashID()));
        assertTrue(milk.isOfType("shop.Named"));
        assertEquals("Item", milk.getRefMetaObjectName());

        // Removing the store also removes the items it contains, so the model ends up empty and
        // the hash lookup returns null.
        store.remove();
        assertTrue(milk.isRemoved());
        assertTrue(bolt.isRemoved());
        assertTrue(model.getAllInstances().isEmpty());
        assertNull(model.findInstanceByHashID(bolt.getHashID()));
    }

    @Test
    void listHelpersAndActionsGoThroughTheCallHandler() {
        ((DefaultMIAModel) model).setCallHandler(FEATURES);
        // The handler installed just above is what the helpers below use to read a feature from
        // each element.
        MIAObject store = model.getObjectFactory().newMIAObject("Store");
        MIAObject milk = item("milk", 2);
        MIAObject bolt = item("bolt", 5);
        MIAObject nail = item("nail", 1);
        List<MIAObject> items = List.of(milk, bolt, nail);

        assertEquals(List.of("milk", "bolt", "nail"), store.collect(items, "name"));
        MIAObject shed = model.getObjectFactory().newMIAObject("Store");
        store.addLink("tags", "open");
        shed.addLink("tags", "late");
        // With the extra true argument, each store's list of tags is expected in one flat list,
        // ["open", "late"]. The next line checks that the store's own tags are left unchanged.
        assertEquals(List.of("open", "late"), store.collect(List.of(store, shed), "tags", true));
        assertEquals(List.of("open"), store.getLinkedObjects("tags"));
        // select keeps the elements whose price equals 5; reject keeps the rest in their original
        // order.
        assertEquals(List.of(bolt), store.select(items, "price", 5));
        assertEquals(List.of(milk, nail), store.reject(items, "price", 5));
        assertSame(nail, store.detect(items, "name", "nail"));
        // Sorting by price gives nail (1), milk (2), bolt (5).
        assertEquals(List.of(nail, milk, bolt), store.sort(items, "price"));
        assertEquals("milk, bolt, nail", store.apply(items, "name", ", "));
        assertEquals(10, bolt.action(new Call("priceTimes", 2)));
        // CallN passes its parameters as an array, and the handler still reads the first one: 2 *
        // 2 = 4.
        assertEquals(4, milk.action(new CallN("priceTimes", new Object[] { 2 })));
        assertEquals(5, bolt.getInt("price"));
    }

    @Test
    void refusedActionsAndUnknownFeatures() {
        MIAObject milk = item("milk", 2);
        // No handler is set on this test's model, so an action is expected to throw
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> milk.action("name"));
        // "colour" is not a feature of Item; adding it does not throw, and reading it back gives
        // null or an empty list.
        milk.addLink("colour", "white");
        assertNull(milk.getLinkedObject("colour"));
        assertTrue(milk.getLinkedObjects("colour").isEmpty());
        assertThrows(NoSuchMetaObjectException.class, () -> model.getAllInstancesOfClass("shop.Customer"));
        assertThrows(NoSuchMetaObjectException.class, () -> model.getObjectFactory().newMIAObject("shop.Customer"));
        // Abstract Named falls through ShopFactory to the base factory, which is expected to
        // refuse it.
        assertThrows(AbstractMetaObjectException.class, () -> model.getObjectFactory().newMIAObject("Named"));
    }

    @Test
    void stereotypedObjectsTakeTheirProfile() {
        Set<MIAObject> perishable = new HashSet<MIAObject>();
        // The resolver answers "Perishable" only for objects in the set and null otherwise. Milk
        // joins the set only after it is created, and the test still expects its profile.
        DefaultProfileAdapter profiles = new DefaultProfileAdapter(object -> perishable.contains(object) ? "Perishable" : null);
        Map<String, List<String>> profiled = new HashMap<String, List<String>>();
        // Maps the meta-object "shop.Item" to the profile names it may take.
        profiled.put("shop.Item", List.of("Perishable"));
        profiles.setMetaObjectNames(profiled);
        ((DefaultMIAModel) model).setProfileResolver(profiles);
        MIAObject milk = item("milk", 2);
        MIAObject bolt = item("bolt", 5);
        perishable.add(milk);

        // A profiled object's qualified name has ":Perishable" appended; bolt, which has no
        // profile, keeps the plain name.
        assertEquals("shop.Item:Perishable", milk.getRefMetaObjectQName());
        assertTrue(milk.isOfClass("shop.Item:Perishable"));
        assertEquals("shop.Item", bolt.getRefMetaObjectQName());
        // Milk counts under its profiled class, so the plain class query returns only bolt.
        assertEquals(List.of(bolt), model.getAllInstancesOfClass("shop.Item"));
    }

    @Test
    void compositeModelOwnsItsInternalModels() {
        DefaultRefCompositeMetaModel both = new DefaultRefCompositeMetaModel("both", "Both", "1");
        // The composite meta-model holds this model's meta-model under the key "left", and the
        // composite model holds the model itself under the same key.
        both.addInternalMetaModel("left", model.getMetaModel());
        DefaultMIACompositeModel composite = new DefaultMIACompositeModel(both);
        composite.addInternalModel("left", (DefaultMIAModel) model);
        item("milk", 2);

        assertSame(model, composite.getInternalModel("left"));
        // Adding the model to the composite is expected to make the composite its owner.
        assertSame(composite, ((DefaultMIAModel) model).getOwner());
        // Clearing the composite is expected to empty each internal model, including the item made
        // above.
        composite.clear();
        assertTrue(model.getAllInstances().isEmpty());
    }
}
