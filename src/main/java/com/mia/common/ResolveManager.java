package com.mia.common;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

/**
 * This Manager is able to manage resolution of tree of resolvable elements. When an element is first added (or re added
 * after a STOP or CUT revision typically), it builds tree of dependencies with its elements. Every update must be made
 * with this resolveManager
 * 
 * The resolve instructions are given by listeners, and the target API is accessed by the referenced elements (they are
 * the responsible of registering themselves when they are referenced by the source elements).
 * 
 * 
 * // TODO multi thread aspect. // TODO How is handled elements that already have been modified but cutted afterwards?
 */
public interface ResolveManager {

  public void clear();

  public boolean isEmpty();

  /**
   * A supplier must be added here before addReference is called with a reference to it.
   */
  public void add(Resolvable resolvable);

  /**
   * Adds a reference to resolve dictionnaries. This suppose that supplier is already referenced. When a Resolvable is
   * impacted, all dependend Resolvables are resolved. TODO: The current model should forbid (using UnresolveException)
   * any cycle within its element dependencies. However this resolveManager do not need to take care about this and should be
   * portable according to the model used. It should be rather based on scoring approach.
   */
  public void addReference(ResolvableReference reference);

  /**
   * @return an iterator over all references linking to supplier
   * 
   */
  public Iterator<ResolvableReference> getReferencesFrom(Resolvable source);

  /**
   * @return an iterator over all references linking from client
   * 
   */
  public Iterator<ResolvableReference> getReferencesTo(Resolvable client);

  /**
   * Listens to events from one resolvable only.
   */
  public void addPropertyChangeListener(Resolvable resolvable, PropertyChangeListener listener);

  public void removePropertyChangeListener(Resolvable resolvable, PropertyChangeListener listener);

  /**
   * Listens to events with this property name, whatever resolvable fires them.
   */
  public void addPropertyChangeListener(String eventName, PropertyChangeListener listener);

  public void removePropertyChangeListener(String eventName, PropertyChangeListener listener);

  /**
   * To be called by Resolvable classes only
   * 
   * @param evt the event
   * @param lightweight
   */
  public void propertyChanged(PropertyChangeEvent evt, boolean lightweight);

  /**
   * To be called by Resolvable classes
   * 
   * @param resolvable
   */
  public void remove(Resolvable resolvable);

  // TODO Does it really need to be called explicitly ?
  public void removeReferences(Resolvable resolvable);

  /**
   * Flag kept by the manager; callers read it through this method and change it through
   * setCanCheckAccess.
   */
  public boolean canCheckAccess();

  public void setCanCheckAccess(boolean canCheckAccess);
}
