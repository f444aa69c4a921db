/*
 * Exercises the com.mia.common.io Files helpers in a JUnit temporary folder: copying, writing and
 * reading lines, backups and deletion, path arithmetic with environment variables, and XML
 * detection.
 */
package com.mia.common.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilesTest {

    @TempDir
    File dir;

    @Test
    void copiesWritesReadsBacksUpAndDeletes() throws Exception {
        File source = new File(dir, "a/one.txt");
        source.getParentFile().mkdirs();
        Files.writeLines(source, Arrays.asList("first", "second"));
        File target = new File(dir, "b");
        target.mkdirs();
        // Copying a file onto a folder puts it there under the same name.
        Files.copy(source, target);
        List<String> lines = new ArrayList<String>();
        Files.readLines(new File(target, "one.txt"), lines);
        assertEquals(Arrays.asList("first", "second"), lines);

        Files.copyDirectories(new File(dir, "a"), new File(dir, "c"));
        // getContents ends every line, the last one included, with the line separator.
        assertEquals("first" + System.lineSeparator() + "second" + System.lineSeparator(),
            Files.getContents(new File(dir, "c/one.txt")));

        // Each backup moves the file away and shifts older backups up by one: after two backups,
        // one.txt1 holds the latest content and one.txt2 the first.
        Files.backupFile(source);
        Files.writeLines(source, Arrays.asList("new"));
        Files.backupFile(source);
        assertFalse(source.exists());
        assertEquals("new" + System.lineSeparator(), Files.getContents(new File(source.getPath() + "1")));
        assertEquals("first" + System.lineSeparator() + "second" + System.lineSeparator(),
            Files.getContents(new File(source.getPath() + "2")));

        Files.deleteDirectory(new File(dir, "c"));
        assertFalse(new File(dir, "c").exists());
        assertArrayEquals(new File[] { new File(target, "one.txt") }, Files.listFiles(target, "txt"));
    }

    @Test
    void relativeCanonicalAndVariablePaths() {
        File base = new File(dir, "x/y");
        assertEquals(new File("../z/f.txt"), Files.getRelativeFile(new File(base, "control"), new File(dir, "x/z/f.txt")));
        // Here the order is reversed: the file comes first, then the base folder.
        assertEquals("z" + File.separator + "f.txt", Files.getRelativeFilePath(new File(dir, "x/z/f.txt"), new File(dir, "x")));
        assertEquals(new File(dir, "x/f.txt").getAbsoluteFile(), Files.getCanonicalFile(dir, new File(base, "../f.txt")));
        // Both forms reduce '..': an absolute file on its own, and a relative one against the
        // given folder.
        assertEquals(new File(dir, "x/f.txt").getAbsoluteFile(), Files.getCanonicalFile(new File(dir, "x"), new File("y/../f.txt")));
        assertTrue(Files.isParent(dir, new File(base, "f")));

        // %NAME% is replaced by the environment value and an unknown variable by nothing, so the
        // path then resolves against dir.
        assertEquals(new File(System.getenv("PATH") + "/lib"), Files.resolveFilePath("%PATH%/lib", dir));
        assertEquals(new File(dir, "lib"), Files.resolveFilePath("%NO_SUCH_MIA_VARIABLE%lib", dir));
        assertEquals("model", Files.basename(new File("model.ecore"), "ecore"));
    }

    @Test
    void detectsXmlFiles() throws Exception {
        File xml = new File(dir, "m.xml");
        Files.writeLines(xml, Arrays.asList("<?xml version=\"1.0\"?>", "<root><child/></root>"));
        File text = new File(dir, "m.txt");
        Files.writeLines(text, Arrays.asList("not xml at all"));
        assertTrue(Files.isXMLFile(xml));
        assertFalse(Files.isXMLFile(text));
    }
}
