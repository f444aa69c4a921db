package com.mia.modelComparison;

import org.eclipse.emf.ecore.EObject;

/**
 * Strategy permettant de comparer deux EObjects.
 */
public interface ModelElementComparator {

   /**
    * Permet de tester si les deux EObjects passés en paramètre sont égaux
    * @return <code>true</code> si les deux EObjects sont égaux, <code>false</code> sinon
    */
   public boolean equals(EObject eObject1, EObject eObject2);
    
   /**
    * Méthode permettant de récupérer la valeur de la propriété utilisateur ayant comme clé <i>uniqueID</i>.
    */
   public String getUserUniqueId(EObject eObject);

}
