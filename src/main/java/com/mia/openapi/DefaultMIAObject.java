package com.mia.openapi;

import com.mia.internal.openapi.AbstractMIAEvaluableObject;
import com.mia.internal.openapi.io.xmi.DefaultID;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;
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
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Basic implementation of {@link MIAObject}.<br>
 * All meta-object implementations extends this class.<br>
 * 
 * <strong>Don't instantiate this class directly, rather use a {@link MIAObjectFactory} to create instances in a {@link MIAModel}</strong>
 * 
 * 
 * @see MIAObject
 * @see MIAModel
 * @see MIAObjectFactory
 * @see RefMetaObject
 * @see Call
 */
public abstract class DefaultMIAObject extends AbstractMIAEvaluableObject implements MIAObject {

	/**
	 * The containing model. Null marks the object as removed, and the methods below that read it
	 * then fail or fall back to defaults.
	 */
	private DefaultMIAModel model;
	/**
	 * Key used to fetch this object's data from the model and to store links to this object as
	 * plain strings.
	 */
	private String hashID;
	/**
	 * Loaded lazily by internal_getData and dropped by tagAsRemoved and clearData.
	 */
	private DefaultMIAObjectData data;
	private XMIInformation xmiInfo;

	public final static List createList(Object result) {
		return AbstractMIAEvaluableObject.createList(result);
	}

	/**
	 * Standard constructor required by the framework.<br>
	 * It will be called by a {@link MIAObjectFactory} only. Otherwise,
	 * undefinied mechanisms may not work.
	 */
	protected DefaultMIAObject() {
		super();
	}

	/**
	 * Returns the {@link MIAModel} containing the current meta-object.
	 */
	public final DefaultMIAModel getMIAModel() {
		return model;
	}

	/**
	 * Sets the containing {@link MIAModel}.
	 * 
	 * @param model
	 *            the meta-model containing the current object
	 */
	public final void setMIAModel(DefaultMIAModel model) {
		this.model = model;
	}

	/**
	 * Tag the current object as removed by detaching it from its model and
	 * dropping its data.
	 * 
	 * @see MIAModel#removeObject(com.mia.openapi.MIAObject)
	 */
	final void tagAsRemoved() {
		model = null;
		data = null;
	}

	/**
	 * Only the cached data is dropped and the model is kept, so the next internal_getData fetches
	 * it again from the model by hash ID.
	 */
	final void clearData() {
		data = null;
	}

	/**
	 * Creates data only when none is held, so repeated calls return the same instance.
	 */
	@Deprecated
	protected DefaultMIAObjectData createData() {
		if (data == null) {
			data = new DefaultMIAObjectData();
		}
		return data;
	}

	/**
	 * An object is considered removed when it has no containing model, which is
	 * the case after {@link #remove()} has been called.
	 */
	public final boolean isRemoved() {
		// An object that was never attached to a model also counts as removed.
		if (model == null) {
			return true;
		}
		return false;
	}

	public final void remove() {
		// A second call does nothing, so a composite child reached through several references is
		// removed only once.
		if (isRemoved()) {
			return;
		}
		// Remove all composition targets and all links
		Iterator i = getRefMetaObject().getAllReferences().iterator();
		while (i.hasNext()) {
			RefReference reference = (RefReference) i.next();
			// remove the objects held by composite references
			if (reference.getAggregation().isComposite()) {
				// getLinkedObjects returns a fresh list, so children removing themselves do not
				// disturb this iteration.
				List objects = getLinkedObjects(reference.getName());
				Iterator j = objects.iterator();
				while (j.hasNext()) {
					MIAObject object = (MIAObject) j.next();
					object.remove();
				}
			}
			// Only changeable references are unset; read-only links stay on the detached object.
			if (reference.isChangeable()) {
				// remove all defined links the generic way ...
				removeLinks(reference.getName());
			}

		}
		// The model must be notified while it is still set, since tagAsRemoved then nulls it; the
		// two calls cannot be swapped.
		model.removeObject(this);
		tagAsRemoved();
	}

