package com.mia.openapi.io.model;

import com.mia.openapi.MIAObject;

import java.util.List;

/**
 * A profile resolver that provide advanced feature to resolve profile.
 *
 * @see ProfileResolver
 */
@Deprecated
public interface AdvancedProfileResolver extends ProfileResolver {
	/**
	 * Returns the meta-object name for a given object and a list of profiles.
	 * This method returns null if the meta-object is unknown.
	 * The list of profiles might be null or empty, in this case the return
	 * is the same as getProfileMetaObjectName(MIAObject object).
	 */
	public String getProfileMetaObjectName(MIAObject object, List<String> profiles);
}
