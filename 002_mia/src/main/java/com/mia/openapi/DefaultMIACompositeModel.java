package com.mia.openapi;

import com.mia.openapi.reflect.RefCompositeMetaModel;

import java.util.HashMap;
import java.util.Map;

/**
 * The standard implementation of an MIACompositeModel.
 */
@Deprecated
public class DefaultMIACompositeModel implements MIACompositeModel {

	/**
	 * The instance models built on the metamodel.
	 */
	private Map<String,IMIAModel> internalModels = null;

	/**
	 * The metamodel used to interpret the data.
	 */
	private RefCompositeMetaModel metaModel = null;

	private MIACompositeModel owner = null;

	/**
	 * Creates a new <code>DefaultMIACompositeModel</code>.
	 *
	 * @param metaModel the metamodel.
	 */
	public DefaultMIACompositeModel(RefCompositeMetaModel metaModel) {
		super();
		this.metaModel = metaModel;
		internalModels = new HashMap<String,IMIAModel>();
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#getInternalModel(java.lang.String)
	 */
	public IMIAModel getInternalModel(String name) {
		// The map is set in the constructor and never reassigned in this class, so this is a plain
		// lookup. An unknown name gives null.
		if (internalModels != null) {
			return (IMIAModel)internalModels.get(name);
		}
		return null;
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#getInternalModels()
	 */
	public Map<String,IMIAModel> getInternalModels() {
		// This returns the live map. Models put into it directly bypass addInternalModel and get
		// no owner.
		return internalModels;
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#clear()
	 */
	public void clear() {
		// Only each child's contents are cleared; the children stay registered under their names.
		for (Map.Entry<String,IMIAModel> entry: internalModels.entrySet()) {
			entry.getValue().clear();
		}
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#addInternalModel(java.lang.String, com.mia.openapi.IMIAModel)
	 */
	public void addInternalModel(String metaModelName, IMIAModel model) {
		// Reusing a name replaces the previous model, whose owner still points here.
		internalModels.put(metaModelName, model);
		// A composite child must be a DefaultMIACompositeModel and any other child a
		// DefaultMIAModel, or the cast throws ClassCastException.
		if (model.isComposite()) {
			((DefaultMIACompositeModel)model).setOwner(this);
		} else {
			((DefaultMIAModel)model).setOwner(this);
		}
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#removeInternalModel(java.lang.String)
	 */
	public void removeInternalModel(String metaModelName) {
		// The removed model keeps this composite as its owner.
		internalModels.remove(metaModelName);
	}

	/**
	 * Returns the metamodel used to interpret object in this model.
	 *
	 * @return a composite metamodel.
	 */
	public RefCompositeMetaModel getMetaModel() {
		return metaModel;
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#getOwner()
	 */
	public MIACompositeModel getOwner() {
		return owner;
	}

	/**
	 * @see com.mia.openapi.MIACompositeModel#setOwner(com.mia.openapi.MIACompositeModel)
	 */
	public void setOwner(MIACompositeModel model) {
		owner = model;
	}

	/**
	 * @see com.mia.openapi.IMIAModel#isComposite()
	 */
	public boolean isComposite() {
		return true;
	}

	/**
	 * Returns the name of the metamodel of this model.
	 */
	@Override
	public String toString() {
		return getMetaModel().getName() + " model";
	}
}
