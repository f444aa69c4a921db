/*
 * An XMI identifier string together with its document URI.
 */
package com.mia.openapi.io.xmi;

@Deprecated
public interface ID {
	public URI getURI();
	public String getID();
}
