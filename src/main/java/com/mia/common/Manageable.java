package com.mia.common;

import java.beans.PropertyChangeListener;

public interface Manageable {

  /**
   * A single backslash, escaped in the literal, placed between name parts of a qualified name.
   */
  static final String QUALIFIED_NAME_SEPARATOR = "\\";

  /**
   * Name of the name property.
   */
  static final String PROPERTY_NAME = "name";

  /**
   * Name of the resources property.
   */
  static final String PROPERTY_RESOURCES = "resources";

  /**
   * Name of the modified property.
   */
  static final String PROPERTY_MODIFIED = "modified";

  /**
   * Name of the removed property.
   */
  static final String PROPERTY_REMOVED = "removed";

  /**
   * Name of the added property.
   */
  static final String PROPERTY_ADDED = "added";

  /**
   * Property name for events reporting a change in the number of contained elements.
   */
  static final String PROPERTY_CONTAINED_ELEMENTS_COUNT = "containedElementsCount";

  /**
   * 
   * @return a kind representing this object
   * 
   * @see #getKinds()
   */
  public String getKind();

  /**
   * 
   * @return a string representing all kinds corresponding to this object
   * 
   * @see #getKind()
   */
  public String getKinds();

  // TODO : Should be here?
  public String getName();

  // TODO : Should be here?
  public String getQualifiedName();

  public boolean isRemoved();

  /**
   * Unlike cut(), which only drops dependencies so no references stay cached, this removes the
   * object itself.
   */
  public void remove();

  public void addPropertyChangeListener(PropertyChangeListener listener);

  public void removePropertyChangeListener(PropertyChangeListener listener);

  /**
   * Signals to get ready for removal : dependencies must be removed to avoid references in cache.
   */
  public void cut();

  /**
   * Reported under PROPERTY_MODIFIED, like the other PROPERTY_ names listeners receive.
   */
  public boolean isModified();

}
