package com.mia.common.modelDump;

import com.mia.common.modelDump.impl.EmfModelDumper;
import com.mia.resource.MiaResource;

import java.io.File;
import java.io.IOException;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * Methods for dumping models to file.
 * 
 */
public interface ModelDumper {
	/**
	 * Default implementation of ModelDumper.
	 */
	ModelDumper INSTANCE = new EmfModelDumper();
	
	/**
	 * Dump a model element to file.
	 * 
	 * @param anEClassExampleOrModelElement the element to be dumped to file
	 * @param folder the folder where the output must be generated
	 * @param dumpOptions the dump options
	 * @throws IOException
	 * 
	 * @see EmfModelDumper
	 */	
	public File dumpModelElement(EObject anEClassExampleOrModelElement, File folder, DumpOptions dumpOptions) throws IOException;
	
	/**
	 * Dump the properties and values of the elements contained in a model to file.
	 * 
	 * @param model the model whose properties and values are to be written to file
	 * @param file the folder to which the output is to be written
	 * @param dumpOptions the dump options
	 * @throws IOException
	 * 
	 * @see EmfModelDumper
	 */
	public File dumpModel(MiaResource model, File file, DumpOptions dumpOptions) throws IOException;
	
	/**
	 * Dump the properties and values of the model elements having the given <code>EClass</code> to file.
	 * 
	 * @param model the model whose properties and values are to be written to file
	 * @param anEClass that identifies model elements to be written to file
	 * @param file the folder where the output must be generated
	 * @param dumpOptions the dump options
	 * @throws IOException
	 * 
	 * @see EmfModelDumper
	 */
	public File dumpModelType(MiaResource model, EClass anEClass, File file, DumpOptions dumpOptions) throws IOException;
}
