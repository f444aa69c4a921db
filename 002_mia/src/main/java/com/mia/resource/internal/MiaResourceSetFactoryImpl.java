/*
 * Creates resource sets and can map URI keys from a Properties object onto directories, with
 * relative paths resolved under the platform install location, through each set's URI converter.
 */
package com.mia.resource.internal;

import com.mia.common.io.Files;
import com.mia.resource.MiaResourceSet;
import com.mia.resource.MiaResourceSetFactory;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;

public class MiaResourceSetFactoryImpl implements MiaResourceSetFactory
{
	public MiaResourceSet createMiaResourceSet()
	{
		return new MiaResourceSetImpl();
	}

	public MiaResourceSet createMiaResourceSet(final Properties uriPathMappings)
	{
		final MiaResourceSet resourceSet = new MiaResourceSetImpl();
		// Mappings go into this set's own converter, so only this set resolves the keys.
		registerUriMappings(resourceSet.getURIConverter(), uriPathMappings);
		return resourceSet;
	}

	private final void registerUriMappings(final URIConverter uriConverter, final Properties uriPathMappings)
	{
		URI mappedURI = null;
		File baseDir = null;
		String path = null;

		final Iterator iter = uriPathMappings.entrySet().iterator();
		// Looked up once for all entries.
		baseDir = Files.urlToFile(Platform.getInstallLocation().getURL());

		while (iter.hasNext())
		{
			final Map.Entry e = (Map.Entry) iter.next();

			final URI uri = URI.createURI((String) e.getKey());

			File file = new File((String) e.getValue());
			// relative paths are resolved against the installation directory
			if (!file.isAbsolute() && baseDir.exists())
			{
				file = new File(baseDir, (String) e.getValue());
			}

			// If the install directory does not exist, a relative value stays relative and
			// resolves against the process working directory here.
			path = file.getAbsolutePath();
			// With install dir /opt/app and value "models", the target becomes a file URI for
			// /opt/app/models/ with a trailing separator.
			mappedURI = URI.createFileURI(path + File.separator);

			// Replaces any mapping already held for this URI.
			uriConverter.getURIMap().put(uri, mappedURI);
		}
	}
}
