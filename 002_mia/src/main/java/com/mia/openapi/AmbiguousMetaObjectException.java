package com.mia.openapi;

/**
 * Raised when an attempt is made to access a metaobject and multiple name
 * match the desired name.
 * <p/>
 * This may occur when using an unqualified name on a metaobject that exists on
 * different packages of the metamodel.
 */
@Deprecated
public class AmbiguousMetaObjectException extends RuntimeException {

	private String metaObjectName;
	private String candidateNames;

	/**
	 * Constructs a new <code>AmbiguousMetaObjectException</code>.
	 *
	 * @param metaObjectName the ambiguous metaobject name
	 * @param candidateNames a comma separated list of qualified names that matches
	 *                       <code>metaObjectName</code>
	 */
	public AmbiguousMetaObjectException(String metaObjectName, String candidateNames) {
		// The candidate list is inserted verbatim between braces, so its separators and
		// qualification are whatever the caller built into the string.
		super("Metaobject \"" + metaObjectName + "\" is ambiguous. Use a qualified name among {" + candidateNames + "}.");
		this.metaObjectName = metaObjectName;
		this.candidateNames = candidateNames;
	}

	/**
	 * Returns the ambiguous metaobject name.
	 */
	public String getMetaObjectName() {
		return metaObjectName;
	}
}
