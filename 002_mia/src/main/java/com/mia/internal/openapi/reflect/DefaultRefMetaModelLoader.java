/*
 * Builds a RefMetaModel from an XML stream with a SAX parser. The inner handler sends each start
 * and end element to a method that records metaobjects, feature declarations, supertype names and
 * enumeration literals in the loader's fields, with types kept as plain names. Only when the
 * metaModel element closes are those names resolved: features and inverse pairs are built,
 * supertypes and subtypes are linked, and packages are derived from qualified names. Because this
 * state lives in instance fields and is never reset, each loader serves a single parse, and the
 * static load method creates a fresh one each time.
 */
package com.mia.internal.openapi.reflect;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;
import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Subclasses can override createMetaModel and createMetaObject to supply their own model and
 * metaobject types; the constructor is protected, so outside callers go through load.
 */
public class DefaultRefMetaModelLoader
{
	public static final RefMetaModel load(InputStream anInput)
		throws IOException
	{
		// The stream is wrapped in a BufferedInputStream before parsing, and the new loader's
		// fields start empty for this parse.
		return new DefaultRefMetaModelLoader().loadMetaModel(new BufferedInputStream(anInput));
	}

	/**
	 * Public, mutable and static, so it affects every loader. startMetaModel reads it, so it must
	 * be set before load is called.
	 */
	public static boolean LOAD_COMPARE_OBJECTS = true;

	/**
	 * These constants are the single-token qualified names of the comparison metaobjects that
	 * addComparisonMetaObjects creates, so those metaobjects land in the root package.
	 */
	public static final String MIADELETEDRELATIONS = "MIADeletedRelations";
	public static final String MIAMODELCOMPARISON = "MIAModelComparison";
	public static final String MIAMETAOBJECTCOMPARISON = "MIAMetaObjectComparison";
	public static final String MIAOBJECTCOMPARISON = "MIAObjectComparison";
	public static final String MIAADDEDRELATIONS = "MIAAddedRelations";
	public static final String MIAUPDATEDATTRIBUTE = "MIAUpdatedAttribute";
	public static final String MIAOBJECTIMAGE = "MIAObjectImage";

	/**
	 * contains the metamodel being loaded
	 */
	private DefaultRefMetaModel model;

	/**
	 * contains the list of <code>DefaultRefMetaObject</code>
	 */
	private List metaObjects = new ArrayList(140);

	/**
	 * contains the <code>DefaultRefMetaObject</code> being loaded
	 */
	private DefaultRefMetaObject currentMetaObject;

	/**
	 * contains the list of <code>FeatureDeclaration</code> by <code>DefaultRefMetaObject</code>
	 */
	private Map featureDeclarations = new HashMap();

	/**
	 * contains the list of superType names by <code>DefaultRefMetaObject</code>
	 */
	private Map superTypeNames = new HashMap();

	/**
	 * contains the list of subtype <code>DefaultRefMetaObject</code>s by supertype qualifiedName
	 */
	private Map subTypeNames = new HashMap();

	/**
	 * contains the list of <code>RefEnumeration</code>
	 */
	private List enumerations = new ArrayList();

	/**
	 * contains the name of the <code>DefaultRefEnumeration</code> being loaded
	 */
	private String enumerationName;

	/**
	 * contains the names of the <code>DefaultRefEnumeration</code> literals being loaded
	 */
	private List literals = new ArrayList();
	
	/**
		Creates a metamodel loader.
	 */
	protected DefaultRefMetaModelLoader()
	{
		super();
	}

