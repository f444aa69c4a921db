/*
 * Abstract base for EMF-backed model objects: it binds each object to a DefaultMIAModel, resolves
 * its metaobject (optionally refined by a profile stereotype), and lets callers read and write EMF
 * structural features by string link name. A null model field means the object is removed, and
 * most metaobject queries then answer "unavailable". Object data is loaded from the model by hash
 * ID only when first needed. Reference helpers keep each link slot as null, one value or a List,
 * and store referenced objects as hash ID strings that are resolved back through the model.
 * Removal clears composite children and changeable links first, then removes the object from the
 * model, then detaches it.
 */
package com.mia.openapi;

import com.mia.internal.openapi.AbstractMIAObject;
import com.mia.internal.openapi.xmi.XMIIdentifier;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.RepositoryFactory;
import com.mia.openapi.io.xmi.XMIInformation;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * This class is the simple implementation of the MIAObject interface.
 * <p>
 */
public abstract class DefaultMIAObject extends AbstractMIAObject implements MIAObject {

    /**
     * This field stores the model.
     *
     */
    private DefaultMIAModel model;

    /**
     * This field stores the object's hash id.
     *
     */
    private String hashID;

    /**
     * This field stores the object data.
     */
    private DefaultMIAObjectData data;

    /**
     * Lazily created by getXMIInformation and createXMIInformation; setXMIInformation(null) only
     * resets it, and the next get builds a fresh empty instance.
     */
    private XMIInformation xmiInformation;

    /**
     * Delegates to the static helper of AbstractMIAObject so generated subclasses can call it
     * through this class.
     */
    public static final List createList(Object array) {
        return AbstractMIAObject.createList(array);
    }

    /**
     * model, hashID and data all start null, so a newly built object reports isRemoved() true
     * until setMIAModel binds it.
     */
    protected DefaultMIAObject() {
    }

    /**
     * Get the model owning the object. This field may be null if the object is
     * not bound to a model.
     *
     * @return the model owning the object
     */
    public final DefaultMIAModel getMIAModel() {
        return model;
    }

    /**
     * Binding a non-null model is the only thing that makes isRemoved() false; setting null
     * behaves like removal but keeps the data.
     */
    public final void setMIAModel(DefaultMIAModel model) {
        this.model = model;
    }

    /**
     * Method to detach object from the model.
     */
    final void detach() {
        // Dropping data as well as model means a later internal_getData cannot reload from the
        // model and instead creates fresh data with a newly generated UID.
        model = null;
        data = null;
    }

    /**
     * Unlike detach, the model stays bound, so the next internal_getData reloads the data from the
     * model with this object's hash ID.
     */
    final void clearData() {
        data = null;
    }

    @Deprecated
    protected DefaultMIAObjectData createData() {
        // Creates only when absent, so repeated calls return the same instance; internal_getData
        // depends on this assigning the field itself.
        if (data == null) {
            data = new DefaultMIAObjectData();
        }
        return data;
    }

    /**
     * Removal is encoded only as the absence of a model, so a never-bound object also counts as
     * removed.
     */
    public final boolean isRemoved() {
        return (model == null);
    }

    public final void remove() {
        // A second call on an already removed object does nothing. The model must still be set
        // through the whole first pass, because the model removal and detach that follow read
        // this.model before clearing it.
        if (!isRemoved()) {
            // 1st passe -> Suppression des objets composite
            Iterator refs = this.getRefMetaObject().getAllReferences().iterator();
            RefReference r;
            while (refs.hasNext()) {
                r = (RefReference) refs.next();
                // Composite children are removed recursively, so removing a container removes
                // everything it owns.
                if (r.getAggregation().isComposite()) {
                    // getLinkedObjects returns a new ArrayList, so child removal cannot disturb
                    // this iteration over the underlying EMF list.
                    List composed = getLinkedObjects(r.getName());
                    Iterator itcompo = composed.iterator();
                    while (itcompo.hasNext()) {
                        MIAObject o = (MIAObject) itcompo.next();
                        o.remove();
                    }
                }
                // Only changeable references are unset; the values of non-changeable references
                // are left in place.
                if (r.isChangeable()) {
                    removeLinks(r.getName());
                }
            }
            // 2nd passe
            // First : Suppression effective de l'objet
            this.model.removeObject(this);
            // Second : on lui retire la
            // r\u00e9f\u00e9rence au mod\u00e8le
            // (pour emp\u00eacher l'objet d'\u00e9tablir certaines connexions avec
            // le mod\u00e8le suite \u00e0 cette suppression)
            this.detach();
        }
    }

