/*
 * Combines an EMF EObject with the deprecated MIAEvaluableObject contract. This gives a model
 * element its identity (name, UID, hash ID, XMI id), its metaobject description, its owning model
 * and its removal state. Links are read, tested, added and removed by feature name. addLink
 * declares NoSuchFeatureException, an unchecked exception that holds the metaobject and feature
 * names.
 */
package com.mia.openapi;

import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

public interface MIAObject extends EObject, MIAEvaluableObject {

	public String getName();

	public String getUID();

	public void setUID(String id);

	public String getHashID();

	public String getMetaObjectName();

	public String getRefMetaObjectName();

	public String getRefMetaObjectQName();

	public String getRefMetaObjectLabel();

	public RefMetaObject getRefMetaObject();

	public RefMetaModel getRefMetaModel();

	/**
	 * The owner is typed as DefaultMIAModel here, while MIAObjectFactory works with the MIAModel
	 * interface.
	 */
	public DefaultMIAModel getMIAModel();

	public void setMIAModel(DefaultMIAModel model);

	public boolean isOfClass(String metaclassName);

	public boolean isOfType(String metatypeName);

	public boolean isRemoved();

	public void remove();

	public void addLink(String featureName, Object object) throws NoSuchFeatureException;

	public List getLinkedObjects(String featureName);

	public Object getLinkedObject(String featureName);

	public boolean hasLink(String featureName);

	public boolean hasLink(String featureName, Object object);

	public void removeLinks(String featureName);

	public void removeLink(String featureName, Object object);

	public String getXMIId();

	public void setXMIId(String id);

}
