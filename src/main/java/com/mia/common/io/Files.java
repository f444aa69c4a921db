package com.mia.common.io;

import com.mia.common.util.Strings;
import com.mia.studio.common.MiaCommonPlugin;
import com.mia.studio.common.core.internal.utils.DebugUtils;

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
 * Static file helpers; not instantiable.
 */
public final class Files {

  private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

  private Files() {
  }

  public final static boolean isXMLFile(File file) throws IOException {
    InputStream is = new BufferedInputStream(new FileInputStream(file));
    try {
      return isXMLFile(is);
    } finally {
      is.close();
    }
  }

  public static final boolean isXMLFile(IFile file) throws IOException, CoreException {
    InputStream is = file.getContents();
    try {
      return isXMLFile(is);
    } finally {
      is.close();
    }
  }

  /**
   * 
   * @param is the input stream. Must be closed by the caller.
   * @return true if the stream is a XML stream, false instead
   * @throws IOException
   */
  public final static boolean isXMLFile(InputStream is) throws IOException {
    // Parsing stops at the first start tag by throwing a marker exception, so only the prolog and
    // root tag are read.
    try {
      SAXParser parser = XMLParserFactory.newSAXParser();
      parser.parse(is, new XMLDefaultHandler() {

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
          // no more
          throw new SAXException(new HeaderParsedException());
        }
      });
      // A document without a root element fails parsing, so reaching this line is rare; the usual
      // way out is the marker exception.
      return true;
    } catch (SAXException e) {
      // Only the marker means a root element was reached; any other SAX error means the stream is
      // not XML.
      return e.getException() instanceof HeaderParsedException;
    } catch (ParserConfigurationException e) {
      // If no parser can be built, the stream is reported as XML without being read.
      return true;
    }
  }

  /**
   * 
   * @param file the file to check
   * @return true if the file is a JAR file, false instead
   * @throws IOException
   */
  public final static boolean isJARFile(File file) throws IOException {
    // True only when at least one entry can be read. ZipException gives false; other I/O errors
    // propagate.
    try {
      JarInputStream is = new JarInputStream(new FileInputStream(file));
      boolean result = (is.getNextJarEntry() != null);
      is.close();
      return result;
    } catch (ZipException e) {
      return false;
    }
  }

  /**
   * Copy a file to a destination directory.
   * 
   * @param source The file to copy.
   * @param targetDirectory The target directory.
   * @throws IOException
   */
  public final static void copy(File source, File targetDirectory) throws IOException {
    // Anything that is not a regular file, including a missing path, goes to copyDirectory.
    if (source.isFile()) {
      copyFile(source, targetDirectory);
    } else {
      copyDirectory(source, targetDirectory);
    }
  }

  /**
   * Copy a file to a destination directory. The file name doesn't change.
   * 
   * @param source The file to copy.
   * @param targetDirectory The target directory.
   * @throws IOException
   */
  public final static void copyFile(File source, File targetDirectory) throws IOException {
    File target = new File(targetDirectory, source.getName());
    copyFileToFile(source, target);
  }

  /**
   * Copy a file to another file.
   * 
   * @param source the source file
   * @param target the target file
   * @throws IOException
   */
  public final static void copyFileToFile(File source, File target) throws IOException {
    try {
      OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
      // copy(File, OutputStream) does not close the target, so it is closed here.
      copy(source, os);
      os.close();
    } catch (IOException e) {
      // The cause is kept only as text in the message, not attached to the new exception.
      throw new IOException("Unable to copy " + source + " to " + target + ":\n" + e);
    }
  }

  public final static void copy(File source, OutputStream target) throws IOException {
    // The whole file is held in memory. Reading stops at the length taken here, and only the bytes
    // actually read are written.
    byte[] buffer = new byte[(int) source.length()];
    InputStream input = new FileInputStream(source);
    int offset = 0;
    int n = 0;
    while (offset < buffer.length && -1 != (n = input.read(buffer, offset, buffer.length - offset))) {
      offset += n;
    }
    input.close();
    target.write(buffer, 0, offset);
  }

  public static int copy(Reader input, Writer output) throws IOException {
    char[] buffer = new char[DEFAULT_BUFFER_SIZE];
    int count = 0;
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  /**
   * Neither stream is closed; the count of bytes copied is returned.
   */
  public static int copy(InputStream input, OutputStream output) throws IOException {
    byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
    int count = 0;
    int n = 0;
    while (-1 != (n = input.read(buffer))) {
      output.write(buffer, 0, n);
      count += n;
    }
    return count;
  }

  /**
   * Convert a file to a canonical form.
   * A relative file is resolved against the referenceDirectory.
   * 
   * @param referenceDirectory
   * @param file
   * @return the canonical file, or the given file if it cannot be computed
   */
  public static final File getCanonicalFile(File referenceDirectory, File file) {
    // A null file gives null. If canonicalization fails, the input comes back unchanged, still
    // relative if it was.
    if (file == null) {
      return null;
    }
    try {
      return (file.isAbsolute() ? file : new File(referenceDirectory, file.getPath())).getCanonicalFile();
    } catch (IOException e) {
      return file;
    }
  }

  /**
   * Returns root-first path elements. The root keeps its full form and the others are bare names:
   * "/a/b" gives ["/", "a", "b"]. A null directory gives an empty list.
   */
  private static List<File> getHierarchy(File directory) {
    List<File> hierarchy = new ArrayList<File>();

    while (directory != null) {
      File parent = directory.getParentFile();
      if (parent != null) {
        hierarchy.add(new File(directory.getName()));
      } else {
        hierarchy.add(directory);
      }
      directory = parent;
    }
    Collections.reverse(hierarchy);
    return hierarchy;
  }

  /**
   * Return the relative file path which when added to the controlFile.getParentFile().getAbsolutePath() gives the same result of file.getAbsolutePath()
   * 
   * @param controlFile
   * @param file
   * @return the relative file path
   */
  public static final File getRelativeFile(File controlFile, File file) {

    file = new File(file.getPath()); //
    controlFile = new File(controlFile.getPath()); // avoid the system to take into account the mocks made on the user.dir

    File fileDirectory = file.getParentFile();
    File controlDirectory = controlFile.getParentFile();
    // Same parent directory: the bare file name is enough.
    if (controlDirectory.equals(fileDirectory)) {
      return new File(file.getName());
    }
    List<File> fileHierarchy = getHierarchy(fileDirectory);
    List<File> controlHierarchy = getHierarchy(controlDirectory);
    // are these different hierarchy ?
    if (!controlHierarchy.get(0).equals(fileHierarchy.get(0))) {
      return file;
    }

    int fileSize = fileHierarchy.size();
    int controlSize = controlHierarchy.size();

    int commonSize = Math.min(controlSize, fileSize);
    int i = 0;
    boolean differentPaths = false;
    // When the loop ends, i is the length of the shared prefix of both hierarchies.
    while (i < commonSize && !differentPaths) {
      File controlParent = controlHierarchy.get(i);
      File fileParent = fileHierarchy.get(i);
      if (controlParent.equals(fileParent)) {
        i++;
      } else {
        differentPaths = true;
      }
    }
    String relativeFilename = "";
    // Example: control "/a/b/c.txt" and file "/a/d/e.txt" share ["/", "a"], so i = 2. This gives
    // "d/e.txt", then one ".." for "b": "../d/e.txt".
    for (int j = i; j < fileSize; j++) {
      relativeFilename += fileHierarchy.get(j).getName() + File.separator;
    }
    relativeFilename += file.getName();
    if (i != controlSize) {
      for (int j = i; j < controlSize; j++) {
        relativeFilename = "..".concat(File.separator).concat(relativeFilename);
      }
    }
    return new File(relativeFilename);
  }

  /**
   * Strict ancestry by File.equals on the path as written, with no canonicalization, so relative
   * and absolute forms never match.
   */
  public static final boolean isParent(File directory, File child) {
    if (directory.equals(child)) {
      return false;
    }
    File parent = child.getParentFile();
    while (parent != null) {
      if (directory.equals(parent)) {
        return true;
      } else {
        parent = parent.getParentFile();
      }
    }
    return false;
  }

  /**
   * Lists all files with the given extension.
   * 
   * @param directory The directory to go through.
   * @param extension The extension of looked for files
   * @return an array of files with extension. The array may be empty.
   */
  public static final File[] listFiles(File directory, String extension) {
    // A case-sensitive suffix match that also accepts directories. A null or unlistable directory
    // gives an empty array.
    File[] files = null;

    if (directory != null) {
      final String dotExtension = "." + extension;
      files = directory.listFiles(new FileFilter() {
        @Override
        public boolean accept(File pathname) {
          return pathname.getName().endsWith(dotExtension);
        }
      });
    }

    return (files != null) ? files : new File[0];
  }

  /**
   * List all directories of a given directory. Only direct sub-directories are taken into account.
   * 
   * @param directory the parent directory
   * @return an array of files where all files correspond to an existing directory
   */
  public static final File[] listDirectories(File directory) {
    File[] directories = directory.listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        return file.isDirectory();
      }
    });
    return (directories != null) ? directories : new File[0];
  }

  /**
   * Backup the given file. The backup file is named with the given one, appending a digit. A digit is added if a file with
   * the same name already exists. The matching file is renamed, adding the lowest number that refer to an unexisting file.
   * 
   * @param originalFile the file to backup
   */
  public static void backupFile(File originalFile) {
    // Missing and empty files are not backed up. Example: with f1 and f2 present, f2 becomes f3,
    // f1 becomes f2, then f becomes f1. Renaming highest first means no rename lands on an
    // existing file.
    if (originalFile != null && originalFile.exists() && originalFile.length() > 0) {
      String originalPath = originalFile.getAbsolutePath();
      List<File> filesToRename = new ArrayList<File>(20);

      // add the file to backup
      filesToRename.add(originalFile);

      // check the existing back up files
      int i = 0;
      File renamedFile = new File(originalPath + (++i));
      while (renamedFile.exists()) {
        filesToRename.add(0, renamedFile);
        renamedFile = new File(originalPath + (++i));
      }

      // backup
      for (File fileToRename : filesToRename) {
        fileToRename.renameTo(renamedFile);
        renamedFile = new File(originalPath + (--i));
      }
    }
  }

  /**
   * Cleans the backup files that has been created more than the specified amount of time before.
   * 
   * @param originalFile the original file that is backed up
   * @param nb
   * @param calendarField
   */
  public static void cleanObsoleteBackupFile(File originalFile, final int nb, final int calendarField) {
    // Cutoff is now minus nb units of calendarField: Calendar.DAY_OF_MONTH with 7 gives one week
    // ago.
    Calendar rightNow = Calendar.getInstance();
    rightNow.add(calendarField, nb * -1);
    final Date date = rightNow.getTime();

    File[] files = originalFile.getParentFile().listFiles(new FileFilter() {
      @Override
      public boolean accept(File file) {
        // Only names made of the original name followed by digits count as backups; quoting keeps
        // dots in the name literal.
        if (file.getName().matches(Pattern.quote(originalFile.getName()) + "\\d+") && file.lastModified() < date.getTime()) {
          return true;
        }
        return false;
      }
    });

    // these files will be deleted at exit
    for (int i = 0; i < files.length; i++) {
      // Deletion happens when the JVM exits, not now.
      files[i].deleteOnExit();
    }
  }

  public static String getRelativeFilePath(File file, File referenceDirectory) {
    String text;
    if (isParent(referenceDirectory, file)) {
      // A file inside referenceDirectory makes getRelativeFile measure from referenceDirectory
      // itself.
      File generationFile = new File(referenceDirectory, "dummy");
      text = getRelativeFile(generationFile, file).getPath();
      // Only the backslash form of a leading "." is stripped.
      if (text.startsWith(".\\")) {
        text = text.substring(2);
      }
    } else {
      // generate absolute path
      text = file.getPath();
    }
    return text;
  }

  /**
   * Attempts to convert a URL to the corresponding file
   * 
   * @param url the URL to convert
   * @return the file if conversion is successful; otherwise null
   */
  private static File convertJarUrlToJarFile(URL url) {
    // For "jar:file:/x/y.jar!/e", getFile() is "file:/x/y.jar!/e". Cutting up to the first ':' and
    // at '!' leaves "/x/y.jar". Only %20 is decoded, and null is returned if that file does not
    // exist.
    if (!url.getProtocol().equalsIgnoreCase("jar")) {
      return null;
    }

    File result = null;
    String jarName = url.getFile();
    jarName = jarName.substring(jarName.indexOf(':') + 1);
    // in some formats the jar name is followed by an exclamation mark
    int exclIndex = jarName.indexOf('!');
    if (exclIndex > 0) {
      jarName = jarName.substring(0, exclIndex);
    }
    jarName = jarName.replace("%20", " ").replace('/', File.separatorChar);
    File jarFile = new File(jarName);
    if (jarFile.exists()) {
      result = jarFile;
    }
    return result;
  }

  public static File convertUrlToFile(URL url) {
    File result = null;

    URL fileURL = null;
    try {
      // A failure here leaves the result null.
      fileURL = FileLocator.toFileURL(url);
    } catch (IOException e) {
    }

    if (fileURL != null) {
      try {
        // Spaces are escaped so that toURI in urlToFile accepts the URL.
        fileURL = new URL(fileURL.toString().replaceAll(" ", "%20"));
      } catch (MalformedURLException e) {
        DebugUtils.debug(MiaCommonPlugin.getDefault(), e.getMessage());
      }
    }
    if (fileURL != null) {
      if ("file".equals(fileURL.getProtocol())) {
        result = Files.urlToFile(fileURL);
      } else if ("jar".equals(fileURL.getProtocol())) {
        result = convertJarUrlToJarFile(fileURL);
      }
    }
    return result;
  }

  /**
   * Converts a URL to a File. An {@link IllegalArgumentException} is raised if the URL has not a 'file' protocol.
   * 
   * @param url the URL
   * @return the file
   */
  public static File urlToFile(URL url) {
    URI uri = null;
    try {
      uri = url.toURI();
    } catch (URISyntaxException e) {
      // rebuild the URI from the URL parts, with an absolute path
      try {
        // The multi-argument URI constructor quotes illegal characters but rejects a relative path
        // when a scheme is given, hence the leading '/'.
        String urlPath = (url.getPath().startsWith("/")) ? url.getPath() : "/".concat(url.getPath());
        uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), urlPath, url.getQuery(),
            url.getRef());
      } catch (URISyntaxException e1) {
        throw new IllegalArgumentException("broken URL: " + url);
      }

    }
    if (uri.isOpaque()) {
      String uriStr = uri.toString();
      if (uriStr.startsWith("file:")) {
        try {
          uri = new URI("file:///" + uri.toString().substring("file:".length()));
        } catch (URISyntaxException e) {
          throw new IllegalArgumentException("broken URL: " + url);
        }
      }
    }
    return new File(uri);
  }

  /**
   * @param file
   * @return the text after the last dot, or the whole file name if there is no dot
   */
  public static String getExtension(File file) {
    String fileName = file.getName();
    return fileName.substring(fileName.lastIndexOf('.') + 1);
  }

  /**
   * Copy a directory (with its content) to another directory.
   * 
   * @param sourceDirectory the source directory to be copied.
   * @param targetDirectory the directory in which a directory named like sourceDirectory is created with its content
   * @throws IOException
   */
  public static void copyDirectory(File sourceDirectory, File targetDirectory) throws IOException {
    // Creates a folder named like sourceDirectory inside targetDirectory. Existing files there are
    // overwritten.
    File target = new File(targetDirectory, sourceDirectory.getName());
    copyDirectories(sourceDirectory, target);
  }

  /**
   * Copy the content of the sourceDirectory to the targetDirectory.
   * 
   * @param sourceDirectory
   * @param targetDirectory
   * @throws IOException
   */
  public static void copyDirectories(File sourceDirectory, File targetDirectory) throws IOException {
    if (!targetDirectory.exists()) {
      targetDirectory.mkdirs();
    }
    File[] resources = sourceDirectory.listFiles();
    if (resources != null) {
      for (int i = 0; i < resources.length; i++) {
        if (resources[i].isDirectory()) {
          copyDirectories(resources[i], new File(targetDirectory, resources[i].getName()));
        } else {
          copyFile(resources[i], targetDirectory);
        }
      }
    }
  }

  /**
   * @param sourcePath a file path potentially containing %VARIABLE% path elements
   * @param referenceFile a directory File against which a relative path is resolved
   * @return file, resolve sourcePath using referenceFile if necessary
   */
  public static File resolveFilePath(String sourcePath, File referenceFile) {

    File targetFile = null;
    if (sourcePath != null) {
      // handles Windows variables like %PATH%
      String targetPath = sourcePath;
      // %VAR% is expanded only when '%' signs pair up. "%HOME%/x" with HOME=/u gives "/u/x". Unset
      // variables expand to nothing. An odd count leaves the path untouched.
      if (Strings.countMatches(targetPath, "%") % 2 == 0) {
        while (targetPath.contains("%")) {
          String[] tokens = targetPath.split("%", 3);
          String variable = tokens[1];
          String value = System.getenv(variable);
          if (value != null) {
            targetPath = tokens[0].concat(value).concat(tokens[2]);
          } else {
            targetPath = tokens[0].concat(tokens[2]);
          }
        }
      }

      targetFile = new File(targetPath);
      // Relative results are resolved against referenceFile.
      if (!targetFile.isAbsolute()) {
        targetFile = new File(referenceFile, targetPath);
      }
    }
    return targetFile;
  }

  /**
   * @param file
   * @param ext extension to be removed
   * @return a the file name without the extension
   */
  public static String basename(File file, String ext) {
    return basename(file.getName(), ext);
  }

  /**
   * @param filename
   * @param ext extension to be removed
   * @return a the file name without the extension with no assumptions in the filename
   */
  public static String basename(String filename, String ext) {
    // A null ext strips from the last dot. The match is not anchored to the end: "report.gzip"
    // with "gz" gives "report". A match at index 0, as in ".gz", keeps the name whole.
    int extIndex = filename.lastIndexOf("." + ((ext == null) ? "" : ext));
    return (extIndex < 1) ? filename : filename.substring(0, extIndex);
  }

  public static File getBundleFile(Bundle bundle) {
    File bundleFile = null;
    // The empty path asks for the bundle's root.
    URL url = FileLocator.find(bundle, new Path(""), null);
    if (url != null) {
      bundleFile = Files.convertUrlToFile(url);
    }
    if (bundleFile == null) {
      // Null is still returned after the message.
      System.err.println("Mia Framework badly initialized : could not find " + bundle.getSymbolicName() + " jar file");
    }
    return bundleFile;
  }

  public static File resolveFile(String path) {
    File result = null;
    if (path != null) {
      // valid file path
      result = new File(path);
      // Only a path that does not exist and looks like "scheme:/..." is tried as a URL. Spaces are
      // escaped first.
      if (!result.exists() && path.matches("[\\w\\d]+:/.*")) {
        try {
          // non existing file but could be a valid url
          result = Files.convertUrlToFile(new URL(path.replace(" ", "%20")));
        } catch (MalformedURLException e) {
          DebugUtils.debug(MiaCommonPlugin.getDefault(), e.getMessage());
        }
      }
    }
    return result;
  }

  /**
   * Be careful to not delete some outside folder
   * 
   * @param dir
   */
  public static void deleteDirectory(File dir) {
    // isDirectory follows symbolic links, so a link to a directory is descended into and its
    // contents deleted.
    if (dir == null || !dir.isDirectory()) {
      return;
    }

    for (File subFile : dir.listFiles()) {
      if (subFile.isDirectory()) {
        Files.deleteDirectory(subFile);
      } else {
        subFile.delete();
      }
    }
    dir.delete();
  }

  public static String getContents(File file) throws IOException {
    StringBuilder contents = new StringBuilder(DEFAULT_BUFFER_SIZE);
    // FileReader decodes with the platform default charset.
    BufferedReader reader = new BufferedReader(new FileReader(file));
    char[] buffer = new char[DEFAULT_BUFFER_SIZE];
    int read = 0;
    while ((read = reader.read(buffer)) != -1) {
      contents.append(buffer, 0, read);
    }
    reader.close();
    return contents.toString();
  }

  /**
   * Lines are appended to the caller's list, decoded with the platform default charset.
   */
  public static void readLines(File iniFile, List<String> lines) throws IOException {
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(iniFile)));
      String line = reader.readLine();
      while (line != null) {
        lines.add(line);
        line = reader.readLine();
      }
    } finally {
      if (reader != null) {
        reader.close();
      }
    }
  }

  public static void writeLines(File iniFile, List<String> lines) throws IOException {
    BufferedWriter writer = null;
    try {
      // Overwrites the file, using the platform default charset and line separator.
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(iniFile)));
      for (String line : lines) {
        writer.append(line);
        writer.newLine();
      }
      writer.flush();
    } finally {
      if (writer != null) {
        writer.close();
      }
    }
  }
}