	/**
	 * Return the internal Unique-ID for fast indexation and comparaison.
	 */
	public final String getHashID() {
		return hashID;
	}

	/**
	 * Set the internal unique-id for fast indexation and comparaison.
	 * 
	 * @see HashIDProvider#newHashID()
	 */
	public final void setHashID(String hashID) {
		this.hashID = hashID;
	}

	/**
	 * Compare two {@link MIAObject} according to their {@link #toString() string representation}.
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) {
		// Any object can be compared by its toString. A null argument compares as equal.
		String toSring = toString();
		if (toSring != null && o != null) {
			return toSring.compareTo(o.toString());
		}
		return 0;
	}

	// ------------------- Reflect ------------------

	/**
	 * Returns the name of the refMetaObject instanciated as defined into the meta-model.
	 * 
	 * @see RefMetaObject#getName()
	 */
	public final String getMetaObjectName() {
		return getRefMetaObjectName();
	}

	/**
	 * Returns the name of the refMetaObject instanciated as defined into the meta-model.<br>
	 * Falls back to {@link #getRefDefaultMetaObjectName()} when no meta-object
	 * is found, and returns "unavailable" for a removed object.
	 * 
	 * @see RefMetaObject#getName()
	 */
	public String getRefMetaObjectName() {
		if (isRemoved()) {
			return "unavailable";
		} else {
			RefMetaObject refMetaObject = getRefMetaObject();
			return refMetaObject != null ? refMetaObject.getName() : getRefDefaultMetaObjectName();
		}
	}

	/**
	 * Return the qualified name of the refMetaObject instanciated as defined
	 * into the meta-model. Falls back to {@link #getRefDefaultMetaObjectName()}
	 * when no meta-object is found, and returns "unavailable" for a removed object.
	 * 
	 * @see RefMetaObject#getQualifiedName()
	 */
	public final String getRefMetaObjectQName() {

		if (isRemoved()) {
			return "unavailable";

		} else {
			RefMetaObject refMetaObject = getRefMetaObject();
			if (refMetaObject != null) {
				return refMetaObject.getQualifiedName();
			}
			return getRefDefaultMetaObjectName();
		}
	}

	/**
	 * Returns the default meta-object name of this object, which is the name
	 * of its EClass. Subclasses may compute the name on a per-object basis.
	 * 
	 * @see RefMetaObject#getName()
	 */
	@Deprecated
	protected String getRefDefaultMetaObjectName() {
		return eClass().getName();
	}

	/**
	 * Returns the meta-model definition containing this metaobject.
	 */
	public final RefMetaModel getRefMetaModel() {
		// Requires a containing model; a removed object has none.
		return model.getMetaModel();
	}

	/**
	 * Returns the current MetaObject using the Profile Resolver for this
	 * object's model. Returns null if no metaobject could be found for this
	 * object constraints.
	 * 
	 * First, it searches for the current metaobject name. metaobject name is
	 * either the current object EClass when you don't override the
	 * getRefDefaultMetaObjectName method, or is the computed name as defined in
	 * your implementation. Then, it looks for a profiled meta-object named
	 * <code>qualifiedName:profile</code> using the stereotype given by the
	 * model's profile resolver. If such object is found, it returns it,
	 * otherwise, it returns the basic meta-object.
	 * 
	 * When the object has no model, the meta-object is looked up in the
	 * metamodel repository matching its EClass.
	 * 
	 * @see DefaultProfileAdapter#getStereotype(MIAObject, String)
	 * @see com.mia.openapi.io.model.ProfileResolver
	 * @see com.mia.openapi.io.model.AdvancedProfileResolver
	 * @see #getRefDefaultMetaObjectName()
	 */
	public final RefMetaObject getRefMetaObject() {
		RefMetaObject standardMetaObject  = null;
		// Lookup order: the default name, then the qualified name of the standard meta-object,
		// then the profiled variant "qualifiedName:profile". With qualified name "P.Node" and
		// stereotype "S", "P.Node:S" is tried, and "P.Node" is kept if it is absent.
		if (model != null) {
			String metaName = getRefDefaultMetaObjectName();
			standardMetaObject = model.getMetaModel().getMetaObject(metaName);
			// When no standard meta-object exists, the stereotype lookup uses the bare default
			// name and can still find a profiled meta-object.
			if(standardMetaObject != null) metaName = standardMetaObject.getQualifiedName();
			DefaultProfileAdapter resolver = model.getProfileResolver();
			if (resolver != null) {
				String profileName = resolver.getStereotype(this, metaName);
				// An empty stereotype is treated like no stereotype.
				if (profileName != null && profileName.length() > 0) {
					RefMetaObject meta = model.getMetaModel().getMetaObject(metaName+':'+profileName);
					if (meta != null) {
						standardMetaObject = meta;
					}
				}
			}
		}else{
			// A detached object has no profile resolver, so only the repository entry for its
			// EClass is used and no profiled variant is ever returned.
			standardMetaObject = findMetaObject();
		}
		return standardMetaObject;
	}

