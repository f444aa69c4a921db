package com.mia.modelProfiling;

import org.eclipse.emf.ecore.EObject;

/**
 * Résolveur de profils.
 */
public interface ProfileResolver {

  /**
   * Retourne le nom du meta-objet qui sert de clé de résolution du profil
   * pour une propriété sur un élément du modèle. Si le profil est ambigu,
   * la méthode retourne <code>null</code>.
   */
  String getProfileMetaObjectName(EObject element);

}