	/**
		Loads a metamodel.
		@param anInputStream the metamodel input stream
		@returns RefMetaModel the metamodel.
		@exception IOException if the metamodel can't be loaded
	 */
	protected RefMetaModel loadMetaModel(InputStream anInputStream)
		throws IOException
	{
		try
		{
			// The handler is an inner class, so its callbacks write straight into this loader's
			// fields. endMetaModel finishes the whole model, including features and packages,
			// before parse returns.
			XMLParserFactory.newSAXParser().parse(anInputStream, new MetaModelHandler());
			// A null model here means no metaModel element was seen, for example when the root
			// element has another name.
			if (this.model == null) throw new RuntimeException("Internal error :  no metamodel content found"); //$NON-NLS-1$
			return this.model;
		}
		catch (ParserConfigurationException e)
		{
			// A parser that cannot be configured is a setup error and not an input error, so it is
			// rethrown unchecked.
			throw new RuntimeException(e.toString());
		}
		catch (SAXParseException e)
		{
			// SAXParseException extends SAXException, so this catch has to come before the general
			// one. Malformed XML reaches the caller as an IOException carrying the parser's
			// message.
			throw new IOException(e.getMessage());
		}
		catch (SAXException e)
		{
			// A runtime exception wrapped in a SAXException is unwrapped and rethrown, so callers
			// see the original exception type.
			if (e.getException() instanceof RuntimeException)
			{
				throw (RuntimeException) e.getException();
			}
			throw new IOException(e.toString());
		}
	}
	
	/***************************************************************************
	 * Splits the qualified name into simple names.
	 */
	private static String[] splitQualifiedName(String aQualifiedName)
	{
		// Splits on every dot, for example "a.b.C" gives ["a","b","C"] and "a..b" gives
		// ["a","","b"]. A trailing dot adds no empty token ("a.b." gives ["a","b"]), and an empty
		// string gives an empty array. A missing qualifiedName attribute arrives as null and fails
		// at length().
		List names = new ArrayList();

		int start = 0;
		int index = 0;
		int length = aQualifiedName.length();

		// The start < length test ends the loop once a trailing dot has been consumed, so no empty
		// final segment is added.
		while (start < length && (index = aQualifiedName.indexOf('.', start)) >= 0)
		{
			names.add(aQualifiedName.substring(start, index));
			start = index + 1;
		}
		// This adds the text after the last dot, or the whole name when it has no dot.
		if (start < length)
		{
			names.add(aQualifiedName.substring(start));
		}

		String[] namesArray = new String[names.size()];
		names.toArray(namesArray);

		return namesArray;
	}

	/**
	 * Returns the <code>RefAggregationKind</code> that correspond to the string.
	 */
	private static RefAggregationKind toAggregationKind(String aValue)
	{
		// Compares against each constant's toString, so any other text, including a different
		// spelling, maps to NONE. aValue must not be null, which means reference elements need an
		// aggregation attribute.
		if (aValue.equals(RefAggregationKind.AGGREGATE.toString()))
		{
			return RefAggregationKind.AGGREGATE;
		}
		else if (aValue.equals(RefAggregationKind.COMPOSITE.toString()))
		{
			return RefAggregationKind.COMPOSITE;
		}
		else
		{
			return RefAggregationKind.NONE;
		}
	}
	
	/**
	 * Adds a new feature declaration.
	 */
	private void addFeatureDeclaration(FeatureDeclaration aDeclaration)
	{
		// The declaration is stored under currentMetaObject, which is set by the latest metaObject
		// element. Nesting is not checked, so a feature always belongs to whichever metaObject
		// started most recently.
		List decls = (List) featureDeclarations.get(currentMetaObject);
		if (decls == null)
		{
			decls = new ArrayList();
			featureDeclarations.put(currentMetaObject, decls);
		}
		decls.add(aDeclaration);
	}

	/**
	 * Adds the specified superType name to the <code>DefaultRefMetaObject</code>.
	 */
	private void addSuperTypeName(String aName)
	{
		// The link is recorded in both directions as unresolved names, because a supertype may be
		// declared later in the document. Duplicates are not filtered: the same superType element
		// given twice is added twice.
		List names = (List) superTypeNames.get(currentMetaObject);
		if (names == null)
		{
			names = new ArrayList();
			superTypeNames.put(currentMetaObject, names);
		}
		names.add(aName);

		// Subtypes are keyed by the supertype's name and not by its object, because that object
		// may not exist yet.
		names = (List) subTypeNames.get(aName);
		if (names == null)
		{
			names = new ArrayList();
			subTypeNames.put(aName, names);
		}
		names.add(currentMetaObject);
	}
	
