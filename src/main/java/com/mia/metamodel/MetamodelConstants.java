/*
 * Holds the fixed strings used to read metamodel extension declarations: element, attribute and
 * extension identifiers, namespaces, default factory ids and well-known metamodel ids. Each value
 * is a public static field that is not final. Most fields have a static getter that returns the
 * field's current value, so a reassignment anywhere is seen by every later getter call. Nothing
 * here reads or checks input; callers only look values up by name.
 */
package com.mia.metamodel;

/**
 * Utility class containing constants used in metamodel management.
 * 
 * 
 */
public class MetamodelConstants {
    /**
     * Pairs with the getter below. Like every getter in this class, it reads the field at call
     * time rather than returning a stored copy.
     */
    public static String EXTENSION_PARSER_ID = "extension_parser";

    public static String getEXTENSION_PARSER_ID() {
        return EXTENSION_PARSER_ID;
    }

    public static String TYPE_ATTRIBUTE = "type";

    public static String getTYPE_ATTRIBUTE() {
        return TYPE_ATTRIBUTE;
    }

    public static String CLASS_ATTRIBUTE = "class";

    public static String getCLASS_ATTRIBUTE() {
        return CLASS_ATTRIBUTE;
    }

    public static String GENERATED_PACKAGE_ID = "generated_package";

    public static String getGENERATED_PACKAGE_ID() {
        return GENERATED_PACKAGE_ID;
    }

    public static String PACKAGE_ELEMENT = "package";

    public static String getPACKAGE_ELEMENT() {
        return PACKAGE_ELEMENT;
    }

    public static String URI_ATTRIBUTE = "uri";

    public static String getURI_ATTRIBUTE() {
        return URI_ATTRIBUTE;
    }

    public static String RESOURCE_FACTORY_ID = "resource_factory";

    public static String getRESOURCE_FACTORY_ID() {
        return RESOURCE_FACTORY_ID;
    }

    public static String KIND_ATTRIBUTE = "kind";

    public static String getKIND_ATTRIBUTE() {
        return KIND_ATTRIBUTE;
    }

    public static String FILE_EXTENSION_ELEMENT = "fileExtension";

    public static String getFILE_EXTENSION_ELEMENT() {
        return FILE_EXTENSION_ELEMENT;
    }

    /**
     * EXTENSION_ATTRIBUTE and EXTENSION_PARSER_ID are distinct strings ("extension" against
     * "extension_parser"), so a lookup must pick the right one.
     */
    public static String EXTENSION_ATTRIBUTE = "extension";

    public static String getEXTENSION_ATTRIBUTE() {
        return EXTENSION_ATTRIBUTE;
    }

    public static String EXTENSION_DESC_ATT = "description";

    public static String getEXTENSION_DESC_ATT() {
        return EXTENSION_DESC_ATT;
    }

    /**
     * Holds the same text as ISDEFAULT_ATTRIBUTE. A lookup through either field matches the same
     * attribute unless one of them is reassigned.
     */
    public static String EXTENSION_IS_DEFAULT_ATT = "isDefault";

    public static String getEXTENSION_IS_DEFAULT_ATT() {
        return EXTENSION_IS_DEFAULT_ATT;
    }

    public static String NAME_ATTRIBUTE = "name";

    public static String getNAME_ATTRIBUTE() {
        return NAME_ATTRIBUTE;
    }

    /**
     * Shares its value with EXTENSION_IS_DEFAULT_ATT, so either field can be used to read a
     * default flag.
     */
    public static String ISDEFAULT_ATTRIBUTE = "isDefault";

    public static String getISDEFAULT_ATTRIBUTE() {
        return ISDEFAULT_ATTRIBUTE;
    }

    public static String ID_ATTRIBUTE = "id";

    public static String getID_ATTRIBUTE() {
        return ID_ATTRIBUTE;
    }

    public static String METAMODEL_ID_ELEMENT = "metamodelId";

    public static String getMETAMODEL_ID_ELEMENT() {
        return METAMODEL_ID_ELEMENT;
    }

    public static String PROPERTY_ELEMENT = "property";

    public static String getPROPERTY_ELEMENT() {
        return PROPERTY_ELEMENT;
    }

    public static String PROPERTIES_ELEMENT = "properties";

    public static String getPROPERTIES_ELEMENT() {
        return PROPERTIES_ELEMENT;
    }
    
