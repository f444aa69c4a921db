package com.mia.metamodel;

/**
 * Constants used by the metamodel plugin.
 *
 */
public class MetamodelConstants {
	
	/** Extension point to parsers. */
	public static String EXTENSION_PARSER_ID = "extension_parser";
	
	/** Type attribute of an extension point. */
	public static String TYPE_ATTRIBUTE = "type";
	
	/** Class attribute of an extension point. */
	public static String CLASS_ATTRIBUTE = "class";
	
	/** Extension point to dynamic packages. */
	public static String GENERATED_PACKAGE_ID = "generated_package";
	
	/** Dynamic package element of the extension point. */
	public static String PACKAGE_ELEMENT = "package";
	
	/** URI attribute of the extension point. */
	public static String URI_ATTRIBUTE = "uri";
	
	/** Extension point for the factories. */
	public static String RESOURCE_FACTORY_ID = "resource_factory";
	
	/** Factory kind atribute of the extension point. */
	public static String KIND_ATTRIBUTE = "kind";
	
	/** File extension element of the extension point. */
	public static String FILE_EXTENSION_ELEMENT = "fileExtension";
	
	/** File extension attribute of the extension point. */
	public static String EXTENSION_ATTRIBUTE = "extension";
	
	/** File extension description attribute of the extension point. */
	public static String EXTENSION_DESC_ATT = "description";
	
	/** File extension isDefault attribute of the extension point. */
	public static String EXTENSION_IS_DEFAULT_ATT = "isDefault";
	
	/** Name attribute of the extension point. */
	public static String NAME_ATTRIBUTE = "name";
	
	/** Default file extension attribute of the extension point. */
	public static String ISDEFAULT_ATTRIBUTE = "isDefault";
	
	/** Id attribute of the extension point. */
	public static String ID_ATTRIBUTE = "id";
	
	/** MetamodelId element of the extension point. */
	public static String METAMODEL_ID_ELEMENT = "metamodelId";
	
	/** Property element of the metamodel properties extension point. */
	public static String PROPERTY_ELEMENT = "property";
	
	/** Properties element of the metamodel properties extension point. */
	public static String PROPERTIES_ELEMENT = "properties";
	
	/** Element of the profile resolver extension point. */
	public static String PROFILERESOLVER_ELEMENT = "profileResolver";
	
	/** id of the model element comparator extension point. */
	public static String MODELELEMENTCOMPARATOR_ID = "modelElementComparator";
	
	/** parser element of the plugins extension point. */
	public static String PARSER_ELEMENT = "parser";
	
	/**
	 * The constants below have no Javadoc. Like those above, they are public, static and not
	 * final, so any class can reassign them, and every getter returns the value the field holds at
	 * that moment.
	 */
	public static String ECORE_NAMESPACE = "org.eclipse.emf.ecore";
	
	public static String MIA_NAMESPACE = "com.mia.studio.common";
	
	/**
	 * A second namespace kept beside MIA_NAMESPACE. Code that matches a namespace must test each
	 * one, because the strings share no common prefix beyond "com.mia.studio.".
	 */
	public static String MIA_OLD_NAMESPACE = "com.mia.studio.plugins.common";
	
	public static String METAMODEL_PROPERTIES_ID = "metamodel_properties";
	
	public static String VALUE_ATTRIBUTE = "value";
	
	/**
	 * Factory ids are written as file-name patterns with a wildcard, for example "*.ecore", not as
	 * bare extensions like "ecore". Lookups compare them as whole strings.
	 */
	public static String ECORE_DEFAULT_FACTORY_ID = "*.ecore";
	
	public static String XMI_DEFAULT_FACTORY_ID = "*.xmi";
	
	/**
	 * Metamodel ids are plain names. Matching them with equals is case-sensitive, so "UML" and
	 * "UMLMD" are distinct ids.
	 */
	public static String ECORE_METAMODEL_ID = "Ecore";
	