	/**
		Creates a metamodel.
		@param anIdentifier the metamodel identifier
		@param aName the metamodel name
		@param aVersion the metamodel version
	 */
	protected DefaultRefMetaModel createMetaModel(String anIdentifier, String aName, String aVersion)
	{
		// Factory hook: an override may return a subclass, and the rest of the loader only needs a
		// DefaultRefMetaModel.
		return new DefaultRefMetaModel(anIdentifier, aName, aVersion);
	}

	/**
	 * Implements the <code>startElement</code> method for <code>metamodel</code> elements.
	 */
	private void startMetaModel(Attributes attributes)
	{
		// Missing id, name or version attributes are passed on as null.
		this.model = createMetaModel(attributes.getValue("id"), attributes.getValue("name"), attributes.getValue("version"));
		
		// always create the MIAObject meta meta object
		DefaultRefMetaObject mObject = createMetaObject(this.model, new String[] { "MIAObject" }, true, "com.mia.openapi"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mObject);
		// This must come before addComparisonMetaObjects, because several comparison references
		// use getLastMetaObject as their type.
		this.model.setLastMetaObject(mObject);

		// create the comparison meta objects when enabled
		if (LOAD_COMPARE_OBJECTS)
		{
			// The comparison metaobjects are appended right after MIAObject, so they come before
			// every metaobject declared in the document.
			this.addComparisonMetaObjects();
		}
	}

	/**
	 * Implements the <code>endElement</code> method for <code>metamodel</code> elements.
	 */
	private void endMetaModel()
	{
		// The collected lists are handed to the model before the name lookups below, which query
		// the model.
		this.model.setMetaObjects(this.metaObjects);
		this.model.setEnumerations(this.enumerations);

		// we have all the objects we can now create features, types and assign packages
		this.createFeatures();
		this.linkTypes();
		this.assignPackages();
	}

	/**
	 * Links all types together.
	 */
	private void linkTypes()
	{
		// Supertype lists keep document order for each subtype, but the HashMap visits the
		// subtypes in no fixed order.
		DefaultRefMetaObject superType, subType;
		String typeName;
		List names, types;

		// create supertypes
		for (Iterator iter = this.superTypeNames.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			subType = (DefaultRefMetaObject) entry.getKey();
			names = (List) entry.getValue();
			types = new ArrayList(names.size());

			for (Iterator iterNames = names.iterator(); iterNames.hasNext();)
			{
				typeName = (String) iterNames.next();
				// Each name is resolved through the model and added as returned.
				types.add(this.model.getMetaObject(typeName));
			}
			subType.setSuperTypes(types);
		}

		// create subtypes
		for (Iterator iter = this.subTypeNames.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			typeName = (String) entry.getKey();
			// The key is a supertype name, resolved now that all metaobjects are registered.
			superType = (DefaultRefMetaObject) this.model.getMetaObject(typeName);
			names = (List) entry.getValue();
			// The list is copied so the metaobject does not share the loader's working list.
			superType.setSubTypes(new ArrayList(names));
		}
	}

