/*
 * Builds a reflective metamodel from an XML stream, using a SAX handler that passes element starts
 * and ends to the handler methods below. While parsing, the handlers only record declarations:
 * meta objects go into a list, while features, supertypes and subtypes go into maps keyed by the
 * current meta object or by a supertype name, and enumeration literals go into a scratch list.
 * When the metaModel element closes, the recorded names are resolved against the finished model:
 * features first, with inverse references paired, then generalizations, then packages. The static
 * load method creates a fresh loader for each stream, so this accumulated state is never shared
 * between parses.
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
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

// Loads a RefMetaModel from its XML description
public class DefaultRefMetaModelLoader {
  /**
   * Public mutable flag read in handle_start_metaModel; while it is true, every model loaded
   * afterwards in the JVM also receives the seven comparison meta objects built by
   * loadComparisonMetaModel.
   */
  public static boolean LOAD_COMPARE_OBJECTS = true;

  /**
   * Names of the comparison meta objects; each is used as a one-element qualified name, with no
   * dots to split.
   */
  public static final String MIADELETEDRELATIONS = "MIADeletedRelations";
  public static final String MIAMODELCOMPARISON = "MIAModelComparison";
  public static final String MIAMETAOBJECTCOMPARISON = "MIAMetaObjectComparison";
  public static final String MIAOBJECTCOMPARISON = "MIAObjectComparison";
  public static final String MIAADDEDRELATIONS = "MIAAddedRelations";
  public static final String MIAUPDATEDATTRIBUTE = "MIAUpdatedAttribute";
  public static final String MIAOBJECTIMAGE = "MIAObjectImage";

  /**
   * Buffers the caller's stream and hands it to a new loader, whose maps and lists start empty;
   * malformed XML surfaces as an IOException.
   */
  public static final RefMetaModel load(InputStream is) throws IOException {
    return new DefaultRefMetaModelLoader().loadMetaModel(new BufferedInputStream(is));
  }

  /**
   * Elements are matched by qName, and any unrecognised element is ignored. Nesting is not
   * checked: attribute, reference and superType elements attach to whichever meta object was
   * started most recently.
   */
  private class MetaModelHandler extends XMLDefaultHandler {

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs)
        throws SAXException {

      if (qName.equals("metaModel")) {
        handle_start_metaModel(attrs);
      } else
        if (qName.equals("metaObject")) {
          handle_start_metaObject(attrs);
        } else
          if (qName.equals("attribute")) {
            handle_start_attribute(attrs);
          } else
            if (qName.equals("reference")) {
              handle_start_reference(attrs);
            } else
              if (qName.equals("superType")) {
                handle_start_superType(attrs);
              } else
                if (qName.equals("enumeration")) {
                  handle_start_enumeration(attrs);
                } else
                  if (qName.equals("literal")) {
                    handle_start_literal(attrs);
                  }
    }

    /**
     * Only two elements need end handling: closing metaModel resolves everything collected, and
     * closing enumeration turns the current literal list into an enumeration.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException {

      if (qName.equals("metaModel")) {
        handle_end_metaModel();
      } else
        if (qName.equals("enumeration")) {
          handle_end_enumeration();
        }
    }
  }

  /**
   * A feature as read from XML, with its type kept as a name because the type may be declared
   * later in the document; buildFeatures resolves it once every meta object is known.
   */
  private static abstract class FeatureDeclaration {
    private String name;
    private boolean single;
    private String typeName;
    private boolean changeable;

    FeatureDeclaration(String name, boolean single, String typeName, boolean changeable) {
      this.name = name;
      this.single = single;
      this.typeName = typeName;
      this.changeable = changeable;
    }

    public String getName() {
      return name;
    }

    public boolean isSingle() {
      return single;
    }

    public String getTypeName() {
      return typeName;
    }

    public boolean getChangeable() {
      return changeable;
    }
  }

  /**
   * Adds no state; buildFeatures uses an instanceof test on it to tell attributes from references.
   */
  private static class AttributeDeclaration extends FeatureDeclaration {
    AttributeDeclaration(String name, boolean single, String typeName, boolean changeable) {
      super(name, single, typeName, changeable);
    }
  }

  /**
   * An inverse name that is null or empty means the reference gets no inverse from buildFeatures.
   */
  private static class ReferenceDeclaration extends FeatureDeclaration {
    private RefAggregationKind aggregation;
    private String inverseName;

    ReferenceDeclaration(String name, boolean single, RefAggregationKind aggregation, String typeName, String inverseName, boolean changeable) {
      super(name, single, typeName, changeable);
      this.aggregation = aggregation;
      this.inverseName = inverseName;
    }

    public RefAggregationKind getAggregation() {
      return aggregation;
    }

    public String getInverseName() {
      return inverseName;
    }
  }

  /**
   * Set when the metaModel element starts; it stays null if the document has none, which
   * loadMetaModel checks.
   */
  private DefaultRefMetaModel metaModel;
  /**
   * Every meta object in creation order: the built-in MIAObject first, then the comparison objects
   * if enabled, then those from the document. The capacity is only a sizing hint.
   */
  private List metaObjects = new ArrayList(140);
  /**
   * The meta object currently being read; registerFeature and registerSuperType key their entries
   * by it.
   */
  private DefaultRefMetaObject metaObject;
  /**
   * Meta object to its list of FeatureDeclaration, kept in document order.
   */
  private Map allFeatures = new HashMap();
  /**
   * Keyed by meta object, with supertype names as values, whereas allSubTypes below is keyed by
   * supertype name with meta objects as values.
   */
  private Map allSuperTypes = new HashMap();
  private Map allSubTypes = new HashMap();
  private List enumerations = new ArrayList();
  /**
   * Name and literals of the enumeration being read; both are reset at each enumeration start.
   */
  private String enumerationName;
  private List literals = new ArrayList();

  protected DefaultRefMetaModelLoader() {
  }

  /**
   * SAXParseException must be caught before SAXException, which it extends, so that malformed
   * documents become an IOException carrying just the parser message. A SAXException wrapping a
   * RuntimeException rethrows the wrapped exception unchanged; any other becomes an IOException.
   */
  protected RefMetaModel loadMetaModel(InputStream is)
      throws IOException {
    try {
      SAXParser saxParser = XMLParserFactory.newSAXParser();
      saxParser.parse(is, new MetaModelHandler());
      // the parse is finished; the metamodel was built at the end of the metaModel element
      if (metaModel == null) {
        throw new RuntimeException("Internal error :  no metamodel content found");
      }
      return metaModel;
    } catch (ParserConfigurationException e) {
      throw new RuntimeException(e.toString());
    } catch (SAXParseException e) {
      throw new IOException(e.getMessage());
    } catch (SAXException e) {
      if (e.getException() instanceof RuntimeException) {
        throw (RuntimeException) e.getException();
      }
      throw new IOException(e.toString());
    }
  }

  /**
   * Splits on dots. For "a.b.C": start 0 finds a dot at 1 and adds "a"; start 2 finds a dot at 3
   * and adds "b"; start 4 finds none, so the tail "C" is added, giving three tokens. Adjacent dots
   * give an empty token, a trailing dot adds nothing, and an empty name gives a zero-length array.
   * A null name throws NullPointerException, so metaObject elements need a qualifiedName.
   */
  private static String[] getQualifiedName(String name) {
    List names = new ArrayList();
    int start = 0, index = 0, length = name.length();
    for (; start < length &&
             (index = name.indexOf('.', start)) >= 0;
         start = index + 1)
      names.add(name.substring(start, index));
    if (start < length)
      names.add(name.substring(start));
    String[] qualifiedName = new String[names.size()];
    names.toArray(qualifiedName);
    return qualifiedName;
  }

  /**
   * Matches against the toString text of the enum constants; any other text maps to NONE, but a
   * missing attribute (null) throws, so reference elements need an aggregation attribute.
   */
  private static RefAggregationKind getAggregation(String aggregation) {
    if (aggregation.equals(RefAggregationKind.AGGREGATE.toString())) {
      return RefAggregationKind.AGGREGATE;
    } else
      if (aggregation.equals(RefAggregationKind.COMPOSITE.toString())) {
        return RefAggregationKind.COMPOSITE;
      } else {
        return RefAggregationKind.NONE;
      }
  }

  //
  // collect the declarations of features
  //
  private void registerFeature(FeatureDeclaration feature) {
    // The list is created on first use, so a meta object with no features has no entry here and
    // buildFeatures never calls setFeatures on it.
    List features = (List) allFeatures.get(metaObject);
    if (features == null) {
      features = new ArrayList();
      allFeatures.put(metaObject, features);
    }
    features.add(feature);
  }

  //
  // collect the generalisations (supertypes) and the matching subtypes; when all
  // MetaObjects are read the supertype and subtype lists of the MetaObjects are set
  //
  private void registerSuperType(String superType) {
    List superTypes = (List) allSuperTypes.get(metaObject);
    if (superTypes == null) {
      superTypes = new ArrayList();
      allSuperTypes.put(metaObject, superTypes);
    }
    superTypes.add(superType);
    List subTypes = (List) allSubTypes.get(superType);
    if (subTypes == null) {
      subTypes = new ArrayList();
      allSubTypes.put(superType, subTypes);
    }
    subTypes.add(metaObject);
  }

  /**
   * Protected factory, so a subclass can supply its own model type; the createMetaObject overloads
   * play the same role for meta objects.
   */
  protected DefaultRefMetaModel createMetaModel(String ID, String name, String version) {
    return new DefaultRefMetaModel(ID, name, version);
  }

  //
  // Element handlers
  //
  private void handle_start_metaModel(Attributes attributes) {
    // Absent attributes reach the factory as null.
    metaModel = createMetaModel(
        attributes.getValue("id"),
        attributes.getValue("name"),
        attributes.getValue("version"));
    // The abstract MIAObject root is created before the comparison objects because their
    // references use getMIAMetaObject as their type, which must already be set.
    RefMetaObject metaObject = createMetaObject
        (metaModel, new String[] {"MIAObject"}, true, "com.mia.openapi");
    metaObjects.add(metaObject);

    metaModel.setMIAMetaObject(metaObject);

    if (LOAD_COMPARE_OBJECTS) {
      loadComparisonMetaModel();
    }
}

