package com.mia.common;

import java.util.Collection;

/**
 * A container must deal with its removal. Indeed when object is removed from a container, the resolveManager should
 * be informed that an object is removed.
 */
public interface IResolvableContainer extends Resolvable {

  /**
   * Elements the resolve manager must be told about when this container is removed.
   */
  public Collection<? extends Resolvable> getContainedElements();

}
