/*
 * Tests objects that track their source: a SourceMIAEnvironment reuses the shop metamodel, and its
 * factory makes DefaultSourceMIAObject nodes. The tests cover parent links, original file and
 * position data, new content, and a modified flag that is expected to reach every ancestor when
 * content changes. Whether that flag is recorded depends on a static environment switch, which is
 * turned back on after each test.
 */
package com.mia.openapi.refactoring.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mia.openapi.MIAModel;
import com.mia.openapi.MIAObject;
import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.ShopEnvironment;

import org.eclipse.emf.ecore.EClass;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SourceMIAObjectTest {

    static class SourceShopObject extends DefaultSourceMIAObject {
        SourceShopObject(EClass eClass) {
            eSetClass(eClass);
        }
    }

    static class SourceShopEnvironment extends SourceMIAEnvironment {
        SourceShopEnvironment() {
            setMetaModel(new ShopEnvironment().getMetaModel());
        }

        @Override
        protected MIAObjectFactory newObjectFactory(MIAModel model) {
            // An anonymous ShopFactory that only overrides newObject, so name lookup and
            // notifyCreated still run but the objects made are source nodes.
            return new ShopEnvironment.ShopFactory(model) {
                @Override
                protected MIAObject newObject(EClass eClass) {
                    return new SourceShopObject(eClass);
                }
            };
        }
    }

    @AfterEach
    void restore() {
        SourceMIAEnvironment.setMemorizeModifExistenceOnNodes(true);
    }

    private final MIAModel model = new SourceShopEnvironment().newModel();

    /**
     * Creates an Item node; the parent is optional, so a null parent gives a root.
     */
    private DefaultSourceMIAObject newNode(DefaultSourceMIAObject parent) {
        DefaultSourceMIAObject node = (DefaultSourceMIAObject) model.getObjectFactory().newMIAObject("Item");
        if (parent != null) {
            node.setParent(parent);
        }
        return node;
    }

    @Test
    void tracksPositionsContentAndMarksParents() {
        DefaultSourceMIAObject root = newNode(null);
        DefaultSourceMIAObject child = newNode(root);
        DefaultSourceMIAObject leaf = newNode(child);
        leaf.setOriginalFile("Shop.java");
        leaf.setOriginalStartPosition(10);
        leaf.setOriginalLength(5);
        leaf.setOriginalLineNumber(3);

        assertSame(child, leaf.getParent());
        assertEquals("Shop.java", leaf.getOriginalFile());
        // The end is the start plus the length: 10 + 5 = 15.
        assertEquals("[start:10, end:15]", leaf.toString());
        // Before any content is set, the new content reads as an empty string, not null.
        assertEquals("", leaf.getNewContent());
        assertFalse(root.getModified());

        // Setting content on the leaf is expected to mark the leaf, its parent and the root as
        // modified.
        leaf.setNewContent("int total;");
        assertEquals("int total;", leaf.getNewContent());
        assertTrue(leaf.getModified());
        assertTrue(child.getModified());
        assertTrue(root.getModified());
    }

    @Test
    void modificationsStayOnTheNodeWhenNotMemorized() {
        // With the switch off, setting content is expected to mark neither the node nor its
        // ancestors.
        SourceMIAEnvironment.setMemorizeModifExistenceOnNodes(false);
        DefaultSourceMIAObject root = newNode(null);
        DefaultSourceMIAObject leaf = newNode(root);
        leaf.setNewContent("x");
        assertFalse(leaf.getModified());
        assertFalse(root.getModified());
    }
}
