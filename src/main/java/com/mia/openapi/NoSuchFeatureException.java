/*
 * Unchecked exception for a feature name that a metaobject lacks, keeping both names for callers;
 * MIAObject.addLink declares it.
 */
package com.mia.openapi;

@Deprecated
public class NoSuchFeatureException extends RuntimeException {

	private String metaObjectName;

	private String featureName;

	public NoSuchFeatureException(String metaObjectName, String featureName) {
		// For ("Person", "age") the message is "Unknown feature age for Person".
		super("Unknown feature " + featureName + " for " + metaObjectName);
		this.metaObjectName = metaObjectName;
		this.featureName = featureName;
	}

	public String getMetaObjectName() {
		return metaObjectName;
	}

	public String getFeatureName() {
		return featureName;
	}

}
