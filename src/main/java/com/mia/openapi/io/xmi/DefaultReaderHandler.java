/*
 * Handles XMI reader events by printing a one-line description of each problem through
 * outputMessage, which writes to standard output and can be overridden. A location is added only
 * for URIs other than the base URI, so messages about the main document stay short. isAborted
 * always returns false, so reading is never stopped from here. Events that report success or need
 * no message, such as resolved IDs, extension or ignored elements, unknown features and URI
 * resolution, are dropped without output.
 */
package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;

import org.xml.sax.Attributes;

/**
 * Une implémentation par défaut du récepteur d'evenement du reader XMI.
 * L'implémentation affiche les problèmes sur la sortie standard et
 * n'interrompt jamais le processus d'import.
 */
@Deprecated
public class DefaultReaderHandler implements XMIReaderHandler {
    /**
     * Base document; it is null when the no-argument constructor is used, and then every message
     * gets a location suffix.
     */
    private URI baseURI;

    public DefaultReaderHandler() {
    }

    public DefaultReaderHandler(URI baseURI) {
        this.baseURI = baseURI;
    }

    protected URI getBaseURI() {
        return baseURI;
    }

    protected void outputMessage(String message) {
        System.out.println(message);
    }

    /**
     * Returns an empty string for the base URI, otherwise " [in <system ID> ]", for example " [in
     * lib.xmi ]" for a URI created from lib.xmi.
     */
    private String getLocation(URI uri) {
        if(uri.equals(getBaseURI()))
            return "";

        return " [in "+uri+" ]";
    }

    /**
     * Strips the package from a class name: "java.lang.String" gives "String", and a class in the
     * default package keeps its whole name because lastIndexOf returns -1.
     */
    private String getShortClassName(Class clazz) {
        String name = clazz.getName();

        return name.substring(name.lastIndexOf('.')+1);
    }

    public boolean isAborted() {
        return false;
    }

    public void malformedHRef(URI uri, String href) {
        outputMessage("Malformed href '"+href+"'"+getLocation(uri));
    }

    public void resolvedID(ID id, MIAObject object) {
    }

    public void duplicateID(URI uri, ID id) {
        outputMessage("Duplicate xmi.id : "+id.getID()+getLocation(uri));
    }

    /**
     * Builds, in order: the link name, the owning metaobject's qualified name, the source text,
     * the source ID when present, then the target type (qualified when it is a metaobject, plain
     * name otherwise) and the target ID.
     */
    public void unresolvedReference(URI uri, XMIReference reference) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("Unresolved link : '"+reference.getReference().getName()+"'");
        buffer.append(" from "+reference.getReference().getOwner().getQualifiedName());
        buffer.append(" '"+reference.getSource().toString()+"'");
        if(reference.getSourceID() != null)
            buffer.append(" ("+reference.getSourceID().getID()+")");
        if(reference.getReference().getType() instanceof RefMetaObject)
            buffer.append(" to "+(((RefMetaObject)reference.getReference().getType()).getQualifiedName()));
        else
            buffer.append(" to "+reference.getReference().getType().getName());
        buffer.append(" ("+reference.getTargetID().getID()+")");
        outputMessage(buffer.toString());
    }

    /**
     * The source part is left out when source is null, and each ID only when present; the required
     * type falls back to a severe-error note when the feature has no type.
     */
    public void invalidValue(URI uri, RefFeature feature, MIAObject source, ID sourceID, Object target, ID targetID) {
        String from = "";
        if(source != null) {
            from += " from "+getShortClassName(source.getClass())+" \""+source+"\"";
            if(sourceID != null)
                from += " ("+sourceID.getID()+")";
        }

        String to = " to "+getShortClassName(target.getClass())+" \""+target+"\"";
        if(targetID != null)
            to += " ("+targetID.getID()+")";

        String required = null;
        if(feature.getType() instanceof RefMetaObject)
            required = " ("+((RefMetaObject)feature.getType()).getQualifiedName()+" instance required)";
        else if(feature.getType() != null)
            required = " ("+feature.getType().getName()+" instance required)";
        else
            required = " (severe error : unknown type required)";

        outputMessage("Unable to create a link \""+feature.getName()+"\""+from+to+required);
    }

    public void emptyReferencedID(URI uri, RefFeature feature, MIAObject source, ID sourceID) {
        String from = "";
        if(source != null) {
            from += " from "+getShortClassName(source.getClass())+" \""+source+"\"";
            if(sourceID != null)
                from += " ("+sourceID.getID()+")";
        }

        outputMessage("Unable to create a link \""+feature.getName()+"\""+from+" to an empty xmi.idref");
    }

    public void extensionElement(MIAObject owner, String elementName, Attributes attrs) {
    }

    public void ignoredElement(String elementName, Attributes attrs) {
    }

    public void abstractMetaObject(URI uri, RefMetaObject metaObject) {
        outputMessage("Unable to create an instance of the abstract metaobject \""+metaObject+"\"");
    }

    public void unresolvedMetaObject(URI uri, String className) {
        outputMessage("Unknown metaobject for name \""+className+"\"");
    }

    /**
     * Unknown features produce no message.
     */
    public void unresolvedFeature(URI uri, RefMetaObject metaObject, String attrName, MIAObject source, ID sourceID, Object value) {
    }

	public void resolvingURI(URI uri){
    	//does nothing
    }
    public void resolvedURI(URI uri){
    	//does nothing
    }

    public void unresolvedURI(URI uri) {
        outputMessage("Unable to parse file : "+uri);
    }
}
