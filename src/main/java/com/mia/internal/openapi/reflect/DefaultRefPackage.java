/*
 * Holds one package of a meta model: its qualified name tokens, parent and owned packages, with
 * its meta objects looked up through the meta model on each call.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefPackage;

import java.util.Collections;
import java.util.List;

@Deprecated
class DefaultRefPackage extends DefaultRefModelElement implements RefPackage {
    private DefaultRefMetaModel metaModel;
    private String[] qualifiedName;
    private RefPackage parent;
    private List ownedPackages;

    DefaultRefPackage(DefaultRefMetaModel metaModel, String[] qualifiedName) {
        // An empty token array gives an empty name.
        super(qualifiedName.length > 0 ? qualifiedName[qualifiedName.length - 1] : "");

        this.metaModel = metaModel;
        this.qualifiedName = qualifiedName;
    }

    public String[] getQualifiedName() {
        return qualifiedName;
    }

    public String getQualifiedName(char separator) {
        return Util.getQualifiedName(qualifiedName, separator);
    }

    public RefMetaModel getMetaModel() {
        return metaModel;
    }

    public List getMetaObjects() {
        return metaModel.getMetaObjects(this);
    }

    public RefPackage getParent() {
        return parent;
    }

    void setParent(RefPackage parent) {
        this.parent = parent;
    }

    /**
     * Null until setOwnedPackages is called.
     */
    public List getOwnedPackages() {
        return ownedPackages;
    }

    void setOwnedPackages(List ownedPackages) {
        this.ownedPackages = Collections.unmodifiableList(ownedPackages);
    }

    public boolean isRoot() {
        if (parent == null)
            return true;
        return false;
    }

    /**
     * Leaf means owned packages were never set; after setting even an empty list, this reports
     * false.
     */
    public boolean isLeaf() {
        if (ownedPackages == null)
            return true;
        return false;
    }
}
