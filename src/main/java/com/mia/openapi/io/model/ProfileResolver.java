package com.mia.openapi.io.model;

import com.mia.openapi.MIAObject;

/**
 * Resolves the name of the profile meta-object of a given object.
 *
 * @see AdvancedProfileResolver
 */
@Deprecated
public interface ProfileResolver {
	/**
	 * Returns the meta-object name for a given object.
	 * This method returns null if the meta-object is unknown.
	 */
	public String getProfileMetaObjectName(MIAObject object);
}
