package com.mia.openapi.reflect;

import java.util.List;

/**
 * Representing a Package
 */
@Deprecated
public interface RefPackage extends RefModelElement {
    /**
     * gets the fully qualified name of the package.
     * 
     * @return the <name> of the package hierarchy as an array of strings
     */
    String[] getQualifiedName();

    /**
     * gets the fully qualified name of the package.
     *  
     * @param separator the character used to separate the package levels
     * @return the <name> of the package 
     */
    String getQualifiedName(char separator);
    
    /**
     * gets the meta model that contains this package.
     * 
     * @return the meta model that contains this package
     */
    RefMetaModel getMetaModel();

    /**
     * gets the meta objects that belongs to this package.
     * 
     * @return the meta objects
     */
    List getMetaObjects();

    /**
     * gets the parent package.
     * 
     * @return the parent package
     */
    RefPackage getParent();

    /**
     * gets the packages owned by this package.
     * 
     * @return all owned packages
     */
    List getOwnedPackages();

    /**
     * indicates whether this package is the root package.
     * 
     * @return true if this package is the root package
     */
    boolean isRoot();

    /**
     * indicates whether this package is a leaf package.
     * 
     * @return true if this package is a leaf package
     */
    boolean isLeaf();
}