    /** {@inheritDoc} */
    public final String getHashID() {
        return hashID;
    }

    public final void setHashID(String hashID) {
        this.hashID = hashID;
    }

    /**
     * Ordering follows toString(): a bound object's name (default ""), or "unavailable" once
     * removed. A null argument yields 0 instead of throwing; for names "a" and "b" the result is
     * negative.
     */
    public int compareTo(Object anObject) {
        String thisSo = this.toString();
        if (thisSo != null && anObject != null) {
            return thisSo.compareTo(anObject.toString());
        }
        return 0;
    }

    /** {@inheritDoc} */
    public final String getMetaObjectName() {
        return getRefMetaObjectName();
    }

    /** {@inheritDoc} */
    public String getRefMetaObjectName() {
        // Falls back to the EClass name when the metamodel has no entry for it. Because removed
        // objects return early, getRefMetaObject always takes its bound-model branch here.
        if (isRemoved()) {
            return "unavailable";
        }

        // try to find metamodel definition
        RefMetaObject metaobject = getRefMetaObject();
        if (metaobject != null) {
            return metaobject.getName();
        }
        return getRefDefaultMetaObjectName();
    }

    /**
     * The fallback is the EClass simple name, not a qualified one, so isOfClass then compares
     * against that simple name.
     */
    public final String getRefMetaObjectQName() {
        if (isRemoved()) {
            return "unavailable";
        }

        // try to find metamodel definition
        RefMetaObject metaobject = getRefMetaObject();
        if (metaobject != null) {
            return metaobject.getQualifiedName();
        }
        return getRefDefaultMetaObjectName();
    }

    @Deprecated
    protected String getRefDefaultMetaObjectName() {

        // The EClass name is both the lookup key into the metamodel and the fallback name when
        // lookup fails.
        EClass eclass = eClass();
        return eclass.getName();
    	
    }
    
    public final RefMetaModel getRefMetaModel() {
        // Needs a bound model; on a removed object this.model is null and the call throws
        // NullPointerException, which isOfType inherits.
        return this.model.getMetaModel();
    }

    /**
     * {@inheritDoc}
     *
     * When a profile resolver provides a stereotype, the stereotyped
     * metaobject is returned if the metamodel defines it.
     */
    public final RefMetaObject getRefMetaObject() {
        RefMetaObject result = null;
        if (this.model != null) {
            // The lookup key is the EClass name; the profile key below is the found metaobject's
            // qualified name, or that raw EClass name when nothing was found.
            String qName = getRefDefaultMetaObjectName();
            result = this.model.getMetaModel().getMetaObject(qName);

            String profileName = result != null ? result.getQualifiedName() : qName;
            DefaultProfileAdapter localDefaultProfileAdapter = this.model.getProfileResolver();
            if (localDefaultProfileAdapter != null) {
                String stereotype = localDefaultProfileAdapter.getStereotype(this, profileName);
                if ((stereotype != null) && (stereotype.length() > 0)) {
                    // The stereotyped key joins profile name and stereotype with a colon, e.g.
                    // "pkg.Class" and "Foo" give "pkg.Class:Foo"; if that key is unknown the base
                    // metaobject is kept.
                    RefMetaObject stereotyped = this.model.getMetaModel().getMetaObject(profileName + ':' + stereotype);
                    if (stereotyped != null) {
                        result = stereotyped;
                    }
                }
            }
        } else {
            // Unbound objects have no model metamodel, so the definition is looked up from the
            // repository instead.
            result = findMetaObject();
        }
        return result;
    }

