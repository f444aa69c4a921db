package com.mia.modelProfiling;

import com.mia.resource.MiaResource;

import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Interface d'adaptation des profils UML
 */
public interface ProfileAdapter {


  /**
   * @param metaObjectNames Collection de noms de méta-objet de profil associés à une intergiciel. La map contient en clé
   * les noms d'intergiciel et en valeur la collection des noms de métas objets associés
   */
  void setMetaObjectNames(Map<String, List<String>> metaObjectNames);
  /**
   * Renvoie la valeur de la propriété correspondante au nom de méta-objet et au nom de propriété
   * indiqués sur l'objet, ou la clé de résolution du profil si le nom du méta-objet n'est pas
   * renseigné, ou null si aucune propriété n'est trouvée.
   */
  String getStereotype(EObject element, String metaObjectName);
  /**
   * Reaffecte tous les stéréotypes relatifs aux profils
   * @param resource
   */
  void reaffectMetaObjects(MiaResource resource);
  /**
   * Differe la reaffectation des métas objets
   * @param reaffect
   */
  void setDifferMetaObjectsReaffect(boolean reaffect);

}