	/**
	 * Creates the list of <code>RefFeature</code>s and associates it 
	 * to the corresponding <code>DefaultRefMetaObject</code>.
	 * This method also link associations ends. 
	 */
	private void createFeatures()
	{
		// Two passes are used. The first builds each metaobject's features in declaration order
		// and notes every reference that names an inverse. The second wires those inverses,
		// because the inverse feature sits on another metaobject whose features may not exist
		// until the first pass ends.
		DefaultRefMetaObject obj;
		RefClassifier featureType;

		// references to link with their inverse, by inverse name
		Map hms = new HashMap();

		for (Iterator iter = this.featureDeclarations.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			obj = (DefaultRefMetaObject) entry.getKey();
			List fd = (List) entry.getValue();
			List features = new ArrayList(fd.size());

			for (Iterator iterFD = fd.iterator(); iterFD.hasNext();)
			{
				FeatureDeclaration featureDeclaration = (FeatureDeclaration) iterFD.next();
				// The declared type name is resolved to a classifier through the model.
				featureType = this.model.findClassifier(featureDeclaration.getTypeName());
				// Only the declaration's class decides whether an attribute or a reference is
				// built.
				if (featureDeclaration instanceof AttributeDeclaration)
				{
					features.add(new DefaultRefAttribute(obj, featureDeclaration.getName(), featureDeclaration.isSingle(), featureType, featureDeclaration.getChangeable()));
				}
				else
				{
					ReferenceDeclaration refDeclaration = (ReferenceDeclaration) featureDeclaration;
					RefAggregationKind aggregation = refDeclaration.getAggregation();
					DefaultRefReference newReference = new DefaultRefReference(obj, featureDeclaration.getName(), featureDeclaration.isSingle(), aggregation, featureType, featureDeclaration.getChangeable());

					features.add(newReference);
					// An empty inverse attribute is treated the same as a missing one.
					if (refDeclaration.getInverseName() != null && refDeclaration.getInverseName().length() > 0)
					{
						hms.put(newReference, refDeclaration.getInverseName());
					}
				}
			}
			obj.setFeatures(features);
		}
		
		DefaultRefReference newRef;

		for (Iterator iter = hms.entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();
			newRef = (DefaultRefReference) entry.getKey();
			String inverseName = (String) entry.getValue();
			
			// When both ends name each other, the first end visited sets both sides, and the check
			// then skips the second so the pair is not wired again.
			if ( !newRef.hasInverse())
			{
			   // The inverse is looked up by name on the reference's type, so a reference with an
			   // inverse must have a RefMetaObject type, and the named feature must be a
			   // reference.
			   DefaultRefReference inverse = (DefaultRefReference) ((RefMetaObject) newRef.getType()).getFeature(inverseName);
			   newRef.setInverse(inverse);
			   inverse.setInverse(newRef);
			}
		}
	}

	/**
	 * Creates packages for <code>RefMetaObjects</code>.
	 */
	private DefaultRefPackage getOrCreatePackage(String[] aTokenArray, Map aPackageMap, Map ownedMap)
	{
		// Takes a metaobject's full name tokens and returns the package for all tokens but the
		// last. For ["a","b","C"] it looks up "a.b"; if that is absent it creates it, recurses
		// with ["a","b"] to get or create "a", sets "a" as the parent, and records "a.b" in the
		// owned list of "a". The climb stops at any package already in the map, such as the root
		// seeded by assignPackages.
		DefaultRefPackage pack;
		DefaultRefPackage parent;
		String[] parentTokenArray = Util.getParentQualifiedName(aTokenArray);
		String parentQualifiedName = Util.getQualifiedName(parentTokenArray, '.');
		pack = (DefaultRefPackage) aPackageMap.get(parentQualifiedName);
		if (pack == null)
		{
			pack = new DefaultRefPackage(model, parentTokenArray);
			// The package is stored before the recursion, so each qualified name produces exactly
			// one package, which is added once to its parent's owned list.
			aPackageMap.put(parentQualifiedName, pack);
			parent = getOrCreatePackage(parentTokenArray, aPackageMap, ownedMap);
			pack.setParent(parent);
			List ownedPackages = (List) ownedMap.get(parent);
			if (ownedPackages == null)
			{
				ownedPackages = new ArrayList();
				ownedMap.put(parent, ownedPackages);
			}
			ownedPackages.add(pack);
		}
		return pack;
	}
	
	/**
	 * Assigns packages to <code>RefMetaObjects</code> and links packages to the <code>RefMetaModel</code>.
	 */
	private void assignPackages()
	{
		DefaultRefMetaObject mo;
		DefaultRefPackage pack;
		// pMap holds packages by qualified name, and pToOwnedP holds each parent's child packages.
		Map pMap = new HashMap();
		Map pToOwnedP = new HashMap();
		// packages by qualified name, starting with the root package
		pMap.put("", new DefaultRefPackage(model,new String[0])); //$NON-NLS-1$

		// Packages exist only for names that have a metaobject, or that are prefixes of such
		// names.
		for (Iterator iter = metaObjects.iterator(); iter.hasNext();)
		{
			mo = (DefaultRefMetaObject) iter.next();
			String[] names = mo.getQualifiedNameTokens();
			pack = getOrCreatePackage(names, pMap, pToOwnedP);
			mo.setPackage(pack);
		}
		// Owned lists are set only on packages that have children, and each list is copied.
		for (Iterator iter = pToOwnedP.keySet().iterator(); iter.hasNext();)
		{
			pack = (DefaultRefPackage) iter.next();
			List ownedPackages = (List) pToOwnedP.get(pack);
			pack.setOwnedPackages(new ArrayList(ownedPackages));
		}
		// link packages to model
		this.model.setPackages(new ArrayList(pMap.values()));
	}
	
