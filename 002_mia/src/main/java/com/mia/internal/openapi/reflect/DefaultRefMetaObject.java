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

/**
 * The last metaobject of its metamodel acts as an implicit model root. It is the default supertype
 * of every metaobject without explicit supertypes and is assignable from every type.
 */
public class DefaultRefMetaObject extends DefaultRefClassifier implements
		RefMetaObject {

	/**
	 * Class name, (fully qualified,
	 * dot-separated).
	 */
	private String[] qualifiedNameTokens;

	/**
	 * Flag indicating whether metaobject is abstract or concrete.
	 */
	private boolean abstractFlag;

	/**
	 * (fully qualified, dot-separated)
	 * package name where the generated Java interface
	 * for meta object is located.
	 */
	private String javaPackageName;

	/**
	 * Package that owns element.
	 */
	private RefPackage refPackage;

	/**
	 * Attributes and references.
	 */
	private List<RefFeature> features;

	/**
	 * Generalized meta objects.
	 */
	private List<RefMetaObject> superTypes;

	/**
	 * Specialized meta objects.
	 */
	private List<RefMetaObject> subTypes;

	/**
	 * Assignable subtypes.
	 */
	private Set<RefMetaObject> assignableTypes;

	/**
	 * Non-assignable subtypes.
	 */
	private Set<RefMetaObject> nonAssignableTypes;

	/**
	 * Creates a new DefaultRefMetaObject belonging to the specified metamodel,
	 * with the specified (qualified) name, and abstract flag.
	 * @param metaModel metamodel to which the created metaobject belongs.
	 * @param nameTokens (qualified) name of new metaobject.
	 * @param abstractFlag the abstract flag for the new metaobject.
	 * @param javaPackageName Java package name, or null to use the metamodel's.
	 */
	protected DefaultRefMetaObject(DefaultRefMetaModel metaModel, String[] nameTokens,
			boolean abstractFlag, String javaPackageName) {
		// last token is last part of qualified name
		super(metaModel, nameTokens[nameTokens.length - 1]);
        // The array is kept as given, not copied. It needs at least one token, since the simple
        // name is its last token.
        qualifiedNameTokens = nameTokens;
		this.abstractFlag = abstractFlag;
		this.javaPackageName = javaPackageName;
	}
	
	/**
	 * Creates a new DefaultRefMetaObject belonging to the specified metamodel,
	 * with the specified (qualified) name, alias and abstract flag.
	 * @param metaModel metamodel to which the created metaobject belongs.
	 * @param nameTokens (qualified) name of new metaobject.
	 * @param abstractFlag the abstract flag for the new metaobject.
	 * @param javaPackageName Java package name, or null to use the metamodel's.
	 * @param label label of the new metaobject.
	 */
	protected DefaultRefMetaObject(DefaultRefMetaModel metaModel, String[] nameTokens,
			boolean abstractFlag, String javaPackageName, String label) {
		// last token is last part of qualified name
		super(metaModel, nameTokens[nameTokens.length - 1], label);
        // Same rules as the other constructor: the array is not copied and must be non-empty.
        qualifiedNameTokens = nameTokens;
		this.abstractFlag = abstractFlag;
		this.javaPackageName = javaPackageName;
	}

	// Inherited:
	public RefPackage getPackage() {
		return refPackage;
	}

	/**
	 * @param refPackage The refPackage to set.
	 */
	void setPackage(RefPackage refPackage) {
		this.refPackage = refPackage;
	}

	/**
	 * 
	 * @return True if equals last meta object.
	 */
	private boolean isModelRoot() {
	    // Identity check against the metamodel's last metaobject. The metamodel must be a
	    // DefaultRefMetaModel.
	    if (this == ((DefaultRefMetaModel) getMetaModel()).getLastMetaObject()) {
	        return true;
	    }
	    return false;
	}
	
	// Inherited:
	public String getQualifiedName() {
		return Util.getQualifiedName(qualifiedNameTokens, '.');
	}

	// Inherited:
	public String[] getQualifiedNameTokens() {
		// Returns the stored array itself, so changes to it alter this object's qualified name.
		return qualifiedNameTokens;
	}

	// Inherited:
	public String getQualifiedName(char separator) {
		return Util.getQualifiedName(qualifiedNameTokens, separator);
	}

	/**
	 * @param qualifiedNameTokens The qualifiedNameTokens to set.
	 */
	protected void setQualifiedNameTokens(String[] qualifiedNameTokens) {
		this.qualifiedNameTokens = qualifiedNameTokens;
	}

	// Inherited:
	public boolean isAbstract() {
		return abstractFlag;
	}

	// Inherited:
	public boolean isLeaf() {
		// The model root is never a leaf, even when no other metaobject falls under it.
		if (!isModelRoot() && getSubTypes().isEmpty()) {
            return true;
        }
		return false;
	}

	// Inherited:
	public boolean isRoot() {
        return isModelRoot();
	}

	// Inherited:
	public boolean isProfile() {
		return false;
	}

	// Inherited:
	public List<RefMetaObject> getSuperTypes() {
		// Metaobjects without explicit supertypes get the model root as their only supertype. The
		// root itself has none.
		List<RefMetaObject> result = superTypes;
		if (result == null) {
		    if (isModelRoot()) {
		        result = Collections.<RefMetaObject>emptyList();
		    } else {
		        result = Collections.<RefMetaObject>singletonList(((DefaultRefMetaModel) getMetaModel()).getLastMetaObject());    
		    }
		}
		return result;
	}

	/**
	 * @param superTypes The generalizations to set, never null.
	 */
	protected void setSuperTypes(List<RefMetaObject> superTypes) {
		this.superTypes = Collections.unmodifiableList(superTypes);
	}

	// Inherited:
	public List<RefMetaObject> getAllSuperTypes() {
		List<RefMetaObject> result;
		// Without explicit supertypes the only ancestor is the model root, so no traversal is
		// needed.
		if (superTypes != null) {
			result = new ArrayList<RefMetaObject>();
			collectSuperTypes(this, result);
		} else if (isModelRoot()) {
	        result = Collections.<RefMetaObject>emptyList();
	    } else {
	        result = Collections.<RefMetaObject>singletonList(((DefaultRefMetaModel) getMetaModel()).getLastMetaObject());    
		}
		return result;
	}

	/**
	 * Depth-first, and each type is added before its own supertypes. A type already in the list is
	 * skipped, so shared ancestors appear once and a cycle stops. Example: if B and C both extend
	 * D, D is listed once, right after B.
	 */
	private static void collectSuperTypes(RefMetaObject metaObject, List<RefMetaObject> result) {
		List<RefMetaObject> supers = metaObject.getSuperTypes();
		for (Iterator<RefMetaObject> it = supers.iterator(); it.hasNext();) {
			RefMetaObject superType = (RefMetaObject) it.next();
			if (!result.contains(superType)) {
				result.add(superType);
				collectSuperTypes(superType, result);
			}
		}
	}

	// Inherited:
	public List<RefMetaObject> getSubTypes() {
		// A null field means setSubTypes was never called. For the model root the list is rebuilt
		// on every call from all metaobjects that have no explicit supertypes, excluding the root
		// itself. The field is read directly because getSuperTypes never returns null. Every
		// metaobject must be a DefaultRefMetaObject or the cast fails.
		List<RefMetaObject> result = subTypes;
		if (result == null) {
		    if (isModelRoot()) {
	            result = new ArrayList();
	            List metaObjects = getMetaModel().getMetaObjects();
	            Iterator it = metaObjects.iterator();
	            while (it.hasNext()) {
	                DefaultRefMetaObject metaObject = (DefaultRefMetaObject) it.next();
	                if (metaObject.superTypes == null && !metaObject.equals(this)) {
	                    result.add(metaObject);
	                }
	            }
	        } else {
	            result = Collections.<RefMetaObject>emptyList();
	        }
		}
		return result;
	}

	/**
	 * @param subTypes The specializations to set, never null.
	 */
	protected void setSubTypes(List<RefMetaObject> subTypes) {
		this.subTypes = Collections.unmodifiableList(subTypes);
	}

	// Inherited:
	public List<RefMetaObject> getAllSubTypes() {
		ArrayList<RefMetaObject> result = new ArrayList<RefMetaObject>();
		collectSubTypes(this, result);
		return result;
	}

	private static void collectSubTypes(RefMetaObject metaObject, List<RefMetaObject> result) {
		List<RefMetaObject> subs = metaObject.getSubTypes();
		for (Iterator<RefMetaObject> it = subs.iterator(); it.hasNext();) {
			RefMetaObject subType = (RefMetaObject) it.next();
			if (!result.contains(subType)) {
				result.add(subType);
				collectSubTypes(subType, result);
			}
		}
	}

	// Inherited:
	public List<RefFeature> getFeatures() {
		List<RefFeature> result = features;
		if (result == null) {
			result = Collections.<RefFeature>emptyList();
		}
		return result;
	}

	// Inherited:
	public List<RefFeature> getFeaturesWithoutUnchangeableReferences() {
		List<RefFeature> result = new ArrayList<RefFeature>();
		for (Iterator<RefFeature> it = getFeatures().iterator(); it.hasNext();) {
			RefFeature feature = (RefFeature) it.next();
			if (feature instanceof RefReference) {
				if (((RefReference) feature).isChangeable()) {
					result.add(feature);
				}
			} else {
				result.add(feature);
			}
		}
		return result;
	}

	/**
	 * @param features The features to set, never null.
	 */
	public void setFeatures(List<RefFeature> features) {
		this.features = Collections.unmodifiableList(features);
	}

	// Inherited:
	public List<RefFeature> getAllFeatures() {
		// Own features come first. Inherited ones follow in getAllSuperTypes order, and the first
		// feature seen with a given name wins. So an own feature hides an inherited one, and a
		// nearer supertype hides a farther one.
		List<RefFeature> result = new ArrayList<RefFeature>();
		Set<String> names = new HashSet<String>();

		// add own features:
		result.addAll(getFeatures());
		for (Iterator<RefFeature> it = getFeatures().iterator(); it.hasNext();) {
			RefFeature feature = (RefFeature) it.next();
			names.add(feature.getName());
		}

		// traverse super types
		// and add inherited features (not already in own features):
		for (Iterator<RefMetaObject> it1 = getAllSuperTypes().iterator(); it1.hasNext();) {
			RefMetaObject superType = (RefMetaObject) it1.next();
			for (Iterator<RefFeature> it2 = superType.getFeatures().iterator(); it2.hasNext();) {
				RefFeature feature = (RefFeature) it2.next();
				if (!names.contains(feature.getName())) {
					names.add(feature.getName());
					result.add(feature);
				}
			}
		}
		return result;
	}

	// Inherited:
	public List<RefFeature> getAllFeaturesWithoutUnchangeableReferences() {
		// Names are collected only from the filtered own features, so an unchangeable own
		// reference does not hide an inherited feature of the same name.
		List<RefFeature> result = new ArrayList<RefFeature>();
		Set<String> names = new HashSet<String>();

		// add own features:
		result.addAll(getFeaturesWithoutUnchangeableReferences());
		for (Iterator<RefFeature> it = getFeaturesWithoutUnchangeableReferences().iterator(); it.hasNext();) {
			RefFeature feature = (RefFeature) it.next();
			names.add(feature.getName());
		}

		// traverse super types
		// and add inherited features (not already in own features):
		for (Iterator<RefMetaObject> it1 = getAllSuperTypes().iterator(); it1.hasNext();) {
			RefMetaObject superType = (RefMetaObject) it1.next();
			for (Iterator<RefFeature> it2 = superType.getFeaturesWithoutUnchangeableReferences().iterator(); it2.hasNext();) {
				RefFeature feature = (RefFeature) it2.next();
				if (!names.contains(feature.getName())) {
					names.add(feature.getName());
					result.add(feature);
				}
			}
		}

		return result;
	}

	// Inherited:
	public RefFeature getFeature(String name) {
		// check own features:
		for (Iterator<RefFeature> it = getFeatures().iterator(); it.hasNext();) {
			RefFeature feature = (RefFeature) it.next();
			if (feature.getName().equals(name)) {
				return feature;
			}
		}
		// traverse super types and check:
		for (Iterator<RefMetaObject> it1 = getSuperTypes().iterator(); it1.hasNext();) {
			RefMetaObject superType = (RefMetaObject) it1.next();
			RefFeature feature = superType.getFeature(name);
			if (feature != null) {
				return feature;
			}
		}
		return null;
	}

	// Inherited:
	public List<RefAttribute> getAttributes() {
		List<RefAttribute> result = new ArrayList<RefAttribute>();
		for (Iterator<RefFeature> it = getFeatures().iterator(); it.hasNext();) {
			RefFeature next = (RefFeature) it.next();
			if (next instanceof RefAttribute) {
				result.add((RefAttribute) next);
			}
		}
		return result;
	}

	// Inherited:
	public List<RefAttribute> getAllAttributes() {
		// Only attribute names are compared, so a subtype reference with the same name does not
		// hide an inherited attribute.
		List<RefAttribute> result = new ArrayList<RefAttribute>();
		Set<String> names = new HashSet<String>();
		// add own features:
		result.addAll(getAttributes());
		for (Iterator<RefAttribute> it = getAttributes().iterator(); it.hasNext();) {
			RefFeature feature = (RefFeature) it.next();
			names.add(feature.getName());
		}
		for (Iterator<RefMetaObject> it1 = getAllSuperTypes().iterator(); it1.hasNext();) {
			RefMetaObject superType = (RefMetaObject) it1.next();
			for (Iterator<RefAttribute> it2 = superType.getAttributes().iterator(); it2.hasNext();) {
				RefAttribute feature = (RefAttribute) it2.next();
				if (!names.contains(feature.getName())) {
					names.add(feature.getName());
					result.add(feature);
				}
			}
		}
		return result;
	}

	// Inherited:
	public List<RefReference> getReferences() {
		List<RefReference> result = new ArrayList<RefReference>();
		for (Iterator<RefFeature> it = getFeatures().iterator(); it.hasNext();) {
			RefFeature next = (RefFeature) it.next();
			if (next instanceof RefReference) {
				result.add((RefReference) next);
			}
		}
		return result;
	}

	// Inherited:
	public List<RefReference> getAllReferences() {
		List<RefReference> result = new ArrayList<RefReference>();
		Set<String> names = new HashSet<String>();
		// add own features:
		result.addAll(getReferences());
		for (Iterator<RefReference> it = getReferences().iterator(); it.hasNext();) {
			RefFeature feature = (RefFeature) it.next();
			names.add(feature.getName());
		}
		for (Iterator<RefMetaObject> it1 = getAllSuperTypes().iterator(); it1.hasNext();) {
			RefMetaObject superType = (RefMetaObject) it1.next();
			for (Iterator<RefReference> it2 = superType.getReferences().iterator(); it2.hasNext();) {
				RefReference feature = (RefReference) it2.next();
				if (!names.contains(feature.getName())) {
					names.add(feature.getName());
					result.add(feature);
				}
			}
		}
		return result;
	}

	/**
	 * The last metaobject of the metamodel accepts every type. Other answers are cached per
	 * argument and never invalidated, so subtypes must be set before the first call, or a stale
	 * result is returned.
	 */
	public boolean isAssignableFrom(RefMetaObject metaObject) {
	    if (this == metaObject || isModelRoot()) {
	        return true;
	    }
	    if (assignableTypes != null && assignableTypes.contains(metaObject)) {
	        return true;
	    }
	    if (nonAssignableTypes != null && nonAssignableTypes.contains(metaObject)) {
	        return false;
	    }
	    
	    boolean result = hasSubType(metaObject);
	    
	    if (result) {
	        if (assignableTypes == null) {
	            assignableTypes = new HashSet<RefMetaObject>();
	        }
	        assignableTypes.add(metaObject);
	    } else {
	        if (nonAssignableTypes == null) {
	            nonAssignableTypes = new HashSet<RefMetaObject>();
	        }
	        nonAssignableTypes.add(metaObject);
	    }
	    
        return result;
    }

    /**
     * Walks declared subtypes recursively. A non-root without set subtypes has none, so the result
     * is false.
     */
    private boolean hasSubType(RefMetaObject metaObject) {
        for (RefMetaObject subType : getSubTypes()) {
            DefaultRefMetaObject defaultSubType = (DefaultRefMetaObject) subType;
            if (defaultSubType == metaObject || defaultSubType.hasSubType(metaObject)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInstance(MIAObject refObject) {
        return isAssignableFrom(refObject.getRefMetaObject());
    }

    /**
     * Uses the simple name, not the qualified one. Example: package com.x and name Foo give
     * com.x.Foo.
     */
    public String getJavaClassName() {
        StringBuilder result = new StringBuilder();
        result.append(getJavaPackageName())
                .append('.')
                .append(getName());
        return result.toString();
    }
    
    public String getJavaPackageName() {
        // The metaobject's own package wins, and a null one falls back to the metamodel's package.
        String result = javaPackageName;
        if (result == null) {
            result = getMetaModel().getJavaPackageName();
        }
        return result;
    }

    /**
     * Get name that is unique in the context of this meta model, i.e. name if it is unique
     * or qualified name otherwise.
     */
    public String getUnambiguousName() {
        // Example: if two metaobjects named Element exist in packages a and b, each returns its
        // qualified name, such as a.Element.
        String unambiguousName = getName();
        DefaultRefMetaModel metaModel = (DefaultRefMetaModel)getMetaModel();
        if (metaModel.getDuplicatedMetaObjectNames().contains(unambiguousName)) {
            unambiguousName = getQualifiedName();
        }
        return unambiguousName;
    }

	@Override
	public String getLabel() {
		return label == null ? getUnambiguousName() : label;
	}

    @Override
    public String toString() {
        return getUnambiguousName();
    }

}