	public static String GENMODEL_METAMODEL_ID = "GenModel";
	
	public static String UML_METAMODEL_ID = "UML";
	
	public static String UMLMD_METAMODEL_ID = "UMLMD";
	
	public static String REQUIREDDISTRIBUTION_ATTRIBUTE = "requiredDistribution";
	
	public static String MODELELEMENTRESOLVER_ID = "modelElementResolver";
	
	/**
	 * Fully qualified name of the MoDisco Java metamodel, in dotted package-and-class form.
	 */
	public static String MODISCO_JAVA_MM = "org.eclipse.gmt.modisco.java.Java";

	/**
	 * Id of the metamodel that declares no content. Only the id is fixed here.
	 */
	public static String EMPTY_MM_ID = "Empty";

	/**
	 * Element name and attribute name for configuring how EPackages are organized. The attribute
	 * name states that empty root EPackages read from Ecore files are kept.
	 */
	public static String EPACKAGE_ORG_ELEMENT = "epackagesOrganization";
	
	public static String KEEP_EMPTY_ROOT_EPKG_ATTRIBUTE = "keepEmptyRootEPackagesFromEcore";

	/**
	 * @return the eXTENSION_PARSER_ID
	 */
	public static String getEXTENSION_PARSER_ID() {
		// Each getter reads its field at call time, not at class load, so a reassigned field shows
		// through every getter.
		return EXTENSION_PARSER_ID;
	}

	/**
	 * @return the tYPE_ATTRIBUTE
	 */
	public static String getTYPE_ATTRIBUTE() {
		return TYPE_ATTRIBUTE;
	}

	/**
	 * @return the cLASS_ATTRIBUTE
	 */
	public static String getCLASS_ATTRIBUTE() {
		return CLASS_ATTRIBUTE;
	}

	/**
	 * @return the gENERATED_PACKAGE_ID
	 */
	public static String getGENERATED_PACKAGE_ID() {
		return GENERATED_PACKAGE_ID;
	}

	/**
	 * @return the pACKAGE_ELEMENT
	 */
	public static String getPACKAGE_ELEMENT() {
		return PACKAGE_ELEMENT;
	}

	/**
	 * @return the uRI_ATTRIBUTE
	 */
	public static String getURI_ATTRIBUTE() {
		return URI_ATTRIBUTE;
	}

	/**
	 * @return the rESOURCE_FACTORY_ID
	 */
	public static String getRESOURCE_FACTORY_ID() {
		return RESOURCE_FACTORY_ID;
	}

	/**
	 * @return the kIND_ATTRIBUTE
	 */
	public static String getKIND_ATTRIBUTE() {
		return KIND_ATTRIBUTE;
	}

	/**
	 * @return the fILE_EXTENSION_ELEMENT
	 */
	public static String getFILE_EXTENSION_ELEMENT() {
		return FILE_EXTENSION_ELEMENT;
	}

	/**
	 * @return the eXTENSION_ATTRIBUTE
	 */
	public static String getEXTENSION_ATTRIBUTE() {
		return EXTENSION_ATTRIBUTE;
	}

	/**
	 * @return the eXTENSION_DESC_ATT
	 */
	public static String getEXTENSION_DESC_ATT() {
		return EXTENSION_DESC_ATT;
	}

	/**
	 * @return the eXTENSION_IS_DEFAULT_ATT
	 */
	public static String getEXTENSION_IS_DEFAULT_ATT() {
		// This has the same value, "isDefault", as ISDEFAULT_ATTRIBUTE. Changing one does not
		// change the other.
		return EXTENSION_IS_DEFAULT_ATT;
	}

	/**
	 * @return the nAME_ATTRIBUTE
	 */
	public static String getNAME_ATTRIBUTE() {
		return NAME_ATTRIBUTE;
	}

	/**
	 * @return the iSDEFAULT_ATTRIBUTE
	 */
	public static String getISDEFAULT_ATTRIBUTE() {
		return ISDEFAULT_ATTRIBUTE;
	}

