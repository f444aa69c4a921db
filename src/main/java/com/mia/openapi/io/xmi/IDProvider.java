/*
 * Supplies declaration and reference IDs for objects within the URI given to setURI, and reports
 * which objects remain undeclared.
 */
package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;

import java.util.Iterator;

@Deprecated
public interface IDProvider {
	public void setURI(URI uri);
	public void clear();

	public ID getDeclarationID(MIAObject object);
	public ID getReferenceID(MIAObject object);
	public boolean isDeclared(MIAObject object);

	public Iterator getUndeclared();
}