    /**
     * Asks the repository for the metamodel definition matching this EClass and queries its
     * old-style definition by EClass name. A missing definition, IOException or CoreException is
     * only printed, and the method returns null.
     */
    private RefMetaObject findMetaObject() {
        try {
            RefMetaObject result = null;
            MetamodelDefinition metamodel = RepositoryFactory.INSTANCE.createMetamodelRepository().getMetamodel(eClass());
            if (metamodel != null) {
                result = metamodel.getOldDefinition().getMetaObject(getRefDefaultMetaObjectName());
            } else {
                System.err.println("La d\ufffdfinition de m\ufffdtamod\ufffdle correspondant \ufffd cette eClass n'a pas \ufffdt\ufffd trouv\ufffde : " + eClass());
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CoreException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** {@inheritDoc} */
    public final String getRefMetaObjectLabel() {
        // Same rules as the name getters: "unavailable" when removed, otherwise the metaobject
        // label, or the EClass name when no metaobject is found.
        if (isRemoved()) {
            return "unavailable";
        }
        RefMetaObject metaobject = this.getRefMetaObject();
        if (metaobject == null) {
            return getRefDefaultMetaObjectName();
        }
        return metaobject.getLabel();
    }

    public final boolean isOfClass(String metaname) {
        boolean result, check = false;
        // For a removed object this is "unavailable", so only that exact string can match.
        String metaref = getRefMetaObjectQName();
        check = metaref.equals(metaname);
        if (!check) {
            // recherche sur un nom simple
            if (metaname.indexOf('.') < 0) {
                metaref = metaref.substring(metaref.lastIndexOf('.') + 1);
                check = metaref.equals(metaname);
            }
        }
        result = check;
        return result;
    }

    public final boolean isOfType(String metatypename) {
        // An unknown type name yields false rather than an exception; otherwise the answer comes
        // from the metaobject's own isInstance test.
        RefMetaObject metatype = getRefMetaModel().getMetaObject(metatypename);
        if (metatype != null) {
            return metatype.isInstance(this);
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     *
     * Override this method for specific objects.
     */
    public String getName() {
        return "";
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // A null name from an overriding getName gives ""; getName is called twice, so an override
        // should return the same value each time.
        String result = "";
        if (isRemoved()) {
            result = "unavailable";
        } else if (getName() != null) {
            result = getName();
        }
        return result;
    }

    /**
     * Returns the object data, loading it from the model or creating it if
     * needed.
     */
    public final DefaultMIAObjectData internal_getData() {
        // The lookup order is cached field, then the model's stored data for this hash ID, then
        // new data. Unbound objects skip the model and always create new data.
        if (data == null) {
            if (model != null) {
                data = model.loadObjectData(hashID);
            }
            if (data == null) {
                // The return value is ignored because createData assigns the field itself.
                createData();
            }
        }
        return data;
    }

    /**
     * Sets the object data.
     */
    public final void internal_setData(DefaultMIAObjectData d) {
        this.data = d;
    }

    /**
     * Returns the constant "" whatever setUID stored; the stored value lives in the object data
     * and can be read through internal_getData().getUID().
     */
    public final String getUID() {
        return "";
    }

    public final void setUID(String uid) {
        // The old UID is read before overwriting so the model's UID index can move this object
        // from the old key to the new one. If no data existed yet, old is the freshly generated
        // UID of new data.
        String old = internal_getData().getUID();
        internal_getData().setUID(uid);

        // Needs a bound model; on a removed object model is null and this throws
        // NullPointerException after the data has already changed.
        model.updateUIDIndex(this, old, uid);
    }

    public String getXMIId() {
        // "DefaultId" is returned whenever there is no XMI information or no identifier in it.
        String id = "DefaultId";
        if (getXMIInformation() != null) {
            if (getXMIInformation().getId() != null) {
                id = getXMIInformation().getId().getID();
            }
        }
        return id;

    }

    public void setXMIId(String id) {
        if (getXMIInformation() != null) {
            if (getXMIInformation().getId() != null) {
                // The identifier is rebuilt with the existing URI and only the ID replaced; with
                // no previous identifier, the URI is null.
                getXMIInformation().setId(new XMIIdentifier(getXMIInformation().getId().getURI(), id));
            } else {
                getXMIInformation().setId(new XMIIdentifier(null, id));
            }
        }
    }

    /**
     * @return the xmiInformation
     */
    public XMIInformation getXMIInformation() {
        if (xmiInformation == null) {
            xmiInformation = new XMIInformation();
        }
        return xmiInformation;
    }

    public XMIInformation createXMIInformation() {
        if (xmiInformation == null) {
            xmiInformation = new XMIInformation();
        }
        return xmiInformation;
    }

    /**
     * @param xmiInformation the xmiInformation to set
     */
    public void setXMIInformation(XMIInformation xmiInformation) {
        this.xmiInformation = xmiInformation;
    }

    // Callback API implementation
    public final Object action(Call call) {
        // Dispatch goes through the model's call handler, so a removed object throws
        // NullPointerException here and in superAction.
        return this.model.getCallHandler().action(this, call);
    }

    public final Object superAction(Call call) {
        return this.model.getCallHandler().superAction(this, call);
    }

    public Object systemAction(String name) {
        // The base implementation always throws, naming the qualified metaobject and the requested
        // action; subclasses override it to support specific names.
        throw new NoSuchFeatureException(getRefMetaObjectQName(), name);
    }

    /* (non-Javadoc)
     * @see com.mia.openapi.MIAObject#hasLink(java.lang.String)
     */
    public boolean hasLink(String link) {
        // True for a set single-valued feature or a non-empty many-valued one. An unknown link
        // prints an error and yields false.
        Object object = getLinkedObject(link);
        if (object != null) {
            return true;
        }
        return false;
    }

    /**
     * Uses equals against a copy of the linked values. A null object throws NullPointerException,
     * and an unknown link gives an empty list and so false.
     */
    public boolean hasLink(String link, Object object) {
        List navigation = getLinkedObjects(link);
        boolean result = false;
        Iterator objects = navigation.iterator();
        while (objects.hasNext()) {
            if (object.equals(objects.next())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.mia.openapi.MIAObject#addLink(java.lang.String, java.lang.Object)
     */
    public void addLink(String link, Object object) {
        // String values are converted to the feature's type before storing; non-string values are
        // stored as given.
        EStructuralFeature feature = eClass().getEStructuralFeature(link);
        Object obj = object;
        if (feature != null) {
            // if type is an enumeration,
            // we have to get the value before passing it to feature
            if (obj instanceof String) {
                if (feature.getEType() instanceof EEnum) {
                    // Matching is by literal string; an unknown literal is logged and null is then
                    // stored or added.
                    EEnumLiteral enumLiteral = ((EEnum) feature.getEType()).getEEnumLiteralByLiteral((String) obj);
                    if (enumLiteral == null) {
                        System.err.println("Unknown literal for enumeration : " + obj + " for " + feature.getName() + " on " + this);
                        obj = null;
                    } else {
                        obj = enumLiteral.getInstance();
                    }
                } else if (feature.getEType() instanceof EDataType) {
                    // Boolean & String & Integer / Object case
                    EDataType type = (EDataType) feature.getEType();
                    // Boolean.valueOf is true only for "true" in any case, so "yes" becomes false.
                    if (type.getName().equals("Boolean")) {
                        obj = Boolean.valueOf((String) obj);
                    } else if (type.getName().equals("Integer")) {
                        // Integer.valueOf throws NumberFormatException for non-numeric text such
                        // as "abc", and nothing is stored.
                        obj = Integer.valueOf((String) obj);
                    } else if (type.getName().equals("Name")) {
                    } else if (type.getName().equals("String")) {
                    } else if (type.getName().equals("Geometry")) {
                    } else if (type.getName().equals("EString")) {
                    } else if (type.getName().equals("EBooleanObject")) {
                        obj = Boolean.valueOf((String) obj);
                    } else if (type.getName().equals("EBoolean")) {
                        obj = Boolean.valueOf((String) obj);
                    } else if (type.getName().equals("EIntegerObject")) {
                        obj = Integer.valueOf((String) obj);
                    } else if (type.getName().equals("EInteger")) {
                        obj = Integer.valueOf((String) obj);
                    } else if (type.getName().equals("EFloatObject")) {
                        obj = Float.valueOf((String) obj);
                    } else if (type.getName().equals("EFloat")) {
                        obj = Float.valueOf((String) obj);
                    } else {
                        // Unrecognized data types are logged, and the string is still stored
                        // unchanged.
                        System.err.println("Primitive type not supported : " + type.getName() + " with value " + obj);
                    }
                }
            }
            if (feature.isMany()) {
                EList actual = (EList) eGet(feature);
                // Unique features skip a value that is already present by equals; non-unique ones
                // append duplicates.
                if (feature.isUnique()) {
                    if (!actual.contains(obj)) {
                        actual.add(obj);
                    }
                } else {
                    actual.add(obj);
                }
            } else {
                // Single-valued features are overwritten, not merged.
                eSet(feature, obj);
            }
        } else {
            // An unknown feature is only logged; no exception is thrown and nothing changes.
            System.err.println("Unknown feature : \"" + link + "\" for meta " + eClass().getName());
        }
    }

    /* (non-Javadoc)
     * @see com.mia.openapi.MIAObject#getLinkedObject(java.lang.String)
     */
    public Object getLinkedObject(String link) {
        // A many-valued feature yields its first element, or null when empty; an unknown link is
        // logged and yields null.
        Object result = null;
        EStructuralFeature feature = eClass().getEStructuralFeature(link);
        if (feature != null) {
            Object actual = eGet(feature);
            if (feature.isMany()) {
                if (((EList) actual).isEmpty()) {
                    result = null;
                } else {
                    result = ((EList) actual).get(0);
                }
            } else {
                if (actual != null) {
                    result = actual;
                }
            }
        } else {
            System.err.println("Unknown feature : \"" + link + "\" for meta " + eClass().getName());
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.mia.openapi.MIAObject#getLinkedObjects(java.lang.String)
     */
    public List getLinkedObjects(String link) {
        // Always a new ArrayList, so editing it does not change the feature. An unknown link
        // silently gives an empty list.
        List result = new ArrayList();
        EStructuralFeature feature = eClass().getEStructuralFeature(link);
        if (feature != null) {
            Object actual = eGet(feature);
            if (feature.isMany()) {
                result.addAll(((EList) actual));
            } else {
                if (actual != null) {
                    result.add(actual);
                }
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * @see com.mia.openapi.MIAObject#removeLink(java.lang.String, java.lang.Object)
     */
    public void removeLink(String link, Object object) {
        // A many-valued feature loses only the first equal element. A single-valued feature is
        // unset only when its current value equals the argument.
        EStructuralFeature feature = eClass().getEStructuralFeature(link);
        if (feature != null) {
            Object actual = eGet(feature);
            if (feature.isMany()) {
                ((EList) actual).remove(object);
            } else {
                if (actual != null && actual.equals(object)) {
                    eUnset(feature);
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see com.mia.openapi.MIAObject#removeLinks(java.lang.String)
     */
    public void removeLinks(String link) {
        // eUnset empties a many-valued list or resets a single-valued feature to its default; an
        // unknown link is ignored.
        EStructuralFeature feature = eClass().getEStructuralFeature(link);
        if (feature != null) {
            eUnset(feature);
        }
    }

    /**
     * The internal_primitive helpers treat a link slot as null for empty, a single value, or a
     * List for several. Here null maps to the immutable empty list.
     */
    protected final List internal_primitive_toList(String s) {
        if (s != null) {
            return Collections.singletonList(s);
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Uses the shared Boolean constants rather than new instances.
     */
    protected final List internal_primitive_toList(boolean b) {
        return Collections.singletonList(b ? Boolean.TRUE : Boolean.FALSE);
    }

    protected final List internal_primitive_toList(int i) {
        return Collections.singletonList(new Integer(i));
    }

    protected final List internal_primitive_toList(float f) {
        return Collections.singletonList(new Float(f));
    }

    /**
     * Arrays are wrapped by Arrays.asList, a fixed-size view backed by the array, and a List is
     * returned itself, not copied.
     */
    protected final List internal_primitive_toList(Object o) {
        if (o == null) {
            return Collections.EMPTY_LIST;
        } else if (o instanceof Object[]) {
            // Direct cast
            return Arrays.asList((Object[]) o);
        } else if (o instanceof List) {
            return (List) o;
        } else {
            return Collections.singletonList(o);
        }
    }

    /**
     * Gives the first element of an array or list, null when it is empty, or the value itself when
     * the slot holds a single value.
     */
    protected final Object internal_primitive_first(Object link) {
        if (link == null) {
            return null;
        } else if (link instanceof Object[]) {
            if (((Object[]) link).length > 0) {
                return ((Object[]) link)[0];
            } else {
                return null;
            }
        } else if (link instanceof List) {
            if (!((List) link).isEmpty()) {
                return ((List) link).get(0);
            } else {
                return null;
            }
        } else {
            return link;
        }
    }

    /**
     * Object slots hold hash ID strings, so entries must be Strings; they are resolved to objects
     * through the bound model.
     */
    protected final Object internal_object_first(Object link) {
        if (link == null) {
            return null;
        } else if (link instanceof List) {
            if (!((List) link).isEmpty()) {
                return findInstance((String) ((List) link).get(0));
            } else {
                return null;
            }
        } else {
            return findInstance((String) link);
        }
    }

    /**
     * The int, float and boolean overloads box the value and reuse the Object version.
     */
    protected final Object internal_primitive_add(Object link, int i) {
        // Wrapping to object method
        return internal_primitive_add(link, new Integer(i));

    }

    protected final Object internal_primitive_add(Object link, float f) {
        return internal_primitive_add(link, new Float(f));
    }

    protected final Object internal_primitive_add(Object link, boolean b) {
        return internal_primitive_add(link, b ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * Slot transitions: null becomes o; a List is changed in place and returned; a single value
     * becomes a new two-element list. Example: "a" plus "b" gives ["a","b"], and adding "c" to
     * that list gives the same list ["a","b","c"].
     */
    protected final Object internal_primitive_add(Object link, Object o) {
        if (link == null) {
            return o;
        } else if (link instanceof List) {
            // add o in the list.
            ((List) link).add(o);
            // return the same list, not a copy
            return link;
        } else {
            // this:=[link, o]
            List l = new ArrayList(2);
            l.add(link);
            l.add(o);
            return l;
        }
    }

    /**
     * Same transitions as the primitive add, but the referenced object's hash ID is stored instead
     * of the object.
     */
    protected final Object internal_object_add(Object link, MIAObject object) {
        if (link == null) {
            return object.getHashID();
        } else if (link instanceof List) {
            // add object in the list.
            ((List) link).add(object.getHashID());
            // return the same list, not a copy
            return link;
        } else {
            // this:=[link, object]
            List l = new ArrayList(2);
            l.add(link);
            l.add(object.getHashID());
            return l;
        }
    }

    protected final Object internal_primitive_remove(Object link, int i) {
        return internal_primitive_remove(link, new Integer(i));
    }

    protected final Object internal_primitive_remove(Object link, float f) {
        return internal_primitive_remove(link, new Float(f));
    }

    protected final Object internal_primitive_remove(Object link, boolean b) {
        return internal_primitive_remove(link, b ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * List.remove drops only the first equal element; an emptied list turns back into null.
     * Example: ["a","b"] minus "a" leaves ["b"] as a list, not collapsed to "b".
     */
    protected final Object internal_primitive_remove(Object link, Object o) {
        if (link == null) {
            return null;
        } else if (link instanceof List) {
            List l = (List) link;
            l.remove(o);
            if (l.isEmpty()) {
                return null;
            } else {
                return l;
            }
        } else {
            if (link.equals(o)) {
                return null;
            } else {
                return link;
            }
        }
    }

    /**
     * Matches by the object's hash ID with the same empty-to-null rule as the primitive remove.
     */
    protected final Object internal_object_remove(Object link, MIAObject object) {
        if (link == null) {
            return null;
        } else if (link instanceof List) {
            List l = (List) link;
            l.remove(object.getHashID());
            if (l.isEmpty()) {
                return null;
            } else {
                return l;
            }
        } else {
            if (link.equals(object.getHashID())) {
                return null;
            } else {
                return link;
            }
        }
    }

    protected final boolean internal_primitive_contains(Object link, int i) {
        return internal_primitive_contains(link, new Integer(i));
    }

    protected final boolean internal_primitive_contains(Object link, float f) {
        return internal_primitive_contains(link, new Float(f));
    }

    protected final boolean internal_primitive_contains(Object link, boolean b) {
        return internal_primitive_contains(link, b ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * A single value is compared with equals; a List uses contains, so it also relies on equals.
     */
    protected final boolean internal_primitive_contains(Object link, Object o) {
        if (link == null) {
            return false;
        } else if (link instanceof List) {
            return ((List) link).contains(o);
        } else {
            return link.equals(o);
        }
    }

    protected final boolean internal_object_contains(Object link, MIAObject object) {
        if (link == null) {
            return false;
        } else if (link instanceof List) {
            return ((List) link).contains(object.getHashID());
        } else {
            return link.equals(object.getHashID());
        }
    }

    /**
     * In a List only the first occurrence is replaced, at the same index. Example: ["a","b","c"]
     * with "b" replaced by "x" gives ["a","x","c"]. A single value is replaced only when it equals
     * oldValue.
     */
    protected final Object internal_primitive_substitute(Object link, Object oldValue, Object newValue) {
        if (link == null) {
            return false;
        } else if (link instanceof List) {
            int index = ((List) link).indexOf(oldValue);
            if (index != -1) {
                ((List) link).remove(index);
                ((List) link).add(index, newValue);
            }
            return link;
        } else {
            if (link.equals(oldValue)) {
                return newValue;
            } else {
                return link;
            }
        }
    }

    /**
     * Swaps one stored hash ID for another in place, keeping position; the slot is left unchanged
     * when the old hash ID is absent.
     */
    protected final Object internal_object_substitute(Object link, MIAObject object, MIAObject object2) {
        if (link == null) {
            return null;
        } else if (link instanceof List) {
            int index = ((List) link).indexOf(object.getHashID());
            if (index != -1) {
                ((List) link).remove(index);
                ((List) link).add(index, object2.getHashID());
            }
            return link;
        } else {
            if (link.equals(object.getHashID())) {
                return object2.getHashID();
            } else {
                return link;
            }
        }
    }

    /**
     * The stored form of a reference is just its hash ID; internal_object_resolve and
     * internal_object_toList turn it back into an object.
     */
    protected final Object internal_object_store(MIAObject object) {
        return object.getHashID();
    }

    /**
     * Resolves the single value or the first list entry; an empty list or null slot gives null,
     * and an unknown hash ID gives whatever the model lookup returns.
     */
    protected final MIAObject internal_object_resolve(Object link) {
        if (link == null) {
            return null;
        } else if (link instanceof List) {
            if (!((List) link).isEmpty()) {
                return findInstance((String) ((List) link).get(0));
            } else {
                return null;
            }
        } else {
            return findInstance((String) link);
        }
    }

    /**
     * Each hash ID is resolved through the model, and any that cannot be found is removed from the
     * stored list itself. Example: ["1","2"] with "2" unknown returns the object for "1" and
     * leaves the slot as ["1"]. An unresolved single value only yields an empty list.
     */
    protected final List internal_object_toList(Object link) {
        if (link == null) {
            return Collections.EMPTY_LIST;
        } else if (link instanceof List) {
            List l = new ArrayList(((List) link).size());
            Iterator i = ((List) link).iterator();
            MIAObject o = null;
            while (i.hasNext()) {
                o = findInstance((String) i.next());
                if (o != null) {
                    l.add(o);
                } else {
                    i.remove();
                }
            }
            return l;
        } else {
            MIAObject o = findInstance((String) link);
            if (o != null) {
                return Collections.singletonList(o);
            } else {
                return Collections.EMPTY_LIST;
            }
        }
    }

    /**
     * Needs a bound model; on a removed object model is null and this throws NullPointerException.
     */
    private final MIAObject findInstance(String hashid) {
        return model.findInstanceByHashID(hashid);
    }
}
