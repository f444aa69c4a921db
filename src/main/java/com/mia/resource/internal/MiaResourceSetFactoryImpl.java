/*
 * Builds MiaResourceSetImpl instances and, when properties are given, registers URI mappings in
 * the new set's URI converter. Each property key is parsed as a URI and each value is treated as a
 * directory path. A relative path is resolved against the platform install location when that
 * directory exists. The result is stored as a file URI that ends with a separator.
 */
package com.mia.resource.internal;

import com.mia.common.io.Files;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.MiaResourceSetFactory;

import java.io.File;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.osgi.service.datalocation.Location;

/**
 * 
 * Factory allowing construction of ResourceSet within MIA processing.
 * 
 */
public class MiaResourceSetFactoryImpl implements MiaResourceSetFactory {

	@Override
	public MiaResourceSet createMiaResourceSet() {
		return new MiaResourceSetImpl();
	}

	@Override
	public MiaResourceSet createMiaResourceSet(
			Properties uriLocalMappings) {

		MiaResourceSet result = new MiaResourceSetImpl();
		// The mappings are in place before the set is returned, so resources loaded through it use
		// them.
		initializeURIConverter(result.getURIConverter(), uriLocalMappings);
		return result;
	}

	private final void initializeURIConverter(final URIConverter uriConverter, Properties uriMapping) {

		URI pathmapURI = null;
		URI fileURI = null;
		Set<Map.Entry<Object, Object>> entrySet = uriMapping.entrySet();
		Iterator<Map.Entry<Object, Object>> itEntry = entrySet.iterator();

		// Getting the install location
		Location install = Platform.getInstallLocation();
		URL url = install.getURL();
		File installDirectoryFile = Files.urlToFile(url);
		while (itEntry.hasNext()) {
			Map.Entry<Object, Object> anEntry = itEntry.next();
			// Keys and values are cast to String, so a non-String entry throws ClassCastException.
			pathmapURI = URI.createURI((String) anEntry.getKey());

			// If the value associated to the entry is relative, we search in belonging to installDirectoryFile directory
			File aFile = new File(((String) anEntry.getValue()));
			// With install directory /opt/mia, the value "models" becomes /opt/mia/models. If that
			// directory does not exist, getAbsolutePath resolves the value against the working
			// directory instead.
			if (!aFile.isAbsolute() && installDirectoryFile.exists()) {
				aFile = new File(installDirectoryFile, (String) anEntry.getValue());
			}
			String absolutePath = aFile.getAbsolutePath();
			fileURI = URI.createFileURI(absolutePath + File.separator);
			uriConverter.getURIMap().put(pathmapURI, fileURI);
		}
	}
}
