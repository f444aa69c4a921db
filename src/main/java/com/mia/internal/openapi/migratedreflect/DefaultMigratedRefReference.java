/*
 * Wraps an EMF EReference as a RefReference. The aggregation kind and the inverse are read from
 * the EReference unless they are overridden through this object's own state. Inverse wrappers come
 * from the shared factory, so they are the same instances that other callers receive.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefReference;

import org.eclipse.emf.ecore.EReference;

public class DefaultMigratedRefReference
extends DefaultMigratedRefFeature 
implements RefReference{
	
	public DefaultMigratedRefReference(EReference eFeature, DefaultMigratedRefMetaModel refMetaModel) {
		super(eFeature, refMetaModel);
	}

	/**
	 * Stays null until setAggregationKind is called. While it is null, getAggregation derives the
	 * kind from the EReference each time.
	 */
	private RefAggregationKind aggregation;

	@Override
	public RefAggregationKind getAggregation() {
		// The derived value is not cached. For example, a containment reference that is changeable
		// gives COMPOSITE, a containment reference that is not changeable gives AGGREGATE, and any
		// non-containment reference gives NONE.
		if (aggregation == null) {
			RefAggregationKind result = RefAggregationKind.NONE;
			if (((EReference)getEFeature()).isContainment()) {
				if (getEFeature().isChangeable()) result = RefAggregationKind.COMPOSITE;
				else result = RefAggregationKind.AGGREGATE;
			}
			return result;
		}
		else return aggregation;
	}

	@Override
	public RefReference getInverse() {
		RefReference result = null;
		// Going through the factory means the EOpposite maps to the single wrapper the factory
		// keeps for it.
		if (hasInverse()) result = MigratedObjectFactory.getInstance().getMigratedReference(
				((EReference)getEFeature()).getEOpposite(), getMetaModel());
		return result;
	}

	/**
	 * Package-visible flag that, once set, hides the opposite even when the EReference declares
	 * one. getInverse then returns null.
	 */
	boolean disableInverse = false;
	
	@Override
	public boolean hasInverse() {
		if (disableInverse || ((EReference)getEFeature()).getEOpposite() == null) return false;		
		else return true;
	}
	
	public void disableInverse(){
	    disableInverse = true;
	}
	
	@Override
	public void setAggregationKind(RefAggregationKind aggregation) {		
		this.aggregation = aggregation;
	}
}
