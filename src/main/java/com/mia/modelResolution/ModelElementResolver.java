package com.mia.modelResolution;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Finds model elements from a query of any type. getModelElement returns null when nothing
 * matches, and focusOnElement reports through its boolean whether focusing succeeded.
 */
public interface ModelElementResolver {

   /**
    * Permet de retrouver un EObject en fonction d'un query passé en paramètre
    * Si l'élément n'est pas trouvé, la méthode renvoi null.
    * Le paramètre de recherche peut être de n'importe quel type (par exemple, une String comportant le chemin de l'élément)
    */
   public EObject getModelElement(Object query, Resource searchedIn);
   
   /**
    * Permet à l'aide de la query d'un élément UML (cf paramètre getModelElement) de déterminer si l'élément existe.
    */
   public boolean isExistingElement(Object query);
   
   /**
    * Permet à l'aide d'une query de focaliser sur l'élément ciblé par celle-ci
    * @return<code>true</code> si l'action s'est correctement déroulée, <code>false</code> sinon
    */
   public boolean focusOnElement(Object query);
   
}
