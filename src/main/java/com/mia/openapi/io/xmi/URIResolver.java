package com.mia.openapi.io.xmi;

/**
 * Resolves an href into a URI.
 */
@Deprecated
public interface URIResolver {
	/**
	 * URIHRef resolves the returned URI again against the referring document.
	 */
	public URI resolve(String href);
}