    public static String PROFILERESOLVER_ELEMENT = "profileResolver" ;
    
    public static String getPROFILERESOLVER_ELEMENT() {
        return PROFILERESOLVER_ELEMENT;
    }
    
    public static String MODELELEMENTCOMPARATOR_ID = "modelElementComparator" ;

    public static String getMODELELEMENTCOMPARATOR_ID() {
        return MODELELEMENTCOMPARATOR_ID;
    }

    public static String PARSER_ELEMENT = "parser";

    public static String getPARSER_ELEMENT() {
        return PARSER_ELEMENT;
    }

    public static String ECORE_NAMESPACE = "org.eclipse.emf.ecore";

    public static String getECORE_NAMESPACE() {
        return ECORE_NAMESPACE;
    }

    /**
     * MIA_NAMESPACE and MIA_OLD_NAMESPACE are separate strings. A check that must accept both
     * namespaces has to test each field.
     */
    public static String MIA_NAMESPACE = "com.mia.studio.common";

    public static String getMIA_NAMESPACE() {
        return MIA_NAMESPACE;
    }

    public static String MIA_OLD_NAMESPACE = "com.mia.studio.plugins.common";

    public static String getMIA_OLD_NAMESPACE() {
        return MIA_OLD_NAMESPACE;
    }

    public static String METAMODEL_PROPERTIES_ID = "metamodel_properties";

    public static String getMETAMODEL_PROPERTIES_ID() {
        return METAMODEL_PROPERTIES_ID;
    }

    public static String VALUE_ATTRIBUTE = "value";

    public static String getVALUE_ATTRIBUTE() {
        return VALUE_ATTRIBUTE;
    }

    /**
     * These default factory ids are wildcard-style texts such as "*.ecore" and "*.xmi" rather than
     * plain words. An equality test against a factory id must use the full text, including the
     * asterisk and the dot.
     */
    public static String ECORE_DEFAULT_FACTORY_ID = "*.ecore";

    public static String getECORE_DEFAULT_FACTORY_ID() {
        return ECORE_DEFAULT_FACTORY_ID;
    }

    public static String XMI_DEFAULT_FACTORY_ID = "*.xmi";

    public static String getXMI_DEFAULT_FACTORY_ID() {
        return XMI_DEFAULT_FACTORY_ID;
    }

    public static String ECORE_METAMODEL_ID = "Ecore";

    public static String getECORE_METAMODEL_ID() {
        return ECORE_METAMODEL_ID;
    }

    public static String GENMODEL_METAMODEL_ID = "GenModel";

    public static String getGENMODEL_METAMODEL_ID() {
        return GENMODEL_METAMODEL_ID;
    }

    /**
     * Metamodel ids are compared as plain strings. For example,
     * "UMLMD".startsWith(UML_METAMODEL_ID) is true, so use equals to tell UML and UMLMD apart.
     */
    public static String UML_METAMODEL_ID = "UML";

    public static String getUML_METAMODEL_ID() {
        return UML_METAMODEL_ID;
    }

    public static String UMLMD_METAMODEL_ID = "UMLMD";

    public static String getUMLMD_METAMODEL_ID() {
        return UMLMD_METAMODEL_ID;
    }

    public static String REQUIREDDISTRIBUTION_ATTRIBUTE = "requiredDistribution";

    public static String getREQUIREDDISTRIBUTION_ATTRIBUTE() {
        return REQUIREDDISTRIBUTION_ATTRIBUTE;
    }
    
    public static String MODELELEMENTRESOLVER_ID  = "modelElementResolver";

    public static String getMODELELEMENTRESOLVER_ID() {
        return MODELELEMENTRESOLVER_ID;
    }

    /* Modisco */
    public static String MODISCO_JAVA_MM = "org.eclipse.gmt.modisco.java.Java";

    /**
     * From here on the fields have no getter, so code can read them only through direct field
     * access.
     */
    public static String EMPTY_MM_ID = "Empty";

    public static String EPACKAGE_ORG_ELEMENT = "epackagesOrganization";

    public static String KEEP_EMPTY_ROOT_EPKG_ATTRIBUTE = "keepEmptyRootEPackagesFromEcore";

    /* Constants */
    public static String EOBJECT_META_QNAME = "ecore.EObject";

}