	private RefMetaObject findMetaObject() {
		RefMetaObject result = null;
		try {
			MetamodelRepository metamodelRepository = RepositoryFactory.INSTANCE.createMetamodelRepository();
			MetamodelDefinition metamodelDefinition = metamodelRepository.getMetamodel(eClass());
			// When the EClass has no metamodel definition, a message is printed and null is
			// returned.
			if (metamodelDefinition != null) {
				RefMetaModel refMetaModel = metamodelDefinition.getOldDefinition();
				result = refMetaModel.getMetaObject(getRefDefaultMetaObjectName());	
			}else{
				System.err.println("La d\ufffdfinition de m\ufffdtamod\ufffdle correspondant \ufffd cette eClass n'a pas \ufffdt\ufffd trouv\ufffde : "+eClass());
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Return the defined label of the current meta-object
	 * 
	 * @see RefMetaObject#getLabel()
	 * @see #getRefMetaObject()
	 */
	public final String getRefMetaObjectLabel() {
		if (isRemoved()) {
			return "unavailable";
		} else {
			RefMetaObject refMetaObject = getRefMetaObject();
			String label = refMetaObject != null ? refMetaObject.getLabel() : getRefDefaultMetaObjectName();
			return label;
		}
	}

	/**
	 * Test if the current object's meta-object name match the given one.
	 * 
	 * The given name can be the complete qualifiedName (package.Name) or just
	 * the metaObjectName.
	 * 
	 * Returns <code>true</code> only when the current MetaObject has the same
	 * qualified name, or if no package is specified and if the metaobject name
	 * is the same.
	 * 
	 * @see #getRefMetaObjectQName()
	 */
	public final boolean isOfClass(String metaObjectName) {
		// A removed object's name is "unavailable", so it matches no real meta-object name.
		String refMetaObjectName = getRefMetaObjectQName();
		boolean isOfClass = refMetaObjectName.equals(metaObjectName);
		// A simple name matches the last segment of the qualified name, but only when the argument
		// has no dot. "P.Node" matches "P.Node" and "Node", not "Q.Node". For a name without a
		// dot, lastIndexOf gives -1, so the whole name is compared.
		if (!isOfClass && metaObjectName.indexOf('.') < 0) {
			isOfClass = refMetaObjectName.substring(refMetaObjectName.lastIndexOf('.') + 1).equals(
					metaObjectName);
		}
		return isOfClass;
	}

	/**
	 * Tests if the object corresponds to the specified meta-object name or sub-meta-object.<br>
	 * If you have defined the meta-model <i>MyMetaModel</i> with meta-object
	 * <i>AnyObject</i> with sub-meta-object <i>SubAnyObject</i> indexed on
	 * <i>AnyObject</i>, you will have the following test results : <br>
	 * {@link #isOfClass(String)} returns <code>true</code> only when being
	 * called with <b>MyMetaModel.AnyObject</b>.<br>
	 * {@link #isOfType(String)} returns <code>true</code> when being called with
	 * either <b>MyMetaModel.AnyObject</b> or <b>MyMetaModel.SubAnyObject</b> or
	 * any sub-meta-object indexed on <i>AnyObject</i>
	 * 
	 * @see #isOfClass(String)
	 */
	public final boolean isOfType(String metaObjectName) {
		// Requires a containing model. An unknown name yields false.
		RefMetaObject metaObject = getRefMetaModel().getMetaObject(metaObjectName);
		if (metaObject != null) {
			return metaObject.isInstance(this);
		}
		return false;
	}

	/**
	 * Return a string representation of the current meta-object.<br>
	 * By default, this method returns {@link #getName()}, an empty string when
	 * the name is null, or "unavailable" when the object is removed.
	 */
	@Override
	public String toString() {
		// Never null here. An override of getName that returns null yields an empty string.
		String result = "";
		if (isRemoved()) {
			result = "unavailable";
		} else if (getName() != null) {
			result = getName();
		}
		return result;
	}

	/**
	 * Always returns an empty string. Override this method to give the object
	 * a name.
	 * 
	 * @see #toString()
	 */
	public String getName() {
		return "";
	}

	// --------------------- Actions -----------------

	/**
	 * Evaluates a given {@link Call} on the current object for each declared method.
	 * Use an appropriate {@link Call} implementation helper to build
	 * the {@link Call} parameter.
	 * @param scriptCall
	 *            the complete description of the call. See implementations for
	 *            help.
	 */
	public final Object action(Call scriptCall) {
		// Delegates to the model's call handler, so a containing model is required.
		return model.getCallHandler().action(this, scriptCall);
	}

	/**
	 * This method acts as the {@link #action(Call)} method but use the first method
	 * found when aggregating all declared methods for the current object.
	 * Use an appropriate {@link Call} implementation helper to build
	 * the {@link Call} parameter.
	 * 
	 * @param scriptCall
	 *            the complete description of the call. See implementations for
	 *            help.
	 */
	public final Object superAction(Call scriptCall) {
		return model.getCallHandler().superAction(this, scriptCall);
	}

	/**
	 * This method is called by any {@link CallEvader} as a final step for method
	 * evaluation. The default implementation always throws a {@link NoSuchFeatureException}.
	 * Use it to delegate access to custom methods.
	 * 
	 * @param featureName the name of the missing feature 
	 * @return the evaluation for the given method 
	 * @throws NoSuchFeatureException
	 */
	public Object systemAction(String featureName) {
		throw new NoSuchFeatureException(getRefMetaObjectQName(), featureName);
	}

	// --------------- Links -------------

	/**
	 * Tests if the current object contains at least one {@link MIAObject} in
	 * the attribute designated by <code>featureName</code>
	 */
	public boolean hasLink(String featureName) {
		// For a many-valued feature this is true when the list is non-empty. An unknown feature
		// prints a message and gives false.
		if (getLinkedObject(featureName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Tests if the current object contains the given {@link MIAObject} in the
	 * attribute designated by <code>featureName</code>
	 */
	public boolean hasLink(String featureName, Object target) {
		// The target must not be null. An unknown feature gives an empty list and so false.
		List values = getLinkedObjects(featureName);
		Iterator i = values.iterator();
		while (i.hasNext()) {
			Object current = i.next();
			if (target.equals(current)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Add a given object as a link to the current object
	 */
	public void addLink(String featureName, Object targetParameter) {
		Object target = targetParameter;
		EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
		if (feature != null) {
			// Only string values are converted, and only when the feature's type is an enumeration
			// or a data type. Other values are stored as given.
			if (target instanceof String) {
				if (feature.getEType() instanceof EEnum) {
					EEnum enumere = (EEnum) feature.getEType();
					EEnumLiteral eLiteral = enumere.getEEnumLiteralByLiteral((String) target);

					// An unknown literal turns the value into null, which is still set or added
					// below.
					if (eLiteral == null) {
						System.err.println("Unknown literal for enumeration : " + target + " for "
								+ feature.getName() + " on " + this);
						target = null;
					} else {
						target = eLiteral.getInstance();
					}
				} else if (feature.getEType() instanceof EDataType) {
					EDataType primitiveType = (EDataType) feature.getEType();

					// Matching is by type name. A data type with another name keeps the raw string
					// after the message below.
					if (primitiveType.getName().equals("Boolean")) {
						// Any text other than "true", ignoring case, gives false.
						target = Boolean.valueOf((String) target);
					} else if (primitiveType.getName().equals("Integer")) {
						// Non-numeric text throws NumberFormatException out of this method.
						target = Integer.valueOf((String) target);
					} else if (primitiveType.getName().equals("Name")) {
						// Target is a string
					} else if (primitiveType.getName().equals("String")) {
						// Target is a string
					} else if (primitiveType.getName().equals("Geometry")) {
						// Target is a string
					} else if (primitiveType.getName().equals("EString")) {
						// Target is a string
					} else if (primitiveType.getName().equals("EBooleanObject")) {
						target = Boolean.valueOf((String) target);
					} else if (primitiveType.getName().equals("EBoolean")) {
						target = Boolean.valueOf((String) target);
					} else if (primitiveType.getName().equals("EIntegerObject")) {
						target = Integer.valueOf((String) target);
					} else if (primitiveType.getName().equals("EInteger")) {
						target = Integer.valueOf((String) target);
					} else if (primitiveType.getName().equals("EFloatObject")) {
						target = Float.valueOf((String) target);
					} else if (primitiveType.getName().equals("EFloat")) {
						target = Float.valueOf((String) target);
					} else {
						System.err.println("Primitive type not supported : " + primitiveType.getName()
								+ " with value " + target);
					}
				}
			}
			// Unique features skip a value already present; non-unique features always append.
			if (feature.isMany()) {
				EList<Object> list = (EList<Object>) eGet(feature);
				if (!feature.isUnique() || !list.contains(target)) {
					list.add(target);
				}
			} else {
				// A single-valued feature is overwritten.
				eSet(feature, target);
			}
		} else {
			System.err.println("Unknown feature : \"" + featureName + "\" for meta "
					+ eClass().getName());
		}
	}

	/**
	 * Get the linked object with the given {@link EReference} name. If the
	 * {@link EReference} is <code>many</code> then it returns the first linked
	 * object or <code>null</code> if none exist.
	 * 
	 */
	public Object getLinkedObject(String featureName) {
		// Many-valued: the first element, or null when empty. An unknown feature prints a message
		// and gives null.
		Object result = null;
		EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
		if (feature != null) {
			Object values = eGet(feature);
			if (feature.isMany()) {
				if (((EList) values).isEmpty()) {
					result = null;
				} else {
					result = ((EList) values).get(0);
				}

			} else if (values != null) {
				result = values;
			}
		} else {
			System.err.println("Unknown feature : \"" + featureName + "\" for meta "
					+ eClass().getName());
		}
		return result;
	}

	/**
	 * Get a {@link List} of linked objects with the given {@link EReference}
	 * name.
	 * 
	 */
	public List getLinkedObjects(String featureName) {
		// Always a new list the caller may change without touching the feature. An unknown feature
		// gives an empty list without any message.
		List result = new ArrayList();
		EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
		if (feature != null) {
			Object values = eGet(feature);
			if (feature.isMany()) {
				result.addAll((EList) values);
			} else if (values != null) {
				result.add(values);
			}
		}
		return result;
	}

	/**
	 * Remove an object into the {@link EReference} of the current object.
	 * 
	 * 
	 */
	public void removeLink(String featureName, Object target) {
		EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
		if (feature != null) {
			Object values = eGet(feature);
			// A many-valued feature loses only the first equal element. A single-valued one is
			// unset only when its value equals the target.
			if (feature.isMany()) {
				((EList) values).remove(target);
			} else if (values != null && values.equals(target)) {
				eUnset(feature);
			}
		}
	}

	/**
	 * Remove all objects into the {@link EReference} of the current object.
	 * 
	 */
	public void removeLinks(String featureName) {
		EStructuralFeature feature = eClass().getEStructuralFeature(featureName);
		if (feature != null) {
			// eUnset empties a many-valued feature and resets a single-valued one.
			eUnset(feature);
		}
	}

	/**
	 * PRIMITIVE HELPER : wraps the given value into a {@link List}, an empty
	 * list when the value is null.
	 * 
	 * @param value
	 * @return
	 */
	protected final List internal_primitive_toList(String value) {
		// The returned lists are immutable and must not be added to.
		if (value != null) {
			return Collections.singletonList(value);
		}
		return Collections.EMPTY_LIST;
	}

	protected final List internal_primitive_toList(boolean value) {
		return Collections.singletonList(value ? Boolean.TRUE : Boolean.FALSE);
	}

	protected final List internal_primitive_toList(int value) {
		return Collections.singletonList(new Integer(value));
	}

	protected final List internal_primitive_toList(float value) {
		return Collections.singletonList(new Float(value));
	}

	/**
	 * An array becomes a fixed-size view over it, and a List is returned as is, not copied.
	 */
	protected final List internal_primitive_toList(Object value) {
		if (value == null) {
			return Collections.EMPTY_LIST;
		}
		if (value instanceof Object[]) {
			return Arrays.asList((Object[]) value);
		}
		if (value instanceof List) {
			return (List) value;
		}
		return Collections.singletonList(value);
	}

	/**
	 * PRIMITIVE HELPER : returns the first element of a {@link List} or an
	 * array, or the value itself otherwise.
	 * <p>
	 * Warning : this method cannot be used for MIAObject conversion as the
	 * stored hash IDs need to be resolved.
	 * </p>
	 * 
	 * @param value
	 */
	protected final Object internal_primitive_first(Object value) {
		// Empty arrays and empty lists both give null.
		if (value == null) {
			return null;
		}
		if (value instanceof Object[]) {
			if (((Object[]) value).length > 0) {
				return ((Object[]) value)[0];
			}
			return null;
		}

		if (value instanceof List) {
			if (!((List) value).isEmpty()) {
				return ((List) value).get(0);
			}
			return null;
		}
		return value;
	}

	/**
	 * OBJECT PRIMITIVE HELPER
	 */
	protected final Object internal_object_first(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof List) {
			if (!((List) value).isEmpty()) {
				// Stored elements must be hash ID strings. They are resolved through the model, so
				// a model is required.
				return resolveID((String) ((List) value).get(0));
			}
			return null;
		}
		return resolveID((String) value);
	}

	protected final Object internal_primitive_add(Object oldValue, int value) {
		return internal_primitive_add(oldValue, new Integer(value));
	}

	protected final Object internal_primitive_add(Object oldValue, float value) {
		return internal_primitive_add(oldValue, new Float(value));
	}

	protected final Object internal_primitive_add(Object oldValue, boolean value) {
		return internal_primitive_add(oldValue, value ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * PRIMITIVE HELPER : add the given value.
	 * 
	 * @param value
	 * @return the new featureData of this data
	 */
	protected final Object internal_primitive_add(Object oldValue, Object value) {
		// A feature value is null when empty, a bare value when it holds one, or a List.
		// add(null,1) gives 1, add(1,2) gives a new [1,2], and add([1,2],3) changes that same list
		// to [1,2,3] and returns it.
		if (oldValue == null) {
			return value;
		}
		if (oldValue instanceof List) {
			((List) oldValue).add(value);
			return oldValue;
		}
		List list = new ArrayList(2);
		list.add(oldValue);
		list.add(value);
		return list;
	}

	/**
	 * Same shape as the primitive variant, but it stores the target's hash ID instead of the
	 * object.
	 */
	protected final Object internal_object_add(Object oldValue, MIAObject value) {
		if (oldValue == null) {
			return value.getHashID();
		}
		if (oldValue instanceof List) {
			((List) oldValue).add(value.getHashID());
			return oldValue;
		}
		List list = new ArrayList(2);
		list.add(oldValue);
		list.add(value.getHashID());
		return list;
	}

	/**
	 * PRIMITIVE HELPER : remove the given primitive value
	 * 
	 * @param value
	 */
	protected final Object internal_primitive_remove(Object oldValue, int value) {
		// Boxing makes list removal go by value; List.remove(int) would remove by index.
		return internal_primitive_remove(oldValue, new Integer(value));
	}

	protected final Object internal_primitive_remove(Object oldValue, float value) {
		return internal_primitive_remove(oldValue, new Float(value));
	}

	protected final Object internal_primitive_remove(Object oldValue, boolean value) {
		return internal_primitive_remove(oldValue, value ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * Only the first equal element leaves a list. An emptied list becomes null, so "empty" has one
	 * form. remove([1,2],2) gives [1], remove([2],2) gives null, and remove(2,2) gives null.
	 */
	protected final Object internal_primitive_remove(Object oldValue, Object value) {
		if (oldValue == null) {
			return null;
		}
		if (oldValue instanceof List) {
			List list = (List) oldValue;
			list.remove(value);
			if (list.isEmpty()) {
				return null;
			}
			return list;
		}
		if (oldValue.equals(value)) {
			return null;
		}
		return oldValue;
	}

	protected final Object internal_object_remove(Object oldValue, MIAObject value) {
		if (oldValue == null) {
			return null;
		}
		if (oldValue instanceof List) {
			List list = (List) oldValue;
			list.remove(value.getHashID());
			if (list.isEmpty()) {
				return null;
			}
			return list;
		}
		if (oldValue.equals(value.getHashID())) {
			return null;
		}
		return oldValue;
	}

	protected final boolean internal_primitive_contains(Object oldValue, int value) {
		return internal_primitive_contains(oldValue, new Integer(value));
	}

	protected final boolean internal_primitive_contains(Object oldValue, float value) {
		return internal_primitive_contains(oldValue, new Float(value));
	}

	protected final boolean internal_primitive_contains(Object oldValue, boolean value) {
		return internal_primitive_contains(oldValue, value ? Boolean.TRUE : Boolean.FALSE);
	}

	/**
	 * A null value contains nothing. A bare value is compared with equals.
	 */
	protected final boolean internal_primitive_contains(Object oldValue, Object value) {
		if (oldValue == null) {
			return false;
		}
		if (oldValue instanceof List) {
			return ((List) oldValue).contains(value);
		}
		return oldValue.equals(value);
	}

	protected final boolean internal_object_contains(Object oldValue, MIAObject value) {
		if (oldValue == null) {
			return false;
		}
		if (oldValue instanceof List) {
			return ((List) oldValue).contains(value.getHashID());
		}
		return oldValue.equals(value.getHashID());
	}

	/**
	 * Replaces only the first match and keeps its position. For [a,b,a], replacing a with c gives
	 * [c,b,a]. A value without a match is returned unchanged.
	 */
	protected final Object internal_primitive_substitute(Object oldValue, Object oldObject,
			Object newObject) {
		if (oldValue == null) {
			return null;
		}
		if (oldValue instanceof List) {

			int index = ((List) oldValue).indexOf(oldObject);
			if (index != -1) {
				((List) oldValue).remove(index);
				((List) oldValue).add(index, newObject);
			}

			return oldValue;
		}
		if (oldValue.equals(oldObject)) {
			return newObject;
		}
		return oldValue;
	}

	protected final Object internal_object_substitute(Object oldValue, MIAObject oldObject,
			MIAObject newObject) {
		if (oldValue == null) {
			return null;
		}
		if (oldValue instanceof List) {
			// Matching is done on hash IDs, not on objects.
			int index = ((List) oldValue).indexOf(oldObject.getHashID());
			if (index != -1) {
				((List) oldValue).remove(index);
				((List) oldValue).add(index, newObject.getHashID());
			}
			return oldValue;
		}
		if (oldValue.equals(oldObject.getHashID())) {
			return newObject.getHashID();
		}
		return oldValue;
	}

	/**
	 * OBJECT PREP FOR STORAGE
	 * 
	 * @param value
	 * @return
	 */
	protected final Object internal_object_store(MIAObject value) {
		return value.getHashID();
	}

	/**
	 * OBJECT HELPER : get the MIAObject linked to the given featureDataValue
	 * uniqueID, or null if not found.
	 */
	protected final MIAObject internal_object_resolve(Object value) {
		// Only the first element of a list is resolved. Null or an unknown ID gives null.
		if (value == null) {
			return null;
		}
		if (value instanceof List) {
			if (!((List) value).isEmpty()) {
				return resolveID((String) ((List) value).get(0));
			}
			return null;
		}
		return resolveID((String) value);
	}

	/**
	 * OBJECT HELPER : return the MIAObjects set in the given featureDataValue in
	 * the List. Elements as uniqueIDs are resolved during the process,
	 * unresolved elements are just removed.
	 * 
	 */
	protected final List internal_object_toList(Object value) {
		// The result is a new list, but IDs that no longer resolve are also removed from the
		// stored list itself.
		if (value == null) {
			return Collections.EMPTY_LIST;
		}
		if (value instanceof List) {
			List result = new ArrayList(((List) value).size());
			Iterator i = ((List) value).iterator();
			while (i.hasNext()) {
				MIAObject resolvedObject = resolveID((String) i.next());
				if (resolvedObject != null) {
					result.add(resolvedObject);
				} else {
					i.remove();
				}
			}
			return result;
		}
		MIAObject resolvedObject = resolveID((String) value);
		if (resolvedObject != null) {
			return Collections.singletonList(resolvedObject);
		}
		return Collections.EMPTY_LIST;
	}

	/**
	 * OBJECT HELPER : resolves the given hash ID through the model containing
	 * the current object.
	 */
	private final MIAObject resolveID(String value) {
		return model.findInstanceByHashID(value);
	}

	// -------------------- Data Data -----------------

	/**
	 * DATA LAYER : returns the meta-object data, fetched from the model on
	 * first access or created when the model has none.
	 */
	public final DefaultMIAObjectData internal_getData() {
		// Order: cached data, then the model's data for this hash ID, then a new instance that
		// stays only on this object.
		if (this.data == null) {
			if (model != null) {
				this.data = model.getData(hashID);
			}
			if (this.data == null) {
				createData();
			}
		}
		return this.data;
	}

	/**
	 * DATA LAYER : this method stores the data into the meta-object and does not
	 * manage its storage into the MIAMdoel.
	 */
	public final void internal_setData(DefaultMIAObjectData data) {
		this.data = data;
	}

	// ---------------- Scriptable Features -----------------

	public final String getUID() {
		// the UID is not exposed: always empty
		String result = "";
		return result;
	}

	public final void setUID(String UID) {
		// The old UID is read first so that the change event carries both values. A containing
		// model is required.
		String oldUID = internal_getData().getUID();
		internal_getData().setUID(UID);
		model.fireUIDChanged(this, oldUID, UID);
	}

	public String getXMIId() {
		// "DefaultId" is returned whenever no XMI id is set.
		String result = "DefaultId";
		if (getXMIInformation() != null && getXMIInformation().getId() != null) {
			result = getXMIInformation().getId().getID();
		}
		return result;
	}

	public void setXMIId(String id) {
		if (getXMIInformation() != null) {
			if (getXMIInformation().getId() != null) {
				// Keeps the existing URI and replaces only the id.
				getXMIInformation().setId(new DefaultID(getXMIInformation().getId().getURI(), id));
			} else {
				// Without an existing id, the new one has no URI.
				getXMIInformation().setId(new DefaultID(null, id));
			}
		}
	}

	public XMIInformation getXMIInformation() {

		if (xmiInfo == null) {
			xmiInfo = new XMIInformation();
		}

		return xmiInfo;
	}

	/**
	 * Behaves like getXMIInformation: both create the information on first use and return the same
	 * instance afterwards.
	 */
	public XMIInformation createXMIInformation() {

		if (xmiInfo == null) {
			xmiInfo = new XMIInformation();
		}

		return xmiInfo;
	}

	/**
	 * Setting null makes the next getter call create fresh, empty information.
	 */
	public void setXMIInformation(XMIInformation value) {
		xmiInfo = value;
	}

}
