package com.mia.openapi;

import com.mia.openapi.io.model.AdvancedProfileResolver;
import com.mia.openapi.io.model.ProfileResolver;

import java.util.List;
import java.util.Map;

/**
 * A profile adapter reduce all profiles of a meta-model into one
 * place for quick access when needing to resolve profile name
 */
@Deprecated
public class DefaultProfileAdapter {

	private ProfileResolver resolver;
	private Map<String, List<String>> metaObjectNames;

	public DefaultProfileAdapter(ProfileResolver resolver) {
		this.resolver = resolver;
	}

	public void setMetaObjectNames(Map<String, List<String>> metaObjectNames) {
		this.metaObjectNames = metaObjectNames;
	}

	/**
	 * Returns the profile name for the given Object and meta-object name, or
	 * null if the meta-object name is not known.
	 * 
	 * @param object
	 * @param metaObjectName
	 */
	public String getStereotype(MIAObject object, String metaObjectName) {
		// Unknown names, and every name while no map has been set, yield null before the resolver
		// is consulted.
		if (!contains(metaObjectName)) {
			return null;
		}

		// Only an AdvancedProfileResolver receives the name list mapped to metaObjectName; a plain
		// resolver is given the object alone.
		if (resolver instanceof AdvancedProfileResolver) {
			return ((AdvancedProfileResolver) resolver).getProfileMetaObjectName(object,
					metaObjectNames.get(metaObjectName));
		}
		return resolver.getProfileMetaObjectName(object);

	}

	/**
	 * Returns true if the current object has a metaobject named like the given
	 * one.
	 * 
	 * @param metaObjectName
	 */
	public boolean contains(String metaObjectName) {
		if (metaObjectNames != null && metaObjectNames.keySet().contains(metaObjectName)) {
			return true;
		}
		return false;
	}

}
