/*
 * Provides a writer event handler that prints problems to standard output, never aborts, and
 * leaves what gets written unchanged: reference and attribute lists, feature names and feature
 * values pass straight through, no element is forbidden, every element keeps its xmi.id, and no
 * reference is treated as an association.
 */
package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Une implémentation par défaut du récepteur d'evenement du writer XMI.
 * L'implémentation affiche les problèmes sur la sortie standard et
 * n'interrompt jamais le processus d'export.
 */
@Deprecated
public class DefaultWriterHandler implements XMIWriterHandler {
	protected void outputMessage(String message) {
		System.out.println(message);
	}

	/**
	 * Lists every container of the object: each reference whose inverse is composite and whose
	 * linked object is set counts as one, and the "including" header is added only before the
	 * first one found.
	 */
	public void invalidContainment(MIAObject object, ID objectID) throws XMIException {
		StringBuffer message = new StringBuffer(object.getRefMetaObjectQName()+" \""+object+"\" (xmi.id="+objectID.getID()+") has multiple containers");
		boolean foundContainer = false;

		Iterator i = object.getRefMetaObject().getAllReferences().iterator();
		while(i.hasNext()) {
			RefReference ref = (RefReference)i.next();

			if(ref.hasInverse() && ref.getInverse().getAggregation().isComposite()) {
				ref.getInverse();
				MIAObject container = (MIAObject)object.getLinkedObject(ref.getName());
				if(container != null) {
					if(!foundContainer) {
						foundContainer = true;
						message.append(", including :");
					}

					message.append("\n  - "+container.getRefMetaObjectQName()+" \""+container+"\" throught link \""+ref.getInverse().getName()+"\"");
				}
			}
		}

		outputMessage(message.toString());
	}

	public boolean isAborted() {
		return false;
	}

	public List<RefReference> removeNotWritableReferences(MIAObject obj, List<RefReference> listRef)
	{
		return listRef;
	}

	public List<RefAttribute> removeNotWritableAttributes(MIAObject obj, List<RefAttribute> listAtt)
	{
		return listAtt;
	}
	/**
	 * Returns a new empty list on each call, so callers may add to it.
	 */
	public List<RefReference> getRefAsAsso(RefMetaObject metaObjet)
	{
		return new ArrayList<RefReference>();
	}

	public String getFeatureName(MIAObject obj, String ref)
	{
		return ref;
	}

	public boolean isForbiddenElement(MIAObject obj)
	{
		return false;
	}


	public boolean hasNoXmiId(MIAObject obj)
	{
		return false;
	}

	public String getFeatureValue(MIAObject object, String refName,
			String value) {
		return value;
	}
}
