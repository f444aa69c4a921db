package com.mia.metamodel;

/**
 * Exception that could be thrown when creating a new resource with a specified
 * factory having more than one candidate.
 *
 */
public class AmbiguousFactoryException extends NoSuchFactoryException {

	/**
	 * Constructor of the exception.
	 * @param factoryId Identifier of the factory that has more than one candidate.
	 * @param metamodelDefinition {@link MetamodelDefinition} containing the factory we were looking for.
	 */
	public AmbiguousFactoryException(final String factoryId, 
			MetamodelDefinition metamodelDefinition) {
		// The metamodel name is recorded as well as the factory id. A null definition throws
		// NullPointerException when its name is read.
		super("More than one candidate for factory \"" + factoryId + "\"", factoryId, metamodelDefinition);
	}

}
