/*
 * Loads a shop metamodel from an XML resource with DefaultRefMetaModelLoader and checks lookup by
 * name, labels, inheritance, features, references and their inverses, primitive and enumeration
 * types, and packages. It also checks that unknown names give null or an exception, and that a
 * composite metamodel collects internal metamodels and inter-model references.
 */
package com.mia.internal.openapi.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mia.openapi.NoSuchMetaObjectException;
import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPackage;
import com.mia.openapi.reflect.RefPrimitive;
import com.mia.openapi.reflect.RefReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RefMetaModelTest {

    static RefMetaModel loadShop() throws Exception {
        // Each call reads the resource anew, so two calls give two distinct metamodels, as the
        // composite test needs.
        try (InputStream in = RefMetaModelTest.class.getResourceAsStream("/com/mia/openapi/metaModelContent.xml")) {
            return DefaultRefMetaModelLoader.load(in);
        }
    }

    private static List<String> names(List<? extends RefFeature> features) {
        List<String> names = new ArrayList<String>();
        for (RefFeature feature : features) {
            names.add(feature.getName());
        }
        return names;
    }

    @Test
    void loadsAndNavigatesAMetamodel() throws Exception {
        RefMetaModel shop = loadShop();
        assertEquals("shop", shop.getID());
        assertEquals("1.0", shop.getVersion());

        RefMetaObject store = shop.getMetaObject("shop.Store");
        RefMetaObject item = shop.getMetaObject("Item");
        RefMetaObject named = shop.getMetaObject("shop.Named");
        // A metaobject is found by qualified or simple name, and both give the same instance.
        assertSame(store, shop.getMetaObject("Store"));
        assertEquals("Shop store", store.getLabel());
        assertEquals("Item", item.getLabel());
        assertTrue(named.isAbstract());
        assertTrue(named.isAssignableFrom(item));
        assertFalse(item.isAssignableFrom(store));
        // getFeatures lists only the features declared on the class, while getAllFeatures adds
        // inherited ones such as name from Named.
        assertEquals(List.of("name"), names(named.getFeatures()));
        assertTrue(names(item.getAllFeatures()).containsAll(List.of("name", "price", "kind", "store")));

        RefReference items = (RefReference) store.getFeature("items");
        assertSame(RefAggregationKind.COMPOSITE, items.getAggregation());
        assertSame(item, items.getType());
        // items and store are inverses of each other, checked in both directions; related has no
        // inverse.
        assertSame(item.getFeature("store"), items.getInverse());
        assertSame(items, ((RefReference) item.getFeature("store")).getInverse());
        assertFalse(((RefReference) item.getFeature("related")).hasInverse());
        assertTrue(((RefPrimitive) item.getFeature("price").getType()).isInteger());
        assertFalse(((RefPrimitive) item.getFeature("price").getType()).isString());

        RefEnumeration kind = shop.getEnumeration("Kind");
        assertSame(kind, item.getFeature("kind").getType());
        // The literal list is compared in full and in order.
        assertEquals(List.of("", "food", "tool"), kind.getLiterals());
        assertTrue(kind.isLiteral("tool"));

        RefPackage shopPackage = store.getPackage();
        // Qualified names are joined with the given separator, and shop sits directly under the
        // root package.
        assertEquals("shop", shopPackage.getQualifiedName('.'));
        assertSame(shop.getRootPackage(), shopPackage.getParent());
        assertTrue(shopPackage.getMetaObjects().contains(item));
    }

    @Test
    void unknownNamesAreRefused() throws Exception {
        // An unknown name answers null, while a reference to a missing type fails the whole load
        // with NoSuchMetaObjectException.
        assertNull(loadShop().getMetaObject("shop.Customer"));
        String badType = "<metaModel id='m' name='M' version='1'><metaObject qualifiedName='a.A' abstract='false'>"
            + "<reference name='r' single='true' aggregation='none' type='a.Missing'/></metaObject></metaModel>";
        assertThrows(NoSuchMetaObjectException.class,
            () -> DefaultRefMetaModelLoader.load(new ByteArrayInputStream(badType.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void compositeMetamodelWeavesItsInternalMetamodels() throws Exception {
        RefMetaModel shop = loadShop();
        RefMetaModel other = loadShop();
        DefaultRefCompositeMetaModel composite = new DefaultRefCompositeMetaModel("both", "Both", "2");
        composite.addInternalMetaModel("left", shop);
        composite.addInternalMetaModel("right", other);
        // Links Item of the left metamodel to Item of the right under the name twin.
        DefaultRefInterModelReference link = new DefaultRefInterModelReference(shop.getMetaObject("Item"), "twin", true,
            RefAggregationKind.NONE, other.getMetaObject("Item"), true);
        composite.addInterModelReference(link);

        assertTrue(composite.isComposite());
        // toString joins the name and the version with a space.
        assertEquals("Both 2", composite.toString());
        assertSame(other, composite.getInternalIdAndMetaModels().get("right"));
        // Adding the link makes the composite its defining metamodel and lists the link among the
        // weaving references.
        assertSame(composite, link.getDefiningMetaModel());
        assertEquals(List.of(link), composite.getWeavingReferences());
    }
}