	/**
		Creates a metaobject.
		@param aModel the parent metamodel
		@param anQualifiedNameTokens the tokens that form the qualified names
		@param isAbstract <code>true</code> if the metaobject is abstract and <code>false</code> otherwise
		@param aJavaPackage the corresponding java package
	 */
	protected DefaultRefMetaObject createMetaObject(DefaultRefMetaModel aModel, String[] anQualifiedNameTokens, boolean isAbstract, String aJavaPackage)
	{
		return new DefaultRefMetaObject(aModel, anQualifiedNameTokens, isAbstract, aJavaPackage);
	}

	/**
		Creates a metaobject.
		@param aModel the parent metamodel
		@param anQualifiedNameTokens the tokens that form the qualified names
		@param isAbstract <code>true</code> if the metaobject is abstract and <code>false</code> otherwise
		@param aJavaPackage the corresponding java package
		@param aLabel the display name
	 */
	protected DefaultRefMetaObject createMetaObject(DefaultRefMetaModel aModel, String[] anQualifiedNameTokens, boolean isAbstract, String aJavaPackage, String aLabel)
	{
		return new DefaultRefMetaObject(aModel, anQualifiedNameTokens, isAbstract, aJavaPackage, aLabel);
	}
	
	/**
	 * Implements the <code>startElement</code> method for <code>metaObject</code> elements.
	 */
	private void startMetaObject(Attributes attributes)
	{
		// label is optional and picks the overload. For abstract, Boolean.valueOf treats only
		// "true", in any case, as true, so a missing attribute means concrete.
		String[] names = splitQualifiedName(attributes.getValue("qualifiedName"));
		String label = attributes.getValue("label");
		String javaPackage = attributes.getValue("javaPackage");

		if (label == null)
		{
			this.currentMetaObject = createMetaObject(this.model, names, Boolean.valueOf(attributes.getValue("abstract")).booleanValue(), javaPackage);
		}
		else
		{
			this.currentMetaObject = createMetaObject(this.model, names, Boolean.valueOf(attributes.getValue("abstract")).booleanValue(), javaPackage, label);
		}
		// Metaobjects are kept in document order, after MIAObject and any comparison metaobjects.
		this.metaObjects.add(this.currentMetaObject);
	}

	/**
	 * Implements the <code>startElement</code> method for <code>attribute</code> elements.
	 */
	private void startAttribute(Attributes attributes)
	{
		String name = attributes.getValue("name");
		// A missing single attribute gives false, so the feature is multi-valued.
		boolean single = Boolean.valueOf(attributes.getValue("single")).booleanValue();
		String type = attributes.getValue("type");
		String changeableStr = attributes.getValue("changeable");
		// changeable defaults to true only when the attribute is absent. Any present value other
		// than "true" in some case, such as "yes", gives false.
		boolean changeable = true;
		if (changeableStr != null)
		{
			changeable = Boolean.valueOf(changeableStr).booleanValue();
		}

		this.addFeatureDeclaration(new AttributeDeclaration(name, single, type, changeable));
	}

	/**
	 * Implements the <code>startElement</code> method for <code>reference</code> elements.
	 */
	private void startReference(Attributes attributes)
	{
		String name = attributes.getValue("name");
		boolean single = Boolean.valueOf(attributes.getValue("single")).booleanValue();
		// The aggregation attribute is required here; see toAggregationKind.
		RefAggregationKind aggregation = toAggregationKind(attributes.getValue("aggregation"));
		String type = attributes.getValue("type");
		// inverse may be null, and createFeatures then links nothing.
		String inverse = attributes.getValue("inverse");
		String changeableStr = attributes.getValue("changeable");
		boolean changeable = true;
		if (changeableStr != null)
		{
			changeable = Boolean.valueOf(changeableStr).booleanValue();
		}

		this.addFeatureDeclaration(new ReferenceDeclaration(name, single, aggregation, type, inverse, changeable));
	}

