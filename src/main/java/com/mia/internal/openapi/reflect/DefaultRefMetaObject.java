/*
 * Models one meta object of a meta model: its qualified name, abstract flag, features and place in
 * a type hierarchy rooted at the meta model's MIA meta object. Hierarchy links come from
 * setSuperTypes and setSubTypes. Where they stay null, the getters build them on the fly: an
 * object with no declared supertypes hangs under the root, and the root lists every such object as
 * a subtype. The "all" methods merge inherited members by walking getAllSuperTypes, letting names
 * nearer this type win. Assignability walks subtypes downward and caches each answer per argument.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPackage;
import com.mia.openapi.reflect.RefReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DefaultRefMetaObject extends DefaultRefClassifier implements RefMetaObject {
    /**
     * Name tokens from outermost to innermost; the last token is the simple name handed to the
     * superclass.
     */
    private String[] qualifiedName;

    private boolean isAbstract;

    /**
     * May be null, in which case getJavaPackageName falls back to the meta model's Java package
     * name.
     */
    private String packageName;

    private RefPackage _package;

    private List<RefFeature> features;

    /**
     * Null means no declared supertypes: getSuperTypes then reports the root alone, and the root's
     * getSubTypes reads this field directly to decide which objects it adopts.
     */
    private List<RefMetaObject> superTypes;

    private List<RefMetaObject> subTypes;

    // Cached results of isAssignableFrom()
    private Set<RefMetaObject> assignableMetaObjects;
    /**
     * Negative answers of isAssignableFrom, kept apart from the positive ones so both kinds of
     * repeat query return without walking the subtype tree; each set is created on first use.
     */
    private Set<RefMetaObject> notAssignableMetaObjects;

    /**
     * qualifiedName must hold at least one token, since its last element becomes the name; an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    protected DefaultRefMetaObject(DefaultRefMetaModel metaModel, String[] qualifiedName, boolean isAbstract, String packageName) {
        super(metaModel, qualifiedName[qualifiedName.length - 1]);
        this.qualifiedName = qualifiedName;
        this.isAbstract = isAbstract;
        this.packageName = packageName;
    }

    protected DefaultRefMetaObject(DefaultRefMetaModel metaModel, String[] qualifiedName, boolean isAbstract, String packageName, String label) {
        super(metaModel, qualifiedName[qualifiedName.length - 1], label);
        this.qualifiedName = qualifiedName;
        this.isAbstract = isAbstract;
        this.packageName = packageName;
    }

    public RefPackage getPackage() {
        return _package;
    }

    void setPackage(RefPackage _package) {
        this._package = _package;
    }

    /**
     * Compares by identity with the meta model's root object; the cast requires getMetaModel to
     * return a DefaultRefMetaModel.
     */
    private boolean isMIAMetaObject() {
        if (this == ((DefaultRefMetaModel) getMetaModel()).getMIAMetaObject())
            return true;
        return false;
    }

    public String getQualifiedName() {
        return Util.getQualifiedName(qualifiedName, '.');
    }

    /**
     * Returns the stored array itself, so a caller writing into it changes this object's qualified
     * name.
     */
    public String[] getQualifiedNameTokens() {
        return qualifiedName;
    }

    public String getQualifiedName(char separator) {
        return Util.getQualifiedName(qualifiedName, separator);
    }

    protected void setQualifiedNameTokens(String[] qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public boolean isAbstract() {
        return isAbstract;
    }

    /**
     * The root is never a leaf, even when its computed subtype list is empty.
     */
    public boolean isLeaf() {
        if (!isMIAMetaObject() && getSubTypes().isEmpty())
            return true;
        return false;
    }

    public boolean isRoot() {
        return isMIAMetaObject();
    }

    public boolean isProfile() {
        return false;
    }

    /**
     * The implicit parent is computed per call and not stored, so superTypes stays null and the
     * root keeps counting this object among its subtypes.
     */
    public List<RefMetaObject> getSuperTypes() {
        List<RefMetaObject> result = superTypes;
        if (result == null) {
            if (isMIAMetaObject()) {
                result = Collections.emptyList();
            } else {
                result = Collections.singletonList(((DefaultRefMetaModel) getMetaModel()).getMIAMetaObject());
            }
        }

        return result;
    }

    /**
     * Wraps the caller's list in a read-only view, so later changes to that list still show
     * through; once set, this object is no longer adopted by the root in getSubTypes.
     */
    protected void setSuperTypes(List<RefMetaObject> superTypes) {
        this.superTypes = Collections.unmodifiableList(superTypes);
    }

    /**
     * Collects ancestors depth-first: if A declares [B, C], B declares [D], and C and D declare
     * none, the result is [B, D, root, C], with the root added once via D and skipped when reached
     * again through C.
     */
    public List<RefMetaObject> getAllSuperTypes() {
        List<RefMetaObject> result = null;
        if (superTypes != null) {
            result = new ArrayList<>();
            addAllSuperTypes(this, result);
        } else {
            if (isMIAMetaObject()) {
                result = Collections.emptyList();
            } else {
                result = Collections.singletonList(((DefaultRefMetaModel) getMetaModel()).getMIAMetaObject());
            }
        }

        return result;
    }

    /**
     * The contains check keeps each ancestor once and stops the walk from revisiting a type
     * reached through another path.
     */
    private static void addAllSuperTypes(RefMetaObject child, List<RefMetaObject> allSuperTypes) {
        for (RefMetaObject metaObject : child.getSuperTypes()) {
            if (!allSuperTypes.contains(metaObject)) {
                allSuperTypes.add(metaObject);
                addAllSuperTypes(metaObject, allSuperTypes);
            }
        }
    }

    public List<RefMetaObject> getSubTypes() {
        List<RefMetaObject> result = subTypes;
        if (result == null) {

            // The root builds a fresh list on every call from all meta objects of the model, and
            // every one of them must be a DefaultRefMetaObject for the cast below.
            if (isMIAMetaObject()) {
                result = new ArrayList<>();

                //If the consortium does not define super types the root type is MIAObject
                for (Iterator<?> i = getMetaModel().getMetaObjects().iterator(); i.hasNext();) {
                    DefaultRefMetaObject metaObject = (DefaultRefMetaObject) i.next();
                    // Reads the field, not getSuperTypes, because the getter would report the root
                    // for every such object; excluding this keeps the root out of its own
                    // subtypes.
                    if ((metaObject.superTypes == null) && (!metaObject.equals(this))) {
                        result.add(metaObject);
                    }
                }
            } else {
                result = Collections.emptyList();
            }
        }

        return result;
    }

    protected void setSubTypes(List<RefMetaObject> subTypes) {
        this.subTypes = Collections.unmodifiableList(subTypes);
    }

    /**
     * Lists descendants depth-first in preorder, each once even when reachable through several
     * parents.
     */
    public List<RefMetaObject> getAllSubTypes() {
        List<RefMetaObject> result = new ArrayList<>();
        addAllSubTypes(this, result);
        return result;
    }

    private static void addAllSubTypes(RefMetaObject parent, List<RefMetaObject> allSubTypes) {
        for (RefMetaObject metaObject : parent.getSubTypes()) {
            if (!allSubTypes.contains(metaObject)) {
                allSubTypes.add(metaObject);
                addAllSubTypes(metaObject, allSubTypes);
            }
        }
    }

    public List<RefFeature> getFeatures() {
        List<RefFeature> result = features;
        if (result == null) {
            result = Collections.emptyList();
        }

        return result;
    }

    /**
     * Keeps every feature that is not a reference, and references only when isChangeable is true.
     */
    public List<RefFeature> getFeaturesWithoutUnchangeableReferences() {
        List<RefFeature> changeableFeatures = new ArrayList<>();
        for (RefFeature feature : getFeatures()) {
            if (feature instanceof RefReference) {
                if (((RefReference) feature).isChangeable()) {
                    changeableFeatures.add(feature);
                }
            } else {
                changeableFeatures.add(feature);
            }
        }

        return changeableFeatures;
    }

    public void setFeatures(List<RefFeature> features) {
        this.features = Collections.unmodifiableList(features);
    }

    /**
     * Local features come first; then each ancestor in getAllSuperTypes order adds features whose
     * names are not yet taken. If this type and a supertype both define name, only this type's
     * feature appears.
     */
    public List<RefFeature> getAllFeatures() {
        List<RefFeature> allFeatures = new ArrayList<>();
        Set<String> featureNames = new HashSet<>();

        allFeatures.addAll(getFeatures());
        for (RefFeature refFeature : getFeatures()) {
            featureNames.add(refFeature.getName());
        }

        for (RefMetaObject superType : getAllSuperTypes()) {
            for (RefFeature refFeature : superType.getFeatures()) {
                if (!featureNames.contains(refFeature.getName())) {
                    featureNames.add(refFeature.getName());
                    allFeatures.add(refFeature);
                }
            }
        }
        return allFeatures;
    }

    /**
     * Merges as getAllFeatures does, but on the filtered lists, so an unchangeable local reference
     * drops out without hiding a changeable supertype feature of the same name.
     */
    public List<RefFeature> getAllFeaturesWithoutUnchangeableReferences() {
        List<RefFeature> allFeatures = new ArrayList<>();
        Set<String> featureNames = new HashSet<>();

        allFeatures.addAll(getFeaturesWithoutUnchangeableReferences());
        for (RefFeature refFeature : getFeaturesWithoutUnchangeableReferences()) {
            featureNames.add(refFeature.getName());
        }

        for (RefMetaObject superType : getAllSuperTypes()) {
            for (RefFeature refFeature : superType.getFeaturesWithoutUnchangeableReferences()) {
                if (!featureNames.contains(refFeature.getName())) {
                    featureNames.add(refFeature.getName());
                    allFeatures.add(refFeature);
                }
            }
        }
        return allFeatures;
    }

    /**
     * Searches local features first, then each direct supertype recursively in declaration order,
     * returning the first name match, or null when none is found.
     */
    public RefFeature getFeature(String featureName) {
        for (RefFeature feature : getFeatures()) {
            if (feature.getName().equals(featureName))
                return feature;
        }

        for (RefMetaObject superType : getSuperTypes()) {
            RefFeature feature = superType.getFeature(featureName);
            if (feature != null) {
                return feature;
            }
        }

        return null;
    }

    /**
     * Features that are neither attributes nor references are left out here and in getReferences.
     */
    public List<RefAttribute> getAttributes() {
        List<RefAttribute> atributes = new ArrayList<>();
        List<RefFeature> features = getFeatures();
        for (RefFeature feature : features) {
            if (feature instanceof RefAttribute) {
                atributes.add((RefAttribute) feature);
            }
        }

        return atributes;
    }

    /**
     * Names are tracked only among attributes, so an inherited attribute is kept even when a local
     * reference shares its name.
     */
    public List<RefAttribute> getAllAttributes() {
        List<RefAttribute> allAttributes = new ArrayList<>();
        Set<String> featureNames = new HashSet<>();

        allAttributes.addAll(getAttributes());
        for (RefFeature refFeature : getAttributes()) {
            featureNames.add(refFeature.getName());
        }

        for (RefMetaObject superType : getAllSuperTypes()) {
            for (RefAttribute refAttribute : superType.getAttributes()) {
                if (!featureNames.contains(refAttribute.getName())) {
                    featureNames.add(refAttribute.getName());
                    allAttributes.add(refAttribute);
                }
            }
        }
        return allAttributes;
    }

    public List<RefReference> getReferences() {
        List<RefReference> references = new ArrayList<>();
        List<RefFeature> features = getFeatures();
        for (RefFeature feature : features) {
            if (feature instanceof RefReference) {
                references.add((RefReference) feature);
            }
        }

        return references;
    }

    /**
     * Merges as getAllAttributes does, but only reference names shadow one another.
     */
    public List<RefReference> getAllReferences() {
        List<RefReference> allReferences = new ArrayList<>();
        Set<String> featureNames = new HashSet<>();

        allReferences.addAll(getReferences());
        for (RefFeature refFeature : getReferences()) {
            featureNames.add(refFeature.getName());
        }

        for (RefMetaObject superType : getAllSuperTypes()) {
            for (RefReference refReference : superType.getReferences()) {
                if (!featureNames.contains(refReference.getName())) {
                    featureNames.add(refReference.getName());
                    allReferences.add(refReference);
                }
            }
        }
        return allReferences;
    }

    /**
     * The root accepts every meta object and any object accepts itself; neither case touches the
     * caches.
     */
    @Override
    public boolean isAssignableFrom(RefMetaObject metaObject) {
        if (this == metaObject || isMIAMetaObject())
            return true;

        if (assignableMetaObjects != null && assignableMetaObjects.contains(metaObject))
            return true;

        if (notAssignableMetaObjects != null && notAssignableMetaObjects.contains(metaObject))
            return false;

        boolean assignable = isAssignableFrom0(metaObject);

        if (assignable) {
            if (assignableMetaObjects == null) {
                assignableMetaObjects = new HashSet<RefMetaObject>();
            }
            assignableMetaObjects.add(metaObject);
        } else {
            if (notAssignableMetaObjects == null) {
                notAssignableMetaObjects = new HashSet<RefMetaObject>();
            }
            notAssignableMetaObjects.add(metaObject);
        }

        return assignable;
    }

    /**
     * True when metaObject appears anywhere among the subtypes of this object, searched
     * depth-first; each subtype must be a DefaultRefMetaObject for the cast.
     */
    private boolean isAssignableFrom0(RefMetaObject metaObject) {
        for (Iterator<?> i = getSubTypes().iterator(); i.hasNext();) {
            DefaultRefMetaObject subType = (DefaultRefMetaObject) i.next();
            if (subType == metaObject || subType.isAssignableFrom0(metaObject))
                return true;
        }

        return false;
    }

    /**
     * Delegates on the object's meta object, so the caches of isAssignableFrom apply here too.
     */
    public boolean isInstance(MIAObject object) {
        return isAssignableFrom(object.getRefMetaObject());
    }

    /**
     * Joins package and simple name with a dot, e.g. package com.x and name Foo give com.x.Foo.
     */
    public String getJavaClassName() {
        return getJavaPackageName() + '.' + getName();
    }

    public String getJavaPackageName() {
        String result = packageName;
        if (result == null) {
            result = getMetaModel().getJavaPackageName();
        }

        return result;
    }

    /**
     * Uses the dot-joined qualified name when the meta model reports the simple name as shared;
     * tokens a and Person then yield a.Person.
     */
    public String getUnambiguousName() {
        String unambiguousName = getName();

        //Is it unique?
        if (((DefaultRefMetaModel) getMetaModel()).getDuplicatedMetaObjectNames().contains(unambiguousName)) {
            unambiguousName = getQualifiedName();
        }

        return unambiguousName;
    }

    @Override
    public String getLabel() {
        // label is inherited; when it is null the unambiguous name stands in.
        return label == null ? getUnambiguousName() : label;
    }

    @Override
    public String toString() {
        return getUnambiguousName();
    }
}
