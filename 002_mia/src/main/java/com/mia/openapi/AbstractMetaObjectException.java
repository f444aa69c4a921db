package com.mia.openapi;

/**
 * Raised when an attempt is made to instanciate a concrete metaobject that is
 * an abstract type.
 * <p/>
 * This may occur when the function <code>new</code> is used on an abstract type
 * name.
 */
@Deprecated
public class AbstractMetaObjectException extends RuntimeException {

	private String metaObjectName;

	/**
	 * Constructs a new <code>AbstractMetaObjectException</code>.
	 *
	 * @param metaObjectName the name of the abstract MetaObject
	 */
	public AbstractMetaObjectException(String metaObjectName) {
		// The name is concatenated as given into the message, so a null name reads as "null" there
		// instead of failing.
		super("Unable to create an instance of the abstract metaobject \"" + metaObjectName + "\"");
		this.metaObjectName = metaObjectName;
	}

	/**
	 * Returns the name of the abstract MetaObject.
	 */
	public String getMetaObjectName() {
		return metaObjectName;
	}
}
