package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefPackage;

import java.util.Collections;
import java.util.List;

/**
 * Package (namespace) of a metamodel.
 * <p>
 * PUBLIC: NO (model class)
 * </p>
 * 
 */
@Deprecated
class DefaultRefPackage extends DefaultRefModelElement implements RefPackage {

    /**
     * Member of metamodel.
     */
    private DefaultRefMetaModel metaModel;

    /**
     * Qualified name.
     */
    private String[] qualifiedName;

    /**
     * Parent package, or null, if this is root package.
     */
    private RefPackage parent;

    /**
     * Owned packages, or null, if package is a leaf.
     */
    private List ownedPackages;

    /**
     * An empty token array is allowed and gives an empty simple name.
     */
    DefaultRefPackage(DefaultRefMetaModel metaModel, String[] qualifiedName) {
        super(qualifiedName.length > 0 ? qualifiedName[qualifiedName.length - 1] : "");
        this.metaModel = metaModel;
        this.qualifiedName = qualifiedName;
    }
    
    // Implemented for RefPackage:
    public String[] getQualifiedName() {
        return qualifiedName;
    }

    // Implemented for RefPackage:
    public String getQualifiedName(char separator) {
        return Util.getQualifiedName(qualifiedName, separator);
    }

    // Implemented for RefPackage:
    public RefMetaModel getMetaModel() {
        return metaModel;
    }

    // Implemented for RefPackage:
    public List getMetaObjects() {
        return metaModel.getMetaObjectsOfPackage(this);
    }

    // Implemented for RefPackage:
    public RefPackage getParent() {
        return parent;
    }

    void setParent(RefPackage parent) {
        this.parent = parent;
    }

    // Implemented for RefPackage:
    public List getOwnedPackages() {
        // Null for a leaf package, not an empty list.
        return ownedPackages;
    }

    void setOwnedPackages(List ownedPackages) {
        this.ownedPackages = Collections.unmodifiableList(ownedPackages);
    }

    // Implemented for RefPackage:
    public boolean isRoot() {
        // Root status depends only on whether setParent was given a non-null parent.
        if (parent == null) {
            return true;
        } else {
            return false;
        }
    }

    // Implemented for RefPackage:
    public boolean isLeaf() {
        // Leaf only while setOwnedPackages was never called. Setting an empty list makes the
        // package a non-leaf.
        if (ownedPackages == null) {
            return true;
        } else {
            return false;
        }
    }

}
