/*
 * Deprecated base for factories bound to one MIAModel, whose protected notifyCreated adds an
 * object to that model. newMIAObject by name rejects names containing a colon and retries a dotted
 * name with its simple name. When no object results, it throws one of three exceptions: ambiguous
 * if the metamodel lists the name as duplicated, abstract if the metamodel knows the name, and
 * unknown otherwise.
 */
package com.mia.openapi;

import com.mia.internal.openapi.migratedreflect.DefaultMigratedRefMetaModel;
import com.mia.internal.openapi.reflect.DefaultRefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.util.Iterator;
import java.util.List;

@Deprecated
public abstract class MIAObjectFactory {

	/**
	 * Set once by the constructor; notifyCreated adds objects to it, and its metamodel is
	 * consulted when creation fails.
	 */
	private MIAModel model;

	protected MIAObjectFactory(MIAModel model) {
		this.model = model;
	}

	public final MIAModel getModel() {
		return model;
	}

	public MIAObject newMIAObject(String metaObjectName) throws NoSuchMetaObjectException, AbstractMetaObjectException, IllegalArgumentException {
		// Refuses any name with a colon and suggests the part before the first colon; for "A:b"
		// the message points to "A".
		if (metaObjectName.indexOf(':') >= 0) {
			throw new IllegalArgumentException(
				"Can't create an instance of "
				+ metaObjectName
				+ ".\nYou should create an instance of "
				+ metaObjectName.substring(0, metaObjectName.indexOf(':')));
		}
		MIAObject newObject = null;
		// Only a dot after index 0 triggers the retry: "pkg.Foo" retries with "Foo", while ".Foo"
		// gives index 0 and no retry.
		int simpleNameStart = metaObjectName.lastIndexOf('.');
		if (simpleNameStart > 0) {
			// The call is virtual, so a subclass override handles the simple name. In this class
			// the simple name has no dot, so the nested call goes straight to the failure checks,
			// and its exception propagates before the outer checks run.
			newObject = newMIAObject(metaObjectName.substring(simpleNameStart + 1));
		}
		if(newObject == null){
			// TODO : nettoyer
			if(getModel().getMetaModel() instanceof DefaultMigratedRefMetaModel){
				// The migrated metamodel is tested first, and the two branches differ only in the
				// cast.
				if(((DefaultMigratedRefMetaModel) getModel().getMetaModel()).getDuplicatedMetaObjectNames().contains(metaObjectName)){
					List<RefMetaObject> candidates = ((DefaultMigratedRefMetaModel) getModel().getMetaModel()).getMetaCandidatesForAmbiguousName(metaObjectName);
					String candidatesQualifiedNames ="";
					// Joins the candidates' qualified names as "a.X, b.X"; with null or no
					// candidates the list stays empty and the exception is still thrown.
					if((candidates != null) && (candidates.size()>0)){
						Iterator anIt = candidates.iterator();
						candidatesQualifiedNames = ((RefMetaObject) anIt.next()).getQualifiedName();
						while (anIt.hasNext()) {
							candidatesQualifiedNames += ", " + ((RefMetaObject) anIt.next()).getQualifiedName();
						}
					}
					throw new AmbiguousMetaObjectException(metaObjectName,candidatesQualifiedNames);
				}
			}else{
				if(getModel().getMetaModel() instanceof DefaultRefMetaModel){
					if(((DefaultRefMetaModel) getModel().getMetaModel()).getDuplicatedMetaObjectNames().contains(metaObjectName)){
						List<RefMetaObject> candidates = ((DefaultRefMetaModel) getModel().getMetaModel()).getMetaCandidatesForAmbiguousName(metaObjectName);
						String candidatesQualifiedNames ="";
						if((candidates != null) && (candidates.size()>0)){
							Iterator anIt = candidates.iterator();
							candidatesQualifiedNames = ((RefMetaObject) anIt.next()).getQualifiedName();
							while (anIt.hasNext()) {
								candidatesQualifiedNames += ", " + ((RefMetaObject) anIt.next()).getQualifiedName();
							}
						}
						throw new AmbiguousMetaObjectException(metaObjectName,candidatesQualifiedNames);
					}
				}
			}
			// a known metaobject that yields no instance is abstract
			if(getModel().getMetaModel().getMetaObject(metaObjectName) != null){
				throw new AbstractMetaObjectException(metaObjectName);
			}else{
				// Reached when the metamodel has no metaobject of this name.
				throw new NoSuchMetaObjectException(metaObjectName);
			}
		}
		return newObject;
	}

	/**
	 * Delegates with the qualified name, so the same checks apply; a null metaObject raises
	 * NullPointerException.
	 */
	public MIAObject newMIAObject(RefMetaObject metaObject) throws AbstractMetaObjectException, IllegalArgumentException {
		return newMIAObject(metaObject.getQualifiedName());
	}

	/**
	 * Protected and final: subclasses may call it but cannot change that it adds the object to the
	 * model given at construction.
	 */
	protected final void notifyCreated(MIAObject object) {
		model.addObject(object);
	}

}
