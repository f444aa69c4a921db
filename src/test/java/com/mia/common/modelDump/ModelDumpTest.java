/*
 * Builds a small Ecore library model in code and pins the exact output of ModelDumper in its flat,
 * tabular and XML forms. It also checks the keys made by the two key providers, with truncation
 * and exclusion, and FolderUtils comparisons of dump files and folders. The metamodel objects are
 * fields, so a test can alter one, such as making name an ID, before createLibrary wires it.
 */
package com.mia.common.modelDump;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelDumpTest {

    @TempDir
    File dir;

    private final EClass library = EcoreFactory.eINSTANCE.createEClass();
    private final EClass book = EcoreFactory.eINSTANCE.createEClass();
    private final EAttribute name = EcoreFactory.eINSTANCE.createEAttribute();
    private final EAttribute tags = EcoreFactory.eINSTANCE.createEAttribute();
    private final EReference books = EcoreFactory.eINSTANCE.createEReference();
    private final EReference favourite = EcoreFactory.eINSTANCE.createEReference();

    /** A library "City Library" holding the books "Zebra" and "Apple", tagged "b" and "a", its favourite "Zebra". */
    private EObject createLibrary() {
        EPackage pkg = EcoreFactory.eINSTANCE.createEPackage();
        pkg.setName("lib");
        pkg.setNsURI("http://mia/lib");
        name.setName("name");
        name.setEType(EcorePackage.Literals.ESTRING);
        tags.setName("tags");
        tags.setEType(EcorePackage.Literals.ESTRING);
        // -1 makes the attribute many-valued with no upper limit.
        tags.setUpperBound(-1);
        book.setName("Book");
        book.getEStructuralFeatures().add(name);
        library.setName("Library");
        // Library gets its own name attribute, so the shared name field belongs to Book alone, and
        // setting its ID flag affects only books.
        EAttribute libraryName = EcoreFactory.eINSTANCE.createEAttribute();
        libraryName.setName("name");
        libraryName.setEType(EcorePackage.Literals.ESTRING);
        library.getEStructuralFeatures().add(libraryName);
        library.getEStructuralFeatures().add(tags);
        books.setName("books");
        books.setEType(book);
        books.setUpperBound(-1);
        // books contains the books, which then take keys under the library's key; favourite is a
        // plain cross reference to one of them.
        books.setContainment(true);
        favourite.setName("favourite");
        favourite.setEType(book);
        library.getEStructuralFeatures().add(books);
        library.getEStructuralFeatures().add(favourite);
        pkg.getEClassifiers().add(library);
        pkg.getEClassifiers().add(book);

        EObject city = pkg.getEFactoryInstance().create(library);
        city.eSet(libraryName, "City Library");
        city.eSet(tags, List.of("b", "a"));
        EObject zebra = pkg.getEFactoryInstance().create(book);
        zebra.eSet(name, "Zebra");
        EObject apple = pkg.getEFactoryInstance().create(book);
        apple.eSet(name, "Apple");
        city.eSet(books, List.of(zebra, apple));
        city.eSet(favourite, zebra);
        Resource resource = new XMIResourceImpl(URI.createFileURI(new File(dir, "city.xmi").getPath()));
        resource.getContents().add(city);
        return city;
    }

    private static List<String> lines(File file) throws Exception {
        return Files.readAllLines(file.toPath());
    }

    @Test
    void dumpsAnElementFlatTabularAndXml() throws Exception {
        EObject city = createLibrary();
        File flat = ModelDumper.INSTANCE.dumpModelElement(city, new File(dir, "flat"), new DumpOptions());
        // The file is named after the EClass and the key, with the key's dots turned to
        // underscores.
        assertEquals("Library_city_library_dump.txt", flat.getName());
        // In flat form every ATTR and LINK line repeats the class and key, a many-valued attribute
        // gives one line per value in stored order, and links follow feature order, then list
        // order. The exact seven lines mean the contained books appear only as link targets.
        assertEquals(List.of("INST\tLibrary\tcity.library",
            "ATTR\tLibrary\tcity.library\tname\tCity Library",
            "ATTR\tLibrary\tcity.library\ttags\tb",
            "ATTR\tLibrary\tcity.library\ttags\ta",
            "LINK\tLibrary\tcity.library\tbooks\tcity.library.zebra",
            "LINK\tLibrary\tcity.library\tbooks\tcity.library.apple",
            "LINK\tLibrary\tcity.library\tfavourite\tcity.library.zebra"), lines(flat));

        File tabular = ModelDumper.INSTANCE.dumpModelElement(city, new File(dir, "tabular"), new DumpOptions().setFlatDump(false));
        // Tabular form drops the repeated class and key and nests each contained book one tab
        // deeper under its link. Links of a feature are sorted by key, apple before zebra, while
        // attribute values keep stored order, b before a, and the non-containment favourite is not
        // expanded.
        assertEquals(List.of("INST\tLibrary\tcity.library",
            "ATTR\tname\tCity Library",
            "ATTR\ttags\tb",
            "ATTR\ttags\ta",
            "LINK\tbooks\tcity.library.apple",
            "\tINST\tBook\tcity.library.apple",
            "\tATTR\tname\tApple",
            "LINK\tbooks\tcity.library.zebra",
            "\tINST\tBook\tcity.library.zebra",
            "\tATTR\tname\tZebra",
            "LINK\tfavourite\tcity.library.zebra"), lines(tabular));

        File xml = ModelDumper.INSTANCE.dumpModelElement(city, new File(dir, "xml"),
            new DumpOptions().setFlatDump(false).setUseTabularFormat(false));
        List<String> xmlLines = lines(xml);
        // XML form writes attributes inline, repeating the attribute name for each value; a
        // contained book sits two tabs deep and self-closes, and favourite is a one-tab element
        // holding just the key.
        assertEquals("<object objectType=\"Library\" key=\"city.library\" name=\"City Library\" tags=\"b\" tags=\"a\">", xmlLines.get(0));
        assertEquals("\t\t<object objectType=\"Book\" key=\"city.library.apple\" name=\"Apple\"/>", xmlLines.get(2));
        assertEquals("\t<favourite key=\"city.library.zebra\"/>", xmlLines.get(7));
        assertEquals("</object>", xmlLines.get(8));
    }

    @Test
    void keysComeFromIdsQualifiedNamesTruncationAndExclusion() throws Exception {
        name.setID(true);
        EObject city = createLibrary();
        EObject zebra = (EObject) ((List<?>) city.eGet(books)).get(0);
        zebra.eSet(name, "Big_Zebra  Book");
        // With name as Book's ID, DefaultKeyProvider answers the raw ID value.
        // QualifiedNameKeyProvider instead builds on the container's key and lowercases, turning
        // '_' and runs of spaces into single dots: Big_Zebra  Book under city.library gives
        // city.library.big.zebra.book.
        assertEquals("Big_Zebra  Book", new DefaultKeyProvider().getHumanReadableKey(zebra));
        assertEquals("city.library.big.zebra.book", QualifiedNameKeyProvider.INSTANCE.getHumanReadableKey(zebra));

        DumpOptions options = new DumpOptions().setFlatDump(false).setKeyProvider(QualifiedNameKeyProvider.INSTANCE)
            .setKeyMaxLength(16).setExcludeKeyRegex(".*apple");
        List<String> dump = lines(ModelDumper.INSTANCE.dumpModelElement(zebra, new File(dir, "short"), options));
        // With a maximum of 16, the 27-character key keeps its first 8 and last 8 characters
        // around a dash, giving city.lib-bra.book.
        assertEquals("INST\tBook\tcity.lib-bra.book", dump.get(0));
        // Elements whose key matches the exclusion pattern, here the apple book, are left out,
        // while the truncated zebra line stays nested one tab deep.
        List<String> withoutApple = lines(ModelDumper.INSTANCE.dumpModelElement(city, new File(dir, "excluded"), options));
        assertTrue(withoutApple.contains("\tINST\tBook\tcity.lib-bra.book"));
        assertTrue(withoutApple.stream().noneMatch(line -> line.contains("INST") && line.endsWith("apple")));
    }

    @Test
    void comparesDumpFoldersAndFiles() throws Exception {
        EObject city = createLibrary();
        File expected = new File(dir, "expected");
        File same = new File(dir, "same");
        File changed = new File(dir, "changed");
        ModelDumper.INSTANCE.dumpModelElement(city, expected, new DumpOptions());
        ModelDumper.INSTANCE.dumpModelElement(city, same, new DumpOptions());
        ((EObject) ((List<?>) city.eGet(books)).get(1)).eSet(name, "Apricot");
        File changedFile = ModelDumper.INSTANCE.dumpModelElement(city, changed, new DumpOptions());

        assertTrue(FolderUtils.INSTANCE.compareFolders(expected, same));
        assertFalse(FolderUtils.INSTANCE.compareFolders(expected, changed));
        File expectedFile = new File(expected, changedFile.getName());
        assertFalse(FolderUtils.INSTANCE.compareFiles(expectedFile, changedFile));
        // Passing 6 as the extra argument makes the same differing pair compare equal.
        assertTrue(FolderUtils.INSTANCE.compareFiles(expectedFile, changedFile, 6));

        File counted = new File(dir, "counted.txt");
        // These files differ only in their first line, in the count and the model path, and still
        // compare equal.
        Files.writeString(counted.toPath(), "3 instance(s) - /a/model.xmi\nINST\tBook\tx\n");
        File recounted = new File(dir, "recounted.txt");
        Files.writeString(recounted.toPath(), "4 instance(s) - /b/model.xmi\nINST\tBook\tx\n");
        assertTrue(FolderUtils.INSTANCE.compareFiles(counted, recounted));
    }
}
