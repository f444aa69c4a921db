/*
 * Deprecated strategy for judging two MIAObjects equal and for rendering one as a String.
 */
package com.mia.openapi;

@Deprecated
public interface MIAObjectComparator {

	/**
	 * Takes two arguments, so it overloads Object.equals rather than overriding it.
	 */
	public boolean equals(MIAObject o1, MIAObject o2);

	public String getRepresentation(MIAObject o);

}