	/**
	 * Implements the <code>startElement</code> method for <code>superType</code> elements.
	 */
	private void startSuperType(Attributes attributes)
	{
		// The name is kept unresolved until linkTypes.
		addSuperTypeName(attributes.getValue("name"));
	}
	
	/**
	 * Implements the <code>startElement</code> method for <code>enumeration</code> elements.
	 */
	private void startEnumeration(Attributes attributes)
	{
		this.enumerationName = attributes.getValue("name");
		// literals is a single buffer shared by all enumerations, so it is cleared at each
		// enumeration start. Literal elements outside an enumeration are dropped at the next
		// clear.
		this.literals.clear();
	}
	
	/**
	 * Implements the <code>endElement</code> method for <code>enumeration</code> elements.
	 */
	private void endEnumeration()
	{
		// The literals are copied into an array, so the clear at the next enumeration does not
		// change this one.
		String[] literalArray = new String[this.literals.size()];
		this.literals.toArray(literalArray);
		DefaultRefEnumeration newEnum = new DefaultRefEnumeration(this.model, this.enumerationName, literalArray);
		this.enumerations.add(newEnum);
	}
	
	/**
	 * Implements the <code>startElement</code> method for <code>literal</code> elements.
	 */
	private void startLiteral(Attributes attributes)
	{
		String literalName = attributes.getValue("name");
		// Literals keep document order.
		this.literals.add(literalName);
	}
	
