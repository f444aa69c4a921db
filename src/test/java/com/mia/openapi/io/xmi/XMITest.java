/*
 * Round-trips a shop model through XMI once for each supported version and reads hand-written
 * files. These files cover a cross-file href, an XMI 2.0 document with a prefixed root and a
 * Documentation element, an unsupported version, a file that is not XMI, and an element unknown to
 * the metamodel. Readers and writers come from factories bound to the shop metamodel, and every
 * read fills a fresh model from the same environment. All files go to a JUnit temporary directory.
 */
package com.mia.openapi.io.xmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mia.openapi.MIAModel;
import com.mia.openapi.MIAObject;
import com.mia.openapi.ShopEnvironment;
import com.mia.openapi.reflect.RefMetaModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class XMITest {

    @TempDir
    File dir;

    private final ShopEnvironment environment = new ShopEnvironment();
    /**
     * The same metamodel is given to every reader and writer factory in these tests.
     */
    private final RefMetaModel metaModel = environment.getMetaModel();

    /**
     * Feeds the parameterized test, which runs once for each version in the list.
     */
    static List<XMIVersion> versions() {
        return XMIVersion.getSupportedVersions();
    }

    /**
     * Only the store is returned: the items reach a file through the store's containment
     * reference, with milk's kind and its related link to bolt.
     */
    private MIAObject createStore(MIAModel model) {
        MIAObject store = model.getObjectFactory().newMIAObject("Store");
        store.addLink("name", "corner");
        store.addLink("tags", "open");
        store.addLink("tags", "late");
        MIAObject milk = model.getObjectFactory().newMIAObject("Item");
        milk.addLink("name", "milk");
        milk.addLink("price", 2);
        milk.addLink("kind", "food");
        MIAObject bolt = model.getObjectFactory().newMIAObject("Item");
        bolt.addLink("name", "bolt");
        bolt.addLink("price", 5);
        store.addLink("items", milk);
        store.addLink("items", bolt);
        milk.addLink("related", bolt);
        return store;
    }

    /**
     * The namespace URI given here matches the shop package's nsURI, so the written elements carry
     * the shop prefix.
     */
    private File write(XMIVersion version, Collection objects, String name) throws Exception {
        XMIWriter writer = new XMIWriterFactory(metaModel).newWriter(version);
        writer.getHeader().setNamespace("shop", "http://mia/shop");
        writer.getHeader().setMetamodelName("Shop");
        writer.getHeader().setMetamodelVersion("1.0");
        File file = new File(dir, name);
        writer.write(URI.create(file), objects);
        return file;
    }

    private Collection read(XMIVersion version, File file) throws Exception {
        return new XMIReaderFactory(metaModel).newReader(version).read(URI.create(file), environment.newModel().getObjectFactory());
    }

    @ParameterizedTest
    @MethodSource("versions")
    void writesReadsAndWritesAgainKeepingIds(XMIVersion version) throws Exception {
        // Only the store is passed to the writer; the read below expects it as the single
        // top-level object, with both items nested inside it.
        File first = write(version, List.of(createStore(environment.newModel())), "first.xmi");
        // The header is read on its own, before any reader is made, and is expected to report the
        // version that was written.
        assertSame(version, XMIHeaderFactory.getInstance().readHeader(URI.create(first)).getXMIVersion());

        Collection top = read(version, first);
        assertEquals(1, top.size());
        MIAObject store = (MIAObject) top.iterator().next();
        assertEquals("corner", store.getLinkedObject("name"));
        assertEquals(List.of("open", "late"), store.getLinkedObjects("tags"));
        List items = store.getLinkedObjects("items");
        assertEquals(2, items.size());
        MIAObject milk = (MIAObject) items.get(0);
        MIAObject bolt = (MIAObject) items.get(1);
        assertEquals("milk", milk.getLinkedObject("name"));
        assertEquals(2, milk.getLinkedObject("price"));
        assertEquals("food", milk.getLinkedObject("kind").toString());
        assertEquals("bolt", bolt.getLinkedObject("name"));
        // The opposite reference and the related link are expected to resolve to the objects read
        // from the same file.
        assertSame(store, bolt.getLinkedObject("store"));
        assertSame(bolt, milk.getLinkedObject("related"));
        List<String> ids = new ArrayList<String>();
        for (MIAObject object : new MIAObject[] { store, milk, bolt }) {
            // Every object read is expected to carry a real XMI id, not "DefaultId". These ids are
            // kept to be compared after writing again.
            assertFalse(object.getXMIId().equals("DefaultId"));
            ids.add(object.getXMIId());
        }

        XMIWriter writer = new XMIWriterFactory(metaModel).newWriter(version);
        writer.getHeader().setNamespace("shop", "http://mia/shop");
        writer.getHeader().setMetamodelName("Shop");
        writer.getHeader().setMetamodelVersion("1.0");
        File second = new File(dir, "second.xmi");
        // The file is written twice in a row; the read that follows must still find the store and
        // keep the ids from the first read.
        writer.write(URI.create(second), top);
        writer.write(URI.create(second), top);
        MIAObject again = (MIAObject) read(version, second).iterator().next();
        MIAObject milkAgain = (MIAObject) again.getLinkedObjects("items").get(0);
        assertEquals(ids.get(0), again.getXMIId());
        assertEquals(ids.get(1), milkAgain.getXMIId());
        assertEquals("milk", milkAgain.getLinkedObject("name"));
    }

    @Test
    void followsLinksIntoASiblingFileOfTheReadFile() throws Exception {
        // An XMI 1.1 root that declares the shop prefix, shared by both hand-written files.
        String head = "<XMI xmi.version=\"1.1\" xmlns:shop=\"http://mia/shop\"><XMI.header/><XMI.content>";
        Files.writeString(new File(dir, "shelf11.xmi").toPath(), head
            + "<shop:Item xmi.id=\"far-1\" name=\"rake\"/></XMI.content></XMI>");
        File near = new File(dir, "near11.xmi");
        // The href form "file|id" names a file next to the one being read and an id inside that
        // file.
        Files.writeString(near.toPath(), head + "<shop:Item xmi.id=\"near-1\" name=\"hoe\"><shop:Item.related>"
            + "<shop:Item href=\"shelf11.xmi|far-1\"/></shop:Item.related></shop:Item></XMI.content></XMI>");
        // The reader's output messages are collected here; none are expected, so the link to the
        // other file resolves without a warning.
        List<String> messages = new ArrayList<String>();
        XMIReader reader = new XMIReaderFactory(metaModel).newReader(XMIVersion.XMI_1_1);
        reader.setHandler(new DefaultReaderHandler() {
            @Override
            protected void outputMessage(String message) {
                messages.add(message);
            }
        });
        MIAObject hoe = (MIAObject) reader.read(URI.create(near), environment.newModel().getObjectFactory()).iterator().next();
        assertEquals(List.of(), messages);
        assertEquals("rake", ((MIAObject) hoe.getLinkedObject("related")).getLinkedObject("name"));
    }

    @Test
    void readsAnXmi20FileWhoseRootIsPrefixed() throws Exception {
        File file = new File(dir, "prefixed20.xmi");
        // In XMI 2.0 the root and its attributes use the xmi prefix, and the model elements sit
        // directly under the root with no XMI.content.
        Files.writeString(file.toPath(), "<xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:shop=\"http://mia/shop\">"
            + "<xmi:Documentation exporter=\"EMF\"/><shop:Store xmi:id=\"s1\" name=\"corner\"/><shop:Item xmi:id=\"i1\" name=\"milk\"/></xmi:XMI>");
        // The exporter is taken from the Documentation element.
        assertEquals("EMF", XMIHeaderFactory.getInstance().readHeader(URI.create(file)).getDocExporter());
        List<String> names = new ArrayList<String>();
        for (Object object : read(XMIVersion.XMI_2_0, file)) {
            names.add((String) ((MIAObject) object).getLinkedObject("name"));
        }
        // Both top-level elements are expected, in document order.
        assertEquals(List.of("corner", "milk"), names);
    }

    @Test
    void unsupportedVersionsAndUnknownElementsAreReported() throws Exception {
        File future = new File(dir, "future.xmi");
        // Version 3.7 is parsed from the header but is marked unsupported, and the reader factory
        // refuses it.
        Files.writeString(future.toPath(), "<XMI xmi.version=\"3.7\"><XMI.header/><XMI.content/></XMI>");
        XMIHeader header = XMIHeaderFactory.getInstance().readHeader(URI.create(future));
        assertFalse(header.getXMIVersion().isSupported());
        assertThrows(UnsupportedXMIVersionException.class, () -> new XMIReaderFactory(metaModel).newReader(header.getXMIVersion()));

        File plain = new File(dir, "plain.xml");
        Files.writeString(plain.toPath(), "<shop/>");
        // A root element that is not XMI makes header reading fail with XMIException.
        assertThrows(XMIException.class, () -> XMIHeaderFactory.getInstance().readHeader(URI.create(plain)));

        File unknown = new File(dir, "unknown.xmi");
        // Customer is not a classifier in the shop package, while the Store after it is.
        Files.writeString(unknown.toPath(), "<XMI xmi.version=\"1.2\" xmlns:shop=\"http://mia/shop\"><XMI.header/>"
            + "<XMI.content><shop:Customer xmi.id=\"a1\"/><shop:Store xmi.id=\"a2\" name=\"corner\"/></XMI.content></XMI>");
        List<String> unresolved = new ArrayList<String>();
        XMIReader reader = new XMIReaderFactory(metaModel).newReader(XMIVersion.XMI_1_2);
        // The handler records unresolved meta-object names, and reading goes on past them.
        reader.setHandler(new DefaultReaderHandler() {
            @Override
            public void unresolvedMetaObject(URI context, String name) {
                unresolved.add(name);
            }
        });
        Collection top = reader.read(URI.create(unknown), environment.newModel().getObjectFactory());
        // Only the ending is checked, so whatever prefix the reported name carries is left open.
        assertTrue(unresolved.get(0).endsWith("Customer"), unresolved.toString());
        assertEquals("corner", ((MIAObject) top.iterator().next()).getLinkedObject("name"));
    }
}
