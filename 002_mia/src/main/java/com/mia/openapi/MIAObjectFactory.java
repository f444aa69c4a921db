package com.mia.openapi;

import com.mia.internal.openapi.migratedreflect.DefaultMigratedRefMetaModel;
import com.mia.internal.openapi.reflect.DefaultRefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.util.Iterator;
import java.util.List;

/**
 * A MIAObjectFactory is able to create MIAObject.<br>
 * MIAObjectFactory will be added to ModelReader/ModelWriter who will be
 * responsible to build (respectively flush) the model.
 * 
 * WARNING : A MIAObjectFactory is not responsible to alter the model of an
 * object. For example, an MIAObjectFactory is not responsible to forbid the
 * creation of an instance based on an abstract metamodel element (see method
 * notifyCreated)
 */
@Deprecated
public abstract class MIAObjectFactory {
	// ==================================================================================================
	/**
	* The target model.
	*/
	private MIAModel model;
	
	// ==================================================================================================
	/**
	* Construct an abstract MIAObjectFactory for a specific model.
	*/
	protected MIAObjectFactory(MIAModel model) {
		// The model is fixed at construction; notifyCreated adds every created object to it.
		this.model = model;
	}
	
	/**
	* Return MIAModel associated to this object.
	*/
	public final MIAModel getModel() {
		return model;
	}
	
	// ==================================================================================================
	/**
	* Create a new MIAMetaObject of type 'metaObjectName'.
	* 
	* @param metaObjectName
	* 		the name of the meta element.
	* 
	* @return a new instance of the given metaobject.
	* 
	* @throws NoSuchMetaObjectException 
	* 		if 'metaObjectName' is not a valid meta name.
	* 
	* @throws AbstractMetaObjectException 
	* 		if 'metaObjectName' is an abstract MetaObject.
	* 
	* @throws IllegalArgumentException 
	* 		if 'metaObjectName' contains a ':' separator.
	*/
	public MIAObject newMIAObject(String metaObjectName) throws NoSuchMetaObjectException, AbstractMetaObjectException, IllegalArgumentException {
		// A name such as "Class:feature" is rejected here, and the message suggests the part
		// before the first ':' ("Class").
		if (metaObjectName.indexOf(':') >= 0) {
			throw new IllegalArgumentException("Can't create an instance of " + metaObjectName + ".\nYou should create an instance of " + metaObjectName.substring(0, metaObjectName.indexOf(':')));
		}
		
		MIAObject created = null;
		
		// For "pkg.sub.Class", i points at the last '.', so the retry below uses "Class". A
		// leading '.' (i == 0) gives no retry.
		int i = metaObjectName.lastIndexOf('.');
		if (i > 0) {
			// This call dispatches through any override, so a subclass that creates objects gets a
			// second try with the unqualified name.
			created = newMIAObject(metaObjectName.substring(i + 1));
		}
		
		// Reached when nothing was created. Each branch below ends by throwing, so this method
		// never returns null.
		if (created == null) {
			// Duplicated short names are checked before the generic lookup, so they are reported
			// as ambiguous rather than as abstract or unknown.
			if (getModel().getMetaModel() instanceof DefaultMigratedRefMetaModel) {
				if (((DefaultMigratedRefMetaModel) getModel().getMetaModel()).getDuplicatedMetaObjectNames().contains(metaObjectName)) {
					List candidates = ((DefaultMigratedRefMetaModel) getModel().getMetaModel()).getMetaCandidatesForAmbiguousName(metaObjectName);
					// Stays empty when the metamodel gives no candidates. Otherwise it holds the
					// qualified names joined by ", ", e.g. "a.X, b.X".
					String names = "";
					if ((candidates != null) && (candidates.size() > 0)) {
						Iterator iter = candidates.iterator();
						names = ((RefMetaObject) iter.next()).getQualifiedName();
						while (iter.hasNext()) {
							names = names + ", " +  ((RefMetaObject) iter.next()).getQualifiedName();
						}
					}
					throw new AmbiguousMetaObjectException(metaObjectName, names);
				}
			}
			else if (getModel().getMetaModel() instanceof DefaultRefMetaModel) {
				if (((DefaultRefMetaModel) getModel().getMetaModel()).getDuplicatedMetaObjectNames().contains(metaObjectName)) {
					List candidates = ((DefaultRefMetaModel) getModel().getMetaModel()).getMetaCandidatesForAmbiguousName(metaObjectName);
					String names = "";
					if ((candidates != null) && (candidates.size() > 0)) {
						Iterator iter = candidates.iterator();
						names = ((RefMetaObject) iter.next()).getQualifiedName();
						while (iter.hasNext()) {
							names = names + ", " +  ((RefMetaObject) iter.next()).getQualifiedName();
						}
					}
					throw new AmbiguousMetaObjectException(metaObjectName, names);
				}
			}
			// The metamodel knows the name but no instance was made, so the metaobject is taken to
			// be abstract.
			if (getModel().getMetaModel().getMetaObject(metaObjectName) != null) {
				throw new AbstractMetaObjectException(metaObjectName);
			}
			else {
				throw new NoSuchMetaObjectException(metaObjectName);
			}
		}
		
		return created;
	}
	
	public MIAObject newMIAObject(RefMetaObject metaObject) throws AbstractMetaObjectException, IllegalArgumentException {
		// The qualified name goes through the same path, so its last segment is retried as above.
		return newMIAObject(metaObject.getQualifiedName());
	}
	
	/**
	* An object as just created.<br>
	* Add this object into the model and post consequences.
	*/
	protected final void notifyCreated(MIAObject created) {
		// This is final, so every factory registers created objects with the model in the same
		// way.
		model.addObject(created);
	}
	
	// ==================================================================================================
}
