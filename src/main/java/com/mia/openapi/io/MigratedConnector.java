/*
 * Declares a connector that Eclipse creates as an executable extension and that also acts as an
 * EMF resource factory. It holds a metamodel with its definition, and makes object factories for a
 * model. Readers and writers are made in two steps, an untyped object first and then a typed
 * reader or writer, which may throw InstantiationException.
 */
package com.mia.openapi.io;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.MIAModel;
import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.io.model.ModelReader;
import com.mia.openapi.io.model.ModelWriter;
import com.mia.openapi.reflect.RefMetaModel;

import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.emf.ecore.resource.Resource;

public interface MigratedConnector extends IExecutableExtension, Resource.Factory {
	public RefMetaModel getMetaModel();
	public void setMetaModel(RefMetaModel metamodel);

	public MetamodelDefinition getMetamodelDefinition();
	public void setMetamodelDefinition(MetamodelDefinition definition);

	public void initializeMiaEnvironment();

	public Object createModelReader();
	public MIAObjectFactory createObjectFactory(MIAModel model);
	public ModelReader createReader(Object modelReader) throws InstantiationException;
	
	public Object createModelWriter();
	public ModelWriter createWriter(Object modelWriter) throws InstantiationException;

}
