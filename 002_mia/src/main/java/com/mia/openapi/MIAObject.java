package com.mia.openapi;

import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * This interface defines and standardizes the services available during the
 * process of transforming models. The objects in the target model will be
 * instances of this root interface or its children.
 */
public interface MIAObject
        extends MIAEvaluableObject, EObject {
    /**
     * Returns the name of the object.
     *
     * @return the name of the object.
     */
    public String getName();

    /**
     * Returns the object's uid.
     *
     * @return the object's uid.
     */
    public String getUID();

    /**
     * This method forces the object's UID to a specified value.
     *
     * @param uid the new uid.
     */
    public void setUID(String uid);

    /**
     * Gets the hash id. Only use this in case of true emergency (e.g.
     * persistence engine).
     *
     * @return the hash id.
     */
    public String getHashID();

    /**
     * Returns the objet metaobject name.
     *
     * @return the objet metaobject name.
     * @see #getRefMetaObjectName
     */
    public String getMetaObjectName();

    /**
     * Returns the objet metaobject name.
     *
     * @return the objet metaobject name.
     */
    public String getRefMetaObjectName();

    /**
     * Returns the objet metaobject qualified name.
     *
     * @return the objet metaobject qualified name.
     */
    public String getRefMetaObjectQName();

    /**
     * Returns the objet metaobject label.
     *
     * @return the objet metaobject label.
     */
    public String getRefMetaObjectLabel();

    /**
     * This method is the most common way to get the metaobject associated with
     * an object.
     *
     * @return the metaobject associated with this object.
     */
    public RefMetaObject getRefMetaObject();

    /**
     * This method is used to get the metamodel for the current object native
     * model. It may be used to check the availability of a given metaobject.
     * <p>
     * For instance, when a given feature is being bound in the object,
     * implementation may use this method to check if the feature type is
     * available in the model before binding the object onto the model.
     *
     * @return the metamodel descriptor in RefMetaModel format
     */
    public RefMetaModel getRefMetaModel();

    /**
     * This method gets this object model.
     *
     * @return the object model, or null if not bound to any.
     */
    public DefaultMIAModel getMIAModel();

    /**
     * This method sets this object model.
     *
     * @param model the model
     */
    public void setMIAModel(DefaultMIAModel model);

    /**
     * This method returns truth if the object is of the specified class
     * according to its metaobject reference. Implementation may be optimized
     * according to the specific object characteristics (caching...).
     *
     * @param metaname the meta class qualified name
     * @return a true or false expression
     */
    public boolean isOfClass(String metaname);

    /**
     * Returns true when this object is an instance of the metaobject named metatype in its
     * metamodel. Unlike isOfClass, matching is left to that metaobject rather than done by name.
     */
    public boolean isOfType(String metatype);

    /**
     * This method indicates if the object is bound to a model or not. An object
     * not bound to a model behaves like a removed one.
     *
     * @return true or false
     */
    public boolean isRemoved();

    /**
     * This method removes the object from the model and clears local
     * references.
     */
    public void remove();

    /**
     * Attaches to this object the specified object identified by a link (i.e., a
     * role name).
     *
     * @param link the link (i.e., the role) under which the object will be
     * attached to this object
     * @param object the object to attach to this object under the link
     * @throws NoSuchFeatureException if no feature can be associated to the
     * link name
     */
    public void addLink(String link, Object object) throws NoSuchFeatureException;

    /**
     * Returns the objects currently attached to this object under a specific
     * link (i.e., a role name).
     *
     * @param link the link (i.e., a role name) to pass through to reach the
     * attached objects
     * @return a list of the attached objects
     */
    public List getLinkedObjects(String link);

    /**
     * Returns the single object attached under link. When several are attached, it returns the
     * first; when none are, it returns null.
     */
    public Object getLinkedObject(String link);

    /**
     * Returns true when at least one object is attached under link.
     */
    public boolean hasLink(String link);

    /**
     * Returns true when object is among those currently attached under link.
     */
    public boolean hasLink(String link, Object object);

    /**
     * Detaches all objects currently attached to this object under a specific
     * link (i.e., a role name).
     *
     * @param link the link (i.e., a role name) to pass through to reach the
     * links
     */
    public void removeLinks(String link);

    /**
     * Detaches from this object the specified object identified under a link
     * (i.e., a role name).
     *
     * @param link the link under which the object is attached
     * @param object the object to detach
     */
    public void removeLink(String link, Object object);

    /**
     * Returns the identifier this object carries in its XMI information.
     */
    public String getXMIId();

    /**
     * Changes the identifier this object carries in its XMI information.
     */
    public void setXMIId(String id);
}
