/*
 * Unchecked exception carrying a metaobject name; MIAObjectFactory throws it when a name is
 * neither ambiguous nor known to the metamodel.
 */
package com.mia.openapi;

@Deprecated
public class NoSuchMetaObjectException extends RuntimeException {

	private String metaObjectName;

	public NoSuchMetaObjectException(String metaObjectName) {
		// The name is quoted, as in Unknown metaobject "Foo".
		super("Unknown metaobject \"" + metaObjectName + "\"");
		this.metaObjectName = metaObjectName;
	}

	public String getMetaObjectName() {
		return metaObjectName;
	}

}
