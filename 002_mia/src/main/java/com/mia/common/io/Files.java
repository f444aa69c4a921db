package com.mia.common.io;

import com.mia.studio.common.MiaCommonPlugin;
import com.mia.studio.common.core.internal.utils.DebugUtils;
import com.mia.studio.common.core.internal.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.jar.JarInputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public final class Files {

    // prevents init
    private Files() {
    }

    /**
     * Checks that the file given in parameter is an XML file.
     * <p>
     * It does so by instantiating a SAX XML parser on the file and checks that
     * the XML Header is valid.
     * </p>
     * 
     * @param file
     * @throws IOException
     */
    public static final boolean isXMLFile(File file) throws IOException {
        InputStream stream = new BufferedInputStream(new FileInputStream(file));
        try {
            return isXMLFile(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Checks that the file given in parameter is an XML file.
     * <p>
     * It does so by instantiating a SAX XML parser on the file and checks that
     * the XML Header is valid.
     * </p>
     * 
     * @param file
     * @throws IOException
     * @throws CoreException 
     */
    public static final boolean isXMLFile(IFile file) throws IOException, CoreException {
        InputStream stream = file.getContents();
        try {
            return isXMLFile(stream);
        } finally {
            stream.close();
        }
    }

    /**
     * Checks that the stream given in parameter contains XML.
     * <p>
     * It does so by instantiating a SAX XML parser on the stream and checks that
     * the XML Header is valid.
     * </p>
     * 
     * @param stream
     * @throws IOException
     */
    public static final boolean isXMLFile(InputStream stream) throws
            IOException {
        // Success is signalled by aborting at the first element. Only a SAXException wrapping
        // HeaderParsedException counts as XML; any other parse error means the content is not XML.
        try {
            // Creation du parser SAX
            SAXParser parser = XMLParserFactory.newSAXParser();

            // On force l'arret du parsing apres le header xml
            parser.parse(stream, new XMLDefaultHandler() {
                public void startElement(String uri, String localName,
                        String qName, Attributes attributes)
                        throws SAXException {
                    throw new SAXException(new HeaderParsedException());
                }
            });

        } catch (SAXException e) {
            return (e.getException() instanceof HeaderParsedException);
        } catch (ParserConfigurationException e) {
            // If no parser can be created, the content is reported as XML without being checked.
            return true;
        }
        // Reached only if parsing ends without any element being started.
        return true;
    }

    /**
     * Checks that the file given in parameter is a JAR file containing at
     * least one entry.
     * 
     * @param file
     * @throws IOException
     */
    public static final boolean isJARFile(File file) throws IOException {
        try {
            // An empty archive, or a stream with no readable entry, gives null here and so false.
            // A ZipException also gives false, while other IOExceptions propagate.
            JarInputStream stream = new JarInputStream(new FileInputStream(file));
            // Lecteur de jar actif et recuperation d'une première entree de zip
            boolean result = (stream.getNextJarEntry() != null);
            stream.close();
            return result;
        } catch (ZipException e) {
            return false;
        }
    }

    /**
     * copy files
     * 
     * @param src
     *            file or directory
     * @param destination
     *            file or directory
     * @throws IOException
     */
    public static final void copy(File src, File destination) throws IOException
    {
        // Anything that is not a regular file, including a path that does not exist, goes the
        // directory route.
        if (src.isFile())
            copyFile(src, destination);
        else
            copyDirectory(src, destination);
    }

    /**
     * copy src file to dest directory
     */
    public static final void copyFile(File src, File destDirectory) throws IOException
    {
        // The destination is a directory, and the copy keeps the source file name.
        copyFileToFile( src, new File( destDirectory, src.getName() ));
    }

    /**
     * copy src file to dest file
     */
    public static final void copyFileToFile(File src, File dest) throws IOException
    {
        try
        {
            BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(dest));
            copy(src, writer);
            writer.close();
        }
        catch (IOException e)
        {
            // The cause is folded into the message text and is not chained.
            throw new IOException("Unable to copy " + src + " to " + dest + ":\n" + e);
        }
    }

    public static final void copy(File source, OutputStream writer) throws IOException
    {
        // The whole file is held in one array sized from its length.
        byte[] b = new byte[(int) source.length()];
        FileInputStream fis = new FileInputStream(source);
        int off = 0;
        int n;
        // read may return fewer bytes than asked, so this loops until the array is full or EOF. If
        // the file shrank, only the bytes actually read are written.
        while (off < b.length && (n = fis.read(b, off, b.length - off)) != -1) {
            off += n;
        }
        fis.close();
        writer.write(b, 0, off);
    }

    /**
     * Copie le flux d'entrée vers le flux en sortie
     *
     * @param  ins   le flux d'entrée
     * @param  outs   le flux de sortie
     * @return le nombre de caractères traités.
     * @throws IOException
     */
    public static int copy(Reader ins, Writer outs) throws IOException {
        // Returns the number of chars copied. Neither stream is flushed or closed here.
        char[] buffer = new char[BUFFER_SIZE];
        int size = 0;
        int nbChar = 0;
        while (-1 != (nbChar = ins.read(buffer))) {
            outs.write(buffer, 0, nbChar);
            size += nbChar;
        }
        return size;
    }

    /**
     * Copie le flux d'entrée vers le flux en sortie
     *
     * @param  ins   le flux d'entrée
     * @param  outs   le flux de sortie
     * @return le nombre d'octets traités.
     * @throws IOException
     */
    public static int copy(InputStream ins, OutputStream outs) throws IOException {
        // Returns the number of bytes copied. Neither stream is flushed or closed here.
        byte[] buffer = new byte[BUFFER_SIZE];
        int size = 0;
        int nbByte = 0;
        while (-1 != (nbByte = ins.read(buffer))) {
            outs.write(buffer, 0, nbByte);
            size += nbByte;
        }
        return size;
    }

    /**
     * Taille d'un buffer pour les copies de fichiers
     */
    private static final int BUFFER_SIZE = 4096;

    public static final File getCanonicalFile(File relativeTo, File file) {
        if (file == null)
            return null;
        try {
            // Relative paths are resolved against relativeTo. If canonicalization fails, the
            // unresolved input is returned.
            File resolved = file.isAbsolute() ? file : new File(relativeTo, file.getPath());
            return resolved.getCanonicalFile();
        } catch (IOException e) {
            return file;
        }
    }

    /**
     * Returns the root first, then one name-only File per level; for example /a/b/c gives [/, a,
     * b, c].
     */
    private static List<File> getPathComponents(File file) {
        List<File> res = new ArrayList<File>();
        while (file != null) {
            File parent = file.getParentFile();
            if (parent != null) {
                File next = new File(file.getName());
                res.add(next);
            } else {
                res.add(file);
            }
            file = parent;
        }
        Collections.reverse(res);
        return res;
    }


    /**
     * The base is the parent of referenceFile, and both files must have a parent. For example,
     * reference /x/y/ref.txt and file /x/z/f.txt give ../z/f.txt.
     */
    public static final File getRelativeFile(File referenceFile, File absoluteFile) {
        File file = new File(absoluteFile.getPath());
        File reference = new File(referenceFile.getPath());

        // get parent directories of each file
        File fileParent = file.getParentFile();
        File referenceParent = reference.getParentFile();

        // same dir : just keep the file name
        if (referenceParent.equals(fileParent)) {
            return new File(file.getName());
        }

        // extract file path components
        List<File> component_l = getPathComponents(fileParent);
        List<File> reference_l = getPathComponents(referenceParent);

        // if root is different : store absolute file
        if (!reference_l.get(0).equals(component_l.get(0))) {
            return file;
        }

        // find common part
        int i_max = component_l.size();
        int j_max = reference_l.size();
        int i = 0;
        int j = 0;
        boolean done = false;
        int length = Math.min(j_max, i_max);
        while (i < length && !done) {
            if (!reference_l.get(i).equals(component_l.get(i))) {
                done = true;
            } else {
                i++;
            }
        }

        // start building relative path
        StringBuilder sb = new StringBuilder();
        String relFile;

        // first, complete the relative path with common directories
        j = i;
        while (j < i_max) {
            sb.append(component_l.get(j).getName()).append(File.separator);
            j++;
        }
        relFile = sb.toString();
        // last, add filename
        relFile = relFile + file.getName();

        // add missing '..' as many as the nb of remaining references
        // components
        if (i != j_max) {
            j = i;
            while (j < j_max) {
                // append to the beginning
                sb.setLength(0);
                sb.append("..").append(File.separator).append(relFile);
                relFile = sb.toString();
                j++;
            }
        }
        return new File(relFile);
    }

    /**
     * Compares path components only, without canonicalizing. A file is never its own parent.
     */
    public static final boolean isParent(File parent, File child) {
        if (parent.equals(child))
            return false;
        File p = child.getParentFile();
        while (p != null) {
            if (parent.equals(p))
                return true;
            p = p.getParentFile();
        }
        return false;
    }

    /**
     * Recherche les fichiers correspondant à l'extension donnée dans un
     * repertoire.
     */
    public static final File[] listFiles(File dir, final String extension) {
        File[] result = null;
        if (dir != null) {
            // The extension match is case-sensitive and needs the leading dot. A null or
            // unlistable dir gives an empty array.
            final String extensionWithSep = "." + extension;
            result = dir.listFiles(new FileFilter() {
                public boolean accept(File pathname) {
                    return pathname.getName().endsWith(extensionWithSep);
                }
            });
        }
        return (result != null ? result : new File[0]);
    }

    /**
     * Returns file directories in a directory
     */
    public static final File[] listDirectories(File dir) {
        // dir must not be null. An unlistable dir gives an empty array.
        File[] result = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        return (result != null ? result : new File[0]);
    }

    /**
     * Sauvegarde un fichier existant avec des numéros croissants.<br>
     * A appeler lorsqu'un fichier va être écrasé lors d'une opération.
     * @param original Le fichier a sauvegarder s'il existe
     */
    public static void backupFile(File original) {

        // Ne rien faire si le fichier n'existe pas
        if (original == null || !original.exists() || original.length() <= 0) return;

        // Rotates the backups so that a higher number means older. For example, with f, f1 and f2
        // present: f2 becomes f3, f1 becomes f2, and f becomes f1. The numbering stops at the
        // first missing number, and the original no longer exists afterwards.
        String path = original.getAbsolutePath();
        int numCount = 0;
        List<File> files = new ArrayList<File>(20);
        files.add(original);
        File oldFile = new File(path + ++numCount);
        while (oldFile.exists()) {
            files.add(0, oldFile);
            oldFile = new File(path + ++numCount);
        }

        File newFile = oldFile;
        for(File f: files){
            // A failed rename is ignored, and the rotation goes on.
            f.renameTo(newFile);
            newFile = new File(path + --numCount);
        }
    }

    /**
     * Supprime tous les fichiers de backup < "maintenant -offset(amout) en utilisant le calendar field donné (ex: Calendar.DAY_OF_MONTH)".<br>
     * @param original Le fichier dont il faut supprimer les backups
     */
    public static void cleanObsoleteBackupFile(final File original, int amount, int calendarField) {
        Calendar calendar = Calendar.getInstance();
        // The cutoff is now minus amount units of calendarField.
        calendar.add(calendarField, amount * -1);
        final Date limit = calendar.getTime();

        File[] obsoleteFiles;
        File dir = original.getParentFile();

        // Filter sur le nom (nom == nomoriginal + backupIdentifier) et sur la date
        obsoleteFiles = dir.listFiles(new FileFilter(){
            /**
             * @see java.io.FileFilter#accept(java.io.File)
             */
            public boolean accept(File f) {
                // Matches only names made of the original name followed by digits, as backupFile
                // creates them. Quoting keeps dots in the name literal.
                if ( (f.getName().matches(Pattern.quote(original.getName()) + "\\d+")) && (f.lastModified() < limit.getTime())){
                    return true;
                } else {
                    return false;
                }
            }});

        for (int i = 0; i < obsoleteFiles.length; i++) {
            // Deletion is deferred until the JVM exits.
            obsoleteFiles[i].deleteOnExit();
        }

    }

    /**
     * Returns a file full path relative to a directory or full path
     * 
     * @param file
     * @param directory
     */
    public static String getRelativeFilePath(File file, File directory) {
        String res;
        if (isParent(directory, file)) {
            // The "dummy" child makes the directory itself the reference parent.
            res = getRelativeFile(new File(directory, "dummy"), file)
                    .getPath();
            if (res.startsWith(".\\")) {
                res = res.substring(2);
            }
        } else {
            res = file.getPath();
        }
        return res;
    }

    private static File jarUrlToFile(URL jarURL) {
        if (!jarURL.getProtocol().equalsIgnoreCase("jar")) {
            return null;
        } else {
            File result = null;
            String s = jarURL.getFile();
            // Skips everything up to the first ':' (the inner scheme), then cuts at '!', after
            // which comes the entry path. Only %20 is decoded. A file that does not exist gives
            // null.
            String filePortion = s.substring(s.indexOf(':') + 1);
            int separator = filePortion.indexOf('!');
            if (separator > 0) {
                filePortion = filePortion.substring(0, separator);
            }
            String name = filePortion.replace("%20", " ").replace('/', File.separatorChar);
            File tmp = new File(name);
            if (tmp.exists()) {
                result = tmp;
            }

            return result;
        }
    }

    public static File convertUrlToFile(URL url) {
        File file = null;
        URL fileUrl = null;
        try {
            // Resolves a bundle URL to a file URL; on failure the result stays null.
            fileUrl = FileLocator.toFileURL(url);
        } catch (IOException e) {
            // ignore
        }

        if (fileUrl != null) {
            try {
                // Spaces are re-encoded so that the URI conversion in urlToFile can parse the
                // path.
                fileUrl = new URL(fileUrl.toString().replaceAll(" ", "%20"));
            } catch (MalformedURLException e) {
                DebugUtils.debug(MiaCommonPlugin.getDefault(), e.getMessage());
            }
        }

        if (fileUrl != null) {
            // Protocols other than file and jar give null.
            if ("file".equals(fileUrl.getProtocol())) {
                file = urlToFile(fileUrl);
            } else if ("jar".equals(fileUrl.getProtocol())) {
                file = jarUrlToFile(fileUrl);
            }
        }

        return file;
    }

    public static File urlToFile(URL url) {
        URI uri = null;
        // try first with URI in order to avoid encoding problems in the path
        try {
            uri = url.toURI();
        } catch (URISyntaxException e) {
            try {
                //the encoding may have strange behaviour urlToFile(new URL("file:/D:\\dev\\mia\\plugins\\"))
                String path = url.getPath().startsWith("/") ? url.getPath() : "/" + url.getPath();
                // The multi-argument URI constructor quotes illegal characters, which the
                // single-string parse rejected.
                uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), path, url.getQuery(), url.getRef());
            } catch (URISyntaxException e1) {
                throw new IllegalArgumentException("broken URL: " + url);
            }
        }
        
        if (uri.isOpaque() && uri.toString().startsWith("file:")) {
            try {
                uri = new URI("file:///" + uri.toString().substring(5));
            } catch (URISyntaxException e) {
                throw new IllegalArgumentException("broken URL: " + url);
            }
        }
        return new File(uri);
    }

    /**
     * Retourne l'extension du fichier
     * 
     * @param f fichier
     * @return l'extension du fichier
     */
    public static String getExtension(File f) {
        String name = f.getName();
        // Without a dot the whole name is returned, since -1 + 1 is 0. For example, a.tar.gz gives
        // gz.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        // Copies srcDir into destDir as a subdirectory of the same name. copyDirectories copies
        // the contents only.
        copyDirectories(srcDir, new File(destDir, srcDir.getName()));
    }
    
    public static void copyDirectories(File srcDir, File destDir) throws
            IOException {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File[] children = srcDir.listFiles();
        // The destination is created even when the source cannot be listed.
        if (children == null)
            return;
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                copyDirectories(children[i], new File(destDir, children[i]
                        .getName()));
            } else {
                copyFile(children[i], destDir);
            }
        }
    }

    
    /**
     * Resolves a file path (absolute, relative, prefixed with an environment variable...)
     */
    public static File resolveFilePath(String filePath, File relativeTo) {

        File file = null;

        if (filePath != null) {

            // do we have to back substitute environment variables : %xxx%
            String substitutedPath = filePath;
            // Substitution happens only when the count of % is even; an odd count leaves the path
            // untouched. Each pass replaces the first %NAME% pair, and an unset variable is
            // dropped. For example, %HOME%/x gives the variable's value followed by /x.
            if ((StringUtils.countMatches(substitutedPath, "%") % 2) == 0) {
                while (substitutedPath.contains("%")) {
                    // substitute only if there is at least 2 %. Ex : The % ca..
                    // is not to be modified
                    String[] substrings = substitutedPath.split("%", 3);
                    String remplacement = System.getenv(substrings[1]);
                    if (remplacement != null) {
                        substitutedPath = substrings[0].concat(remplacement).concat(substrings[2]);
                    } else {
                        substitutedPath = substrings[0].concat(substrings[2]);
                    }
                }
            }
            
            file = new File(substitutedPath);
            if (!file.isAbsolute()) {
                file = new File(relativeTo, substitutedPath);
            }
        }

        return file;
    }

    /**
     * @param file must not be null
     */
    public static String basename(File file, String extension){
        return basename(file.getName(), extension);
    }
    
    
    /**
     * @param filename must not be null.
     */
    public static String basename(String filename, String extension) {
        // A null extension strips from the last dot. The match is not anchored to the end, so
        // a.txt.bak with "txt" gives a. A result index below 1 keeps the name, which is why .txt
        // stays .txt.
        int nameEnd = filename.lastIndexOf("." + (extension == null ? "" : extension));
        if (nameEnd < 1) {
            return filename;
        }
        return filename.substring(0, nameEnd);
    }

    public static File getBundleFile(Bundle bundle) {

        File bundleFile = null;

        // Looks up the bundle root. If it cannot be turned into a file, null is returned after a
        // message on stderr.
        URL bundleUrl = FileLocator.find(bundle, new Path(""), null);
        if (bundleUrl != null) {
            bundleFile = convertUrlToFile(bundleUrl);
        }
        if (bundleFile == null) {
            System.err.println("Mia Framework badly initialized : could not find " + bundle.getSymbolicName() + " jar file");
        }

        return bundleFile;
    }

    public static File resolveFile(String path){
        File result = null;
        if (path != null){
            result = new File(path);
            if (!result.exists()){
                // URL conversion is tried only when no local file exists at the path and the path
                // starts with a scheme followed by ":/".
                if (path.matches("[\\w\\d]+:/.*")){ // starts with a valid protocol
                    try {
                        URL url = new URL(path.replace(" ", "%20"));
                        result = convertUrlToFile(url);
                    } catch (MalformedURLException e) {
                        DebugUtils.debug(MiaCommonPlugin.getDefault(), e.getMessage());
                    }
                }
            }
        }
        return result;
    }

    public static void deleteDirectory(File directory){
        // Children are deleted first, so the directory is empty when it is deleted. Delete results
        // are ignored.
        for(File file : directory.listFiles()){
            if(file.isDirectory()){
                deleteDirectory(file);
            } else {
                file.delete();
            }
        }
        directory.delete();
    }
    


    public static String getContents(File file) throws IOException {

        StringBuilder result = new StringBuilder(BUFFER_SIZE);
        // FileReader decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new FileReader(file));
        char[] buffer = new char[BUFFER_SIZE];
        int nbCharRead = 0;
        while ((nbCharRead = reader.read(buffer)) != -1) {
            result.append(buffer, 0, nbCharRead);
        }
        reader.close();

        return result.toString();
    }

    /**
     * lecture du fichier
     *
     * @throws IOException
     */
    public static void readLines(File file, List<String> content) throws IOException {
        BufferedReader reader  = null;
        try{
            // Lines are decoded with the platform default charset and appended to content, which
            // is not cleared first.
            reader = new BufferedReader (new InputStreamReader(new FileInputStream(file)));
            String s = reader.readLine();
            while (s != null) {
                content.add(s);
                s = reader.readLine();
            }
        } finally {
            if (reader != null) { reader.close();}
        }
    }

    /**
     * ecriture dans le fichier
     *
     * @param content The content as a list of lines
     * @throws IOException
     */
    public static void writeLines(File file, List<String> content) throws IOException {

        BufferedWriter writer  = null;
        try{
            // Truncates the file and writes it in the platform default charset. Every line,
            // including the last, ends with the platform line separator.
            writer = new BufferedWriter (new OutputStreamWriter(new FileOutputStream(file)));

            for (String c: content) {
                writer.append(c);
                writer.newLine();
            }
            writer.flush();

        } finally {
            if (writer != null) { writer.close();}
        }
    }
}
