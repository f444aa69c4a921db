package com.mia.metamodel;

/**
 * The layout of the files behind a factory's resources. UNSPECIFIED is used when the metamodel
 * names no kind.
 */
public enum FactoryKind {
    /**
     * The files resources related to this factory are single file.
     */
	FILE,
    /**
     * The metamodel content is implicit.
     */
	IMPLICIT,
    /**
     * The files resources related to this factory are within a directory
     */
	DIRECTORY,
    /**
     * The metamodel doesn't specifie the kind.
     */
    UNSPECIFIED;
}
