package com.mia.modelProfiling;

import java.util.List;

import org.eclipse.emf.ecore.EObject;

/**
 * Extension du {@link ProfileResolver} permettant de renvoyer un nom qualifié
 * à partir d'une liste de noms non qualifiés, ceci afin de résoudre un profil
 * en fonction du contexte courant.
 */
public interface AdvancedProfileResolver extends ProfileResolver {

  /**
   * Retourne le nom du meta-objet qui sert de clé de résolution du profil
   * pour une propriété sur un élément du modèle. Du point de vue de l'élément,
   * le profil n'est pas ambigu.
   * @param metaObjectNames liste de noms non qualifiés du meta-objet le profil.
   * @return le nom qualifié résolvant la propriété.
   */
  public String getProfileMetaObjectName(EObject element, List<String> metaObjectNames);

}