	/**
	 * Adds to the metamodel the metaobjects part of the comparison package
	 */
	private void addComparisonMetaObjects()
	{
		// Seven non-abstract metaobjects are created, each with a one-token name and the same Java
		// package. Their features are built here directly, not through feature declarations, so
		// createFeatures never touches them.
		DefaultRefMetaObject mAdded = this.createMetaObject(this.model, new String[] { MIAADDEDRELATIONS }, false, "com.mia.openapi.compare.model");
		this.metaObjects.add(mAdded);
		DefaultRefMetaObject mDeleted = this.createMetaObject(this.model, new String[] { MIADELETEDRELATIONS }, false, "com.mia.openapi.compare.model"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mDeleted);
		DefaultRefMetaObject mComparison = this.createMetaObject(this.model, new String[] { MIAMETAOBJECTCOMPARISON }, false, "com.mia.openapi.compare.model"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mComparison);
		DefaultRefMetaObject mModel = this.createMetaObject(this.model, new String[] { MIAMODELCOMPARISON }, false, "com.mia.openapi.compare.model"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mModel);
		DefaultRefMetaObject mObjectComparison = this.createMetaObject(this.model, new String[] { MIAOBJECTCOMPARISON }, false, "com.mia.openapi.compare.model"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mObjectComparison);
		DefaultRefMetaObject mUpdatedAttribute = this.createMetaObject(this.model, new String[] { MIAUPDATEDATTRIBUTE }, false, "com.mia.openapi.compare.model"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mUpdatedAttribute);
		DefaultRefMetaObject mObjectImage = this.createMetaObject(this.model, new String[] { MIAOBJECTIMAGE }, false, "com.mia.openapi.compare.model"); //$NON-NLS-1$ //$NON-NLS-2$
		this.metaObjects.add(mObjectImage);

		// The name attributes are single-valued, changeable and typed with the model's
		// stringPrimitive.
		DefaultRefAttribute aName = new DefaultRefAttribute(mAdded, "name", true, this.model.stringPrimitive, true);
		DefaultRefReference rObjectIncoming = new DefaultRefReference(mAdded, "owner", true, RefAggregationKind.NONE, mObjectComparison, true);
		// getLastMetaObject returns MIAObject at this point, as startMetaModel set it just before.
		DefaultRefReference rObjectTarget = new DefaultRefReference(mAdded, "objects", false, RefAggregationKind.NONE, this.model.getLastMetaObject(), true);
		List features = Arrays.asList(new RefFeature[] { aName, rObjectIncoming, rObjectTarget });
		mAdded.setFeatures(features);

		aName = new DefaultRefAttribute(mDeleted, "name", true, this.model.stringPrimitive, true);
		DefaultRefReference rObjectIncomingDeleted = new DefaultRefReference(mDeleted, "owner", true, RefAggregationKind.NONE, mObjectComparison, true);
		DefaultRefReference rObjectTargetDeleted = new DefaultRefReference(mDeleted, "objects", false, RefAggregationKind.NONE, this.model.getLastMetaObject(), true);
		features = Arrays.asList(new RefFeature[] { aName, rObjectIncomingDeleted, rObjectTargetDeleted });
		mDeleted.setFeatures(features);

		aName = new DefaultRefAttribute(mComparison, "name", true, this.model.stringPrimitive, true);
		DefaultRefReference aOwner = new DefaultRefReference(mComparison, "owner", true, RefAggregationKind.NONE, mModel, true);
		// Composite references such as this one form the containment tree: the model comparison
		// holds metaobject comparisons, which hold object comparisons, which hold added relations,
		// deleted relations and updated attributes.
		DefaultRefReference objectComparisons = new DefaultRefReference(mComparison, "objectComparisons", false, RefAggregationKind.COMPOSITE, mObjectComparison, true);
		features = Arrays.asList(new RefFeature[] { aName, aOwner, objectComparisons });
		mComparison.setFeatures(features);

		DefaultRefReference mComparisons = new DefaultRefReference(mModel, "metaObjectComparisons", false, RefAggregationKind.COMPOSITE, mComparison, true);
		DefaultRefReference oldModel = new DefaultRefReference(mModel, "oldModel", true, RefAggregationKind.NONE, this.model.getLastMetaObject(), true);
		DefaultRefReference newModel = new DefaultRefReference(mModel, "newModel", true, RefAggregationKind.NONE, this.model.getLastMetaObject(), true);
		features = Arrays.asList(new RefFeature[] { mComparisons, oldModel, newModel });
		mModel.setFeatures(features);

		DefaultRefReference addedRelations = new DefaultRefReference(mObjectComparison, "addedRelations", false, RefAggregationKind.COMPOSITE, mAdded, true);
		DefaultRefReference deletedRelations = new DefaultRefReference(mObjectComparison, "deletedRelations", false, RefAggregationKind.COMPOSITE, mDeleted, true);

		DefaultRefReference oldObject = new DefaultRefReference(mObjectComparison, "oldObject", true, RefAggregationKind.NONE, this.model.getLastMetaObject(), true);
		DefaultRefReference newObject = new DefaultRefReference(mObjectComparison, "newObject", true, RefAggregationKind.NONE, this.model.getLastMetaObject(), true);
		DefaultRefReference updatedAttributes = new DefaultRefReference(mObjectComparison, "updatedAttributes", false, RefAggregationKind.COMPOSITE, mUpdatedAttribute, true);
		DefaultRefReference owner = new DefaultRefReference(mObjectComparison, "owner", true, RefAggregationKind.NONE, mComparison, true);
		features = Arrays.asList(new RefFeature[] { addedRelations, deletedRelations, oldObject, newObject, updatedAttributes, owner });
		mObjectComparison.setFeatures(features);

		DefaultRefReference updatedOwner = new DefaultRefReference(mUpdatedAttribute, "owner", true, RefAggregationKind.NONE, mObjectComparison, true);
		aName = new DefaultRefAttribute(mUpdatedAttribute, "name", true, this.model.stringPrimitive, true);
		features = Arrays.asList(new RefFeature[] { aName, updatedOwner });
		mUpdatedAttribute.setFeatures(features);

		aName = new DefaultRefAttribute(mObjectImage, "name", true, this.model.stringPrimitive, true);
		// The object image metaobject carries only a name.
		features = Arrays.asList(new RefFeature[] { aName });
		mObjectImage.setFeatures(features);

		// The five inverse pairs are wired by hand in both directions, each joining a composite
		// reference to the matching owner reference of the contained metaobject.
		rObjectIncoming.setInverse(addedRelations);
		addedRelations.setInverse(rObjectIncoming);

		rObjectIncomingDeleted.setInverse(deletedRelations);
		deletedRelations.setInverse(rObjectIncomingDeleted);

		aOwner.setInverse(mComparisons);
		mComparisons.setInverse(aOwner);

		owner.setInverse(objectComparisons);
		objectComparisons.setInverse(owner);

		updatedOwner.setInverse(updatedAttributes);
		updatedAttributes.setInverse(updatedOwner);
	}
	