/**
 * Runs once the whole document is read. The lists are handed to the model before the build steps,
 * because those steps look types and meta objects up by name through it.
 */
private void handle_end_metaModel() {
    metaModel.setMetaObjects(metaObjects);
    metaModel.setEnumerations(enumerations);
    // now construct the features (with their inverse relationships), generalizations and packages
    buildFeatures();
    buildGeneralizations();
    buildPackages();
  }

  /**
   * The first pass replaces each meta object's supertype names with the meta objects found under
   * those names. The second attaches to each named supertype a copy of the list of meta objects
   * that declared it.
   */
  private void buildGeneralizations() {
    for (Iterator entries = allSuperTypes.entrySet().iterator();
         entries.hasNext();
          ) {
      Map.Entry entry = (Map.Entry) entries.next();
      DefaultRefMetaObject mc =
            (DefaultRefMetaObject) entry.getKey();
      List superTypeNames = (List) entry.getValue();
      List superTypes = new ArrayList(superTypeNames.size());
      for (Iterator names = superTypeNames.iterator(); names.hasNext(); ) {
        String name = (String) names.next();
        superTypes.add(metaModel.getMetaObject(name));
      }
      mc.setSuperTypes(superTypes);
    }
    for (Iterator entries = allSubTypes.entrySet().iterator();
        entries.hasNext();
    ) {
      Map.Entry entry = (Map.Entry) entries.next();
      String metaObjectName = (String) entry.getKey();
      DefaultRefMetaObject mc = (DefaultRefMetaObject) metaModel.getMetaObject(metaObjectName);
      mc.setSubTypes(new ArrayList((List) entry.getValue()));
    }
  }

  /**
   * The first pass creates each meta object's features in declaration order, resolving each type
   * name, and sets them as one list. The second pass pairs references with their inverses, which
   * is only possible once every meta object has its features.
   */
  private void buildFeatures() {
    Map referencesWithInverse = new HashMap();
    for (Iterator entries = allFeatures.entrySet().iterator();
        entries.hasNext();
    ) {
      Map.Entry entry = (Map.Entry) entries.next();
      DefaultRefMetaObject mc = (DefaultRefMetaObject) entry.getKey();
      List declarations = (List) entry.getValue();
      List facts = new ArrayList(declarations.size());
      for (Iterator declarationsIterator = declarations.iterator(); declarationsIterator.hasNext();
      ) {
        FeatureDeclaration declaration = (FeatureDeclaration) declarationsIterator.next();
        RefClassifier type = metaModel.getType(declaration.getTypeName());
        if (declaration instanceof AttributeDeclaration) {
          DefaultRefAttribute attr = new DefaultRefAttribute(mc, declaration.getName(), declaration.isSingle(), type,
              declaration.getChangeable());
          facts.add(attr);
        } else {
          ReferenceDeclaration referenceDeclaration = (ReferenceDeclaration) declaration;
          RefAggregationKind aggregation = referenceDeclaration.getAggregation();
          DefaultRefReference reference = new DefaultRefReference(mc, declaration.getName(), declaration.isSingle(),
                aggregation, type, declaration.getChangeable());
          facts.add(reference);
          // Only references that name an inverse are queued, keyed by the reference object itself.
          if (referenceDeclaration.getInverseName() != null && referenceDeclaration.getInverseName().length() > 0) {
            referencesWithInverse.put(reference, referenceDeclaration.getInverseName());
          }
        }
      }
      mc.setFeatures(facts);
    }
    //
    // Now set the inverses
    //
    for (Iterator entries = referencesWithInverse.entrySet().iterator();
        entries.hasNext();
    ) {
      Map.Entry entry = (Map.Entry) entries.next();
      DefaultRefReference reference = (DefaultRefReference) entry.getKey();
      String inverseName = (String) entry.getValue();
      // A pair declared from both sides appears twice in the map. Whichever entry comes first sets
      // both directions, and the hasInverse check then skips the other, so each pair is linked
      // once.
      if (!reference.hasInverse()) {
        // The inverse is looked up by name among the features of the reference's target meta
        // object, which were all set by the first pass.
        DefaultRefReference inverse =
              (DefaultRefReference) ((RefMetaObject) reference.getType()).getFeature(inverseName);
        reference.setInverse(inverse);
        inverse.setInverse(reference);
      }
    }
  }

  /**
   * Finds or creates the package that contains the given qualified name and returns it. A new
   * package is put in the map before recursing for its own parent, so later visits find it.
   * Recursion stops at an id already in the map, such as the root registered by buildPackages.
   * Each package is added to its parent's owned list only when it is created, so it is never
   * listed twice.
   */
  private DefaultRefPackage createPackage(String[] parentQualifiedName, Map packages, Map allOwnedPackages) {
    String[] packageQualifiedName = Util.getParentQualifiedName(parentQualifiedName);
    String packageID = Util.getQualifiedName(packageQualifiedName, '.');
    DefaultRefPackage pkg = (DefaultRefPackage) packages.get(packageID);
    if (pkg == null) {
      pkg = new DefaultRefPackage(metaModel, packageQualifiedName);
      packages.put(packageID, pkg);
      DefaultRefPackage parent = createPackage(packageQualifiedName, packages, allOwnedPackages);
      pkg.setParent(parent);
      // record that pkg is owned by parent
      List ownedPackages = (List) allOwnedPackages.get(parent);
      if (ownedPackages == null) {
        ownedPackages = new ArrayList();
        allOwnedPackages.put(parent, ownedPackages);
      }
      ownedPackages.add(pkg);
    }
    return pkg;
  }

  /**
   * The root package is registered up front as the recursion's stopping point. The final package
   * list comes from HashMap values, so its order is not fixed.
   */
  private void buildPackages() {
    Map packages = new HashMap();
    Map allOwnedPackages = new HashMap();
    DefaultRefPackage rootPackage = new DefaultRefPackage(metaModel, new String[0]);
    packages.put("", rootPackage);
    //
    // Ok, by now the set of metaobjects is known. Create or find the containing packages for all metaobjects.
    //
    for (Iterator objects = metaObjects.iterator(); objects.hasNext();
    ) {
      DefaultRefMetaObject metaObject = (DefaultRefMetaObject) objects.next();
      // Every meta object, the built-in and comparison ones included, gets a package derived from
      // its qualified name tokens.
      DefaultRefPackage pkg = createPackage(metaObject.getQualifiedNameTokens(), packages, allOwnedPackages);
      metaObject.setPackage(pkg);
    }
    // now set the owned packages
    for (Iterator packageIterator = allOwnedPackages.keySet().iterator();
         packageIterator.hasNext();
         ){
      DefaultRefPackage pkg = (DefaultRefPackage)packageIterator.next();
      List ownedPackages = (List)allOwnedPackages.get(pkg);
      // Owned lists are copied only after all meta objects have been placed, so each package sees
      // its complete set of children.
      pkg.setOwnedPackages(new ArrayList(ownedPackages));
    }
    metaModel.setPackages(new ArrayList(packages.values()));
  }

  protected DefaultRefMetaObject createMetaObject(
      DefaultRefMetaModel metaModel,
      String[] qualifiedName,
      boolean isAbstract,
      String packageName) {
    return new DefaultRefMetaObject(metaModel, qualifiedName, isAbstract, packageName);
  }

  protected DefaultRefMetaObject createMetaObject(
      DefaultRefMetaModel metaModel,
      String[] qualifiedName,
      boolean isAbstract,
      String packageName,
      String label) {
    return new DefaultRefMetaObject(metaModel, qualifiedName, isAbstract, packageName, label);
  }

  /**
   * Boolean.valueOf returns true only for "true" ignoring case, so a missing or misspelled
   * abstract attribute means concrete. The new object becomes the current one for the feature and
   * superType elements that follow.
   */
  private void handle_start_metaObject(Attributes attributes) {
    // names are specified as qualified with . : split them
    String[] qualifiedName = getQualifiedName(attributes.getValue("qualifiedName"));
    String label = attributes.getValue("label");
    String javaPackage = attributes.getValue("javaPackage");
    if (label == null) {
      metaObject = createMetaObject(
          metaModel,
          qualifiedName,
          Boolean.valueOf(attributes.getValue("abstract")).booleanValue(),
          javaPackage);
    } else {
      metaObject = createMetaObject(
          metaModel,
          qualifiedName,
          Boolean.valueOf(attributes.getValue("abstract")).booleanValue(),
          javaPackage,
          label);
    }
    metaObjects.add(metaObject);
  }

  private void handle_start_attribute(Attributes attributes) {
    String name = attributes.getValue("name");
    // Absent or unrecognised single text reads as false, meaning many-valued.
    boolean single = Boolean.valueOf(attributes.getValue("single")).booleanValue();
    String typeName = attributes.getValue("type");
    String changeableStr = attributes.getValue("changeable");
    // Changeable defaults to true only when the attribute is absent; present with any text other
    // than "true", it becomes false.
    boolean changeable = true;
    if (changeableStr != null) {
      changeable = Boolean.valueOf(changeableStr).booleanValue();
    }
    registerFeature(new AttributeDeclaration(name, single, typeName, changeable));
  }

  // By now the type name may be unknown, so it will just be registered
  //
  private void handle_start_reference(Attributes attributes) {
    String name = attributes.getValue("name");
    boolean single = Boolean.valueOf(attributes.getValue("single")).booleanValue();
    RefAggregationKind aggregation = getAggregation(attributes.getValue("aggregation"));
    String typeName = attributes.getValue("type");
    // Kept as a name here, since its target's features do not exist yet; buildFeatures pairs it
    // later.
    String inverseName = attributes.getValue("inverse");
    String changeableStr = attributes.getValue("changeable");
    boolean changeable = true;
    if (changeableStr != null) {
      changeable = Boolean.valueOf(changeableStr).booleanValue();
    }
    registerFeature(new ReferenceDeclaration(name, single, aggregation, typeName, inverseName, changeable));
  }

  private void handle_start_superType(Attributes attributes) {
    registerSuperType(attributes.getValue("name"));
  }

  /**
   * Enumerations are not nested; the literal list is shared, so a second enumeration start would
   * clear the first one's literals.
   */
  private void handle_start_enumeration(Attributes attributes) {
    enumerationName = attributes.getValue("name");
    literals.clear();
  }

  private void handle_end_enumeration() {
    // The literals are copied into a fresh array because the same list is cleared at the next
    // enumeration start.
    String array[] = new String[literals.size()];
    literals.toArray(array);
    enumerations.add(new DefaultRefEnumeration(metaModel, enumerationName, array));
  }

  private void handle_start_literal(Attributes attributes) {
    literals.add(attributes.getValue("name"));
  }

  /**
   * Adds seven concrete meta objects with hard-coded features. A model comparison composes meta
   * object comparisons, which compose object comparisons, which in turn compose added relations,
   * deleted relations and updated attributes. Each component has a single owner reference back to
   * its container. These features are set directly rather than through allFeatures, so
   * buildFeatures never touches them and their inverses are paired by hand at the end.
   */
  private void loadComparisonMetaModel() {
    DefaultRefMetaObject addedRelations = createMetaObject(metaModel, new String[] {MIAADDEDRELATIONS}, false, "com.mia.openapi.compare.model");
    metaObjects.add(addedRelations);
    DefaultRefMetaObject deletedRelations = createMetaObject(metaModel, new String[] {MIADELETEDRELATIONS}, false, "com.mia.openapi.compare.model");
    metaObjects.add(deletedRelations);
    DefaultRefMetaObject metaObjectComparison = createMetaObject(metaModel, new String[] {MIAMETAOBJECTCOMPARISON}, false, "com.mia.openapi.compare.model");
    metaObjects.add(metaObjectComparison);
    DefaultRefMetaObject modelComparison = createMetaObject(metaModel, new String[] {MIAMODELCOMPARISON}, false, "com.mia.openapi.compare.model");
    metaObjects.add(modelComparison);
    DefaultRefMetaObject objectComparison = createMetaObject(metaModel, new String[] {MIAOBJECTCOMPARISON}, false, "com.mia.openapi.compare.model");
    metaObjects.add(objectComparison);
    DefaultRefMetaObject updatedAttributes = createMetaObject(metaModel, new String[] {MIAUPDATEDATTRIBUTE}, false, "com.mia.openapi.compare.model");
    metaObjects.add(updatedAttributes);
    DefaultRefMetaObject objectImage = createMetaObject(metaModel, new String[] {MIAOBJECTIMAGE}, false, "com.mia.openapi.compare.model");
    metaObjects.add(objectImage);
    // The owner reference is kept in a variable because it gets paired with objectComparison's
    // addedRelations below.
    DefaultRefReference addedRelations_owner = new DefaultRefReference(addedRelations, "owner", true, RefAggregationKind.NONE, objectComparison, true);
    addedRelations.setFeatures(Arrays.asList(new RefFeature[] {
          new DefaultRefAttribute(addedRelations, "name", true, metaModel.stringPrimitive, true),
          addedRelations_owner,
          new DefaultRefReference(addedRelations, "objects", false, RefAggregationKind.NONE, metaModel.getMIAMetaObject(), true)
    }));
    DefaultRefReference deletedRelations_owner = new DefaultRefReference(deletedRelations, "owner", true, RefAggregationKind.NONE, objectComparison, true);
    deletedRelations.setFeatures(Arrays.asList(new RefFeature[] {
          new DefaultRefAttribute(deletedRelations, "name", true, metaModel.stringPrimitive, true),
          deletedRelations_owner,
          new DefaultRefReference(deletedRelations, "objects", false, RefAggregationKind.NONE, metaModel.getMIAMetaObject(), true)
    }));
    // Owner points at the model comparison, which composes this object through
    // metaObjectComparisons.
    DefaultRefReference metaObjectComparison_owner = new DefaultRefReference(metaObjectComparison, "owner", true, RefAggregationKind.NONE, modelComparison, true);
    DefaultRefReference metaObjectComparison_objectComparisons = new DefaultRefReference(metaObjectComparison, "objectComparisons", false, RefAggregationKind.COMPOSITE, objectComparison, true);
    metaObjectComparison.setFeatures(Arrays.asList(new RefFeature[] {
          new DefaultRefAttribute(metaObjectComparison, "name", true, metaModel.stringPrimitive, true),
          metaObjectComparison_owner,
          metaObjectComparison_objectComparisons
    }));
    DefaultRefReference modelComparison_metaObjectComparisons = new DefaultRefReference(modelComparison, "metaObjectComparisons", false, RefAggregationKind.COMPOSITE, metaObjectComparison, true);
    // Old and new models are typed as the root meta object, not as a document-defined type.
    DefaultRefReference modelComparison_oldModel = new DefaultRefReference(modelComparison, "oldModel", true, RefAggregationKind.NONE, metaModel.getMIAMetaObject(), true);
    DefaultRefReference modelComparison_newModel = new DefaultRefReference(modelComparison, "newModel", true, RefAggregationKind.NONE, metaModel.getMIAMetaObject(), true);
    modelComparison.setFeatures(Arrays.asList(new RefFeature[] {
          modelComparison_metaObjectComparisons,
          modelComparison_oldModel,
          modelComparison_newModel
    }));
    DefaultRefReference objectComparison_addedRelations = new DefaultRefReference(objectComparison, "addedRelations", false, RefAggregationKind.COMPOSITE, addedRelations, true);
    DefaultRefReference objectComparison_deletedRelations = new DefaultRefReference(objectComparison, "deletedRelations", false, RefAggregationKind.COMPOSITE, deletedRelations, true);
    DefaultRefReference objectComparison_updateAttributes = new DefaultRefReference(objectComparison, "updatedAttributes", false, RefAggregationKind.COMPOSITE, updatedAttributes, true);
    // The owner of an object comparison is the meta object comparison that holds it through
    // objectComparisons.
    DefaultRefReference objectComparison_owner = new DefaultRefReference(objectComparison, "owner", true, RefAggregationKind.NONE, metaObjectComparison, true);
    objectComparison.setFeatures(Arrays.asList(new RefFeature[] {
          objectComparison_addedRelations,
          objectComparison_deletedRelations,
          new DefaultRefReference(objectComparison, "oldObject", true, RefAggregationKind.NONE, metaModel.getMIAMetaObject(), true),
          new DefaultRefReference(objectComparison, "newObject", true, RefAggregationKind.NONE, metaModel.getMIAMetaObject(), true),
          objectComparison_updateAttributes,
          objectComparison_owner
    }));
    DefaultRefReference updatedAttributes_owner = new DefaultRefReference(updatedAttributes, "owner", true, RefAggregationKind.NONE, objectComparison, true);
    updatedAttributes.setFeatures(Arrays.asList(new RefFeature[] {
          new DefaultRefAttribute(updatedAttributes, "name", true, metaModel.stringPrimitive, true),
          updatedAttributes_owner
    }));
    // The object image carries only a name and takes part in no inverse pairing.
    objectImage.setFeatures(Arrays.asList(new RefFeature[] {
          new DefaultRefAttribute(objectImage, "name", true, metaModel.stringPrimitive, true)
    }));
    // link the owner references with their composite counterparts
    addedRelations_owner.setInverse(objectComparison_addedRelations);
    // Each pair is set in both directions, as buildFeatures does for document references.
    objectComparison_addedRelations.setInverse(addedRelations_owner);
    deletedRelations_owner.setInverse(objectComparison_deletedRelations);
    objectComparison_deletedRelations.setInverse(deletedRelations_owner);
    metaObjectComparison_owner.setInverse(modelComparison_metaObjectComparisons);
    modelComparison_metaObjectComparisons.setInverse(metaObjectComparison_owner);
    // Links an object comparison's owner to the meta object comparison's composite
    // objectComparisons reference.
    objectComparison_owner.setInverse(metaObjectComparison_objectComparisons);
    metaObjectComparison_objectComparisons.setInverse(objectComparison_owner);
    // Pairs the updated attribute's owner with objectComparison's updatedAttributes reference.
    updatedAttributes_owner.setInverse(objectComparison_updateAttributes);
    objectComparison_updateAttributes.setInverse(updatedAttributes_owner);
  }
}
