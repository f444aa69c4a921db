package com.mia.openapi.refactoring.model;

import com.mia.openapi.DefaultMIAObjectData;

/**
 * Default implementation of the values of a SourceMIAObject.
 *
 *
 */
@Deprecated
public class DefaultSourceMIAObjectImpl extends DefaultMIAObjectData {
	/**
	 * Indique si on est modifié ou non
	 */
	boolean modified;
	/**
	 * Indique si un SourceObject est transitoire ou non
	 */
	boolean transientFlag;
	/**
	 * Nouvelle source de l'objet
	 */
	String newContent;
	/**
	 * Nom du fichier ou est définit l'objet
	 */
	String originalFile;
	/**
	 * Position start de la source d'origine
	 */
	int originalStartPosition;
	/**
	 * Longueur de l'objet dans la source d'origine
	 */
	int originalLength;
	/**
	 * Numéro de ligne ou commence l'objet dans la source d'origine
	 */
	int originalLineNumber;
	/**
	 * Numéro de ligne ou se termine l'objet dans la source d'origine
	 */
	int originalLastLineNumber;
	/**
	 * Colonne ou commence l'objet dans la source d'origine
	 */
	int originalColumnNumber;
	/**
	 * Objet composant
	 */
	Object parent;

	/**
	 * The fields are package-private and read and written directly by DefaultSourceMIAObject. They
	 * start as false, 0 or null, and the getters turn a null file or content into "".
	 */
	protected DefaultSourceMIAObjectImpl(){
	}

}