	/**
	 * Holds a feature as parsed, with its type kept as a name until createFeatures resolves it
	 * after the whole document is read.
	 */
	static private abstract class FeatureDeclaration
	{
		private String name;
		private boolean single;
		private String typeName;
		private boolean changeable;

		FeatureDeclaration(String aName, boolean isSingle, 
				             String aTypeName, boolean isChangeable)
		{
			this.name = aName;
			this.single = isSingle;
			this.typeName = aTypeName;
			this.changeable = isChangeable;
		}

		public String getName()
		{
			return this.name;
		}
		
		public boolean isSingle()
		{
			return this.single;
		}

		public String getTypeName()
		{
			return this.typeName;
		}

		public boolean getChangeable()
		{
			return this.changeable;
		}
	}

	/**
	 * Adds no data of its own. Its class alone tells createFeatures to build a
	 * DefaultRefAttribute.
	 */
	static private class AttributeDeclaration extends FeatureDeclaration
	{
		AttributeDeclaration(String aName, boolean isSingle, 
				                 String aTypeName, boolean isChangeable)
		{
			super(aName, isSingle, aTypeName, isChangeable);
		}
	}

	/**
	 * Adds the aggregation kind and the optional inverse name that only references carry.
	 */
	static private class ReferenceDeclaration extends FeatureDeclaration
	{
		private RefAggregationKind aggregation;
		private String inverseName;
		
		ReferenceDeclaration(String aName, boolean isSingle, 
				                 RefAggregationKind anAggregation, 
				                 String aTypeName, String aInverseName, boolean isChangeable)
		{
			super(aName, isSingle, aTypeName, isChangeable);
			this.aggregation = anAggregation;
			this.inverseName = aInverseName;
		}

		public RefAggregationKind getAggregation()
		{
			return this.aggregation;
		}

		public String getInverseName()
		{
			return this.inverseName;
		}
	}

	/**
	 * Non-static, so its callbacks reach the loader's fields and methods. Elements are matched on
	 * qName, so prefixed names do not match, and any element not listed here is ignored.
	 */
	private class MetaModelHandler extends XMLDefaultHandler
	{
	   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// Elements other than metaModel use the model it creates, so they are expected inside
			// it.
			if (qName.equals("metaModel")) //$NON-NLS-1$
			{
				startMetaModel(attributes);
			}
			else if (qName.equals("metaObject")) //$NON-NLS-1$
			{
				startMetaObject(attributes);
			}
			else if (qName.equals("attribute")) //$NON-NLS-1$
			{
				startAttribute(attributes);
			}
			else if (qName.equals("reference")) //$NON-NLS-1$
			{
				startReference(attributes);
			}
			else if (qName.equals("superType")) //$NON-NLS-1$
			{
				startSuperType(attributes);
			}
			else if (qName.equals("enumeration")) //$NON-NLS-1$
			{
				startEnumeration(attributes);
			}
			else if (qName.equals("literal")) //$NON-NLS-1$
			{
				startLiteral(attributes);
			}
		}

		/**
		 * Only metaModel and enumeration have end actions. A metaObject end is not handled, so
		 * currentMetaObject stays set until the next metaObject starts.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException
		{
			if (qName.equals("metaModel")) //$NON-NLS-1$
			{
				// At this point every declaration has been read, so all names can be resolved.
				endMetaModel();
			}
			else if (qName.equals("enumeration")) //$NON-NLS-1$
			{
				endEnumeration();
			}
		}
	}
}
