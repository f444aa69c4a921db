/*
 * Wraps an Ecore structural feature as a RefFeature named after that feature. Its Ecore owner and
 * type are turned back into wrapped meta objects through the MigratedObjectFactory singleton,
 * using the meta model this feature belongs to.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EStructuralFeature;

public class DefaultMigratedRefFeature  extends DefaultMigratedRefModelElement implements RefFeature {

	private EStructuralFeature eFeature;
	
	protected EStructuralFeature getEFeature() {
		return eFeature;
	}
	
	public DefaultMigratedRefFeature(EStructuralFeature eFeatureParameter, DefaultMigratedRefMetaModel refMetaModel) {
		super(refMetaModel, eFeatureParameter.getName());
		eFeature = eFeatureParameter;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefFeature#getOwner()
	 */
	public RefMetaObject getOwner() {
		return MigratedObjectFactory.getInstance().getMigratedMetaObject(getEFeature().getEContainingClass(), (DefaultMigratedRefMetaModel) this.getMetaModel());
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefFeature#getType()
	 */
	public RefClassifier getType() {
		RefClassifier result = null;
		EClassifier type = getEFeature().getEType();
		// An EEnum is itself an EDataType in Ecore, so the enum test has to run before the data
		// type test. Only data types named Boolean, EBoolean or EBooleanObject map to the meta
		// model's shared boolean primitive; any other type gives null.
		if (type instanceof EClass)
			result = MigratedObjectFactory.getInstance().getMigratedMetaObject((EClass)type, (DefaultMigratedRefMetaModel) this.getMetaModel());
		else if (type instanceof EEnum)
			result = MigratedObjectFactory.getInstance().getMigratedEnumeration((EEnum)type, (DefaultMigratedRefMetaModel) this.getMetaModel());
		else if ((type instanceof EDataType) && 
				 (type.getName().equals("Boolean") || type.getName().equals("EBoolean") || type.getName().equals("EBooleanObject")))
			result = ((DefaultMigratedRefMetaModel) this.getMetaModel()).getBooleanType();
		return result;
	}
	
	public boolean isChangeable() {
		return getEFeature().isChangeable();
	}

	public boolean isSingle() {
		// The feature is single-valued exactly when the Ecore feature is not many-valued.
		if (getEFeature().isMany())
			return false;
		else
			return true;
	}
}