	/**
	 * @return the iD_ATTRIBUTE
	 */
	public static String getID_ATTRIBUTE() {
		return ID_ATTRIBUTE;
	}

	/**
	 * @return the mETAMODEL_ID_ELEMENT
	 */
	public static String getMETAMODEL_ID_ELEMENT() {
		return METAMODEL_ID_ELEMENT;
	}

	/**
	 * @return the pROPERTY_ELEMENT
	 */
	public static String getPROPERTY_ELEMENT() {
		return PROPERTY_ELEMENT;
	}

	/**
	 * @return the pROPERTIES_ELEMENT
	 */
	public static String getPROPERTIES_ELEMENT() {
		return PROPERTIES_ELEMENT;
	}

	/**
	 * @return the pROFILERESOLVER_ELEMENT
	 */
	public static String getPROFILERESOLVER_ELEMENT() {
		return PROFILERESOLVER_ELEMENT;
	}

	/**
	 * @return the mODELELEMENTCOMPARATOR_ID
	 */
	public static String getMODELELEMENTCOMPARATOR_ID() {
		return MODELELEMENTCOMPARATOR_ID;
	}

	/**
	 * @return the pARSER_ELEMENT
	 */
	public static String getPARSER_ELEMENT() {
		return PARSER_ELEMENT;
	}

	/**
	 * @return the eCORE_NAMESPACE
	 */
	public static String getECORE_NAMESPACE() {
		return ECORE_NAMESPACE;
	}

	/**
	 * @return the mIA_NAMESPACE
	 */
	public static String getMIA_NAMESPACE() {
		return MIA_NAMESPACE;
	}

	/**
	 * @return the mIA_OLD_NAMESPACE
	 */
	public static String getMIA_OLD_NAMESPACE() {
		return MIA_OLD_NAMESPACE;
	}

	/**
	 * @return the mETAMODEL_PROPERTIES_ID
	 */
	public static String getMETAMODEL_PROPERTIES_ID() {
		return METAMODEL_PROPERTIES_ID;
	}

	/**
	 * @return the vALUE_ATTRIBUTE
	 */
	public static String getVALUE_ATTRIBUTE() {
		return VALUE_ATTRIBUTE;
	}

	/**
	 * @return the eCORE_DEFAULT_FACTORY_ID
	 */
	public static String getECORE_DEFAULT_FACTORY_ID() {
		return ECORE_DEFAULT_FACTORY_ID;
	}

	/**
	 * @return the xMI_DEFAULT_FACTORY_ID
	 */
	public static String getXMI_DEFAULT_FACTORY_ID() {
		return XMI_DEFAULT_FACTORY_ID;
	}

	/**
	 * @return the eCORE_METAMODEL_ID
	 */
	public static String getECORE_METAMODEL_ID() {
		return ECORE_METAMODEL_ID;
	}

	/**
	 * @return the gENMODEL_METAMODEL_ID
	 */
	public static String getGENMODEL_METAMODEL_ID() {
		return GENMODEL_METAMODEL_ID;
	}

	/**
	 * @return the uML_METAMODEL_ID
	 */
	public static String getUML_METAMODEL_ID() {
		return UML_METAMODEL_ID;
	}

	/**
	 * @return the uMLMD_METAMODEL_ID
	 */
	public static String getUMLMD_METAMODEL_ID() {
		return UMLMD_METAMODEL_ID;
	}

	/**
	 * @return the rEQUIREDDISTRIBUTION_ATTRIBUTE
	 */
	public static String getREQUIREDDISTRIBUTION_ATTRIBUTE() {
		return REQUIREDDISTRIBUTION_ATTRIBUTE;
	}

	/**
	 * @return the mODELELEMENTRESOLVER_ID
	 */
	public static String getMODELELEMENTRESOLVER_ID() {
		return MODELELEMENTRESOLVER_ID;
	}

}
