package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefReference;

import org.eclipse.emf.ecore.EReference;

/**
 * Implémentation d'une reference construite a partir d'une EReference.
 * L'aggregation peut etre imposee depuis l'exterieur, sinon elle est deduite de l'Ecore.
 *
 */
public class DefaultMigratedRefReference extends DefaultMigratedRefFeature implements
		RefReference {

	private RefAggregationKind aggregationKind;
	
	/**
	 * Constructeur d'un reference.
	 * @param reference l'Ecore du reference.
	 * @param metaModel le metamodele auquel appartient la reference.
	 */
	public DefaultMigratedRefReference(EReference reference, DefaultMigratedRefMetaModel metaModel) {
		super(reference, metaModel);
	}

	/**
	 * @see com.mia.openapi.reflect.RefReference#getAggregation()
	 */
	@Override
	public RefAggregationKind getAggregation() {
		// A value set through setAggregationKind wins. Otherwise the kind is recomputed on every
		// call and not cached: a changeable containment is COMPOSITE, an unchangeable containment
		// is AGGREGATE, and anything else is NONE. Setting null brings back the derived value.
		if (aggregationKind == null) {
			RefAggregationKind aggregation = RefAggregationKind.NONE;
			if (((EReference)getEFeature()).isContainment()) {
				if (getEFeature().isChangeable())
					aggregation = RefAggregationKind.COMPOSITE;
				else
					aggregation = RefAggregationKind.AGGREGATE;
			}
			return aggregation;
		} else {
			return aggregationKind;
		}
	}

	/**
	 * @see com.mia.openapi.reflect.RefReference#getInverse()
	 */
	@Override
	public RefReference getInverse() {
		RefReference inverse = null;
		if (hasInverse()) {
			inverse = MigratedObjectFactory.getInstance().getMigratedReference(((EReference)getEFeature()).getEOpposite(), getMetaModel());
		}
		return inverse;
	}

	/**
	 * @see com.mia.openapi.reflect.RefReference#hasInverse()
	 */
	@Override
	public boolean hasInverse() {
		// Once disableInverse has been called, hasInverse is false and getInverse returns null
		// even when the EReference has an opposite. Nothing in this class turns it back on.
		if (inverseDisabled == false && ((EReference)getEFeature()).getEOpposite() != null) return true;
		return false;
	}

	boolean inverseDisabled = false;
	public void disableInverse() {
		inverseDisabled  = true;
	}
	
	/**
	 * @see com.mia.openapi.reflect.RefReference#setAggregationKind(com.mia.openapi.reflect.RefAggregationKind)
	 */
	@Override
	public void setAggregationKind(RefAggregationKind aggregationKind) {
		this.aggregationKind = aggregationKind;
	}
}
