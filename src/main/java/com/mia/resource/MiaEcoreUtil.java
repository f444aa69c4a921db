package com.mia.resource;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.studio.common.MiaCommonPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EOperation;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * An extended utility class for EMF. <br>
 * Use EcoreUtil by default, except if a method here overrides one that can be
 * found in EcoreUtil.
 * 
 */
public class MiaEcoreUtil {

  /**
   * Returns the qualified name of an <code>ENamedElement</code>.
   */
  public static String getQualifiedName(ENamedElement eNamedElement) {
    // Null gives an empty string rather than an exception.
    if (eNamedElement == null) {
      return "";
    }
    String qualifiedName = eNamedElement.getName();
    // The separator depends on the element itself: '#' before an operation, '.' otherwise. For
    // example, operation "run" in class "Task" in package "app" gives "app.Task#run".
    char separator = eNamedElement instanceof EOperation ? '#' : '.';
    EObject eContainer = eNamedElement.eContainer();
    // Recursion stops at the first container that is not an ENamedElement, so the result starts at
    // that point.
    if (eContainer != null && eContainer instanceof ENamedElement) {
      qualifiedName =
          getQualifiedName((ENamedElement) eContainer) + separator
              + qualifiedName;
    }
    return qualifiedName;
  }

  /**
   * Lookup order is: name of an ENamedElement, then the "name" feature (a null value gives ""),
   * then the first public no-arg String method, then a truncated toString. Returns null only for a
   * null argument.
   */
  public static String toString(EObject pEObject) {
    if (pEObject == null)
      return null;
    String name = null;
    try {
      if (pEObject instanceof ENamedElement) {
        name = ((ENamedElement) pEObject).getName();
      } else if (pEObject.eClass() != null) {
        EStructuralFeature nameFeature =
            pEObject.eClass().getEStructuralFeature("name");
        if (nameFeature != null) {
          Object value = pEObject.eGet(nameFeature);
          if (value != null) {
            name = value.toString();
          } else {
            name = "";
          }
        } else {
          // no "name" feature: fall back to the first public
          // parameterless method returning a String
          try {
            Class cls = pEObject.getClass();
            Method[] methods = cls.getMethods();
            // getMethods returns methods in no particular order, so which method is chosen may
            // vary. If that method returns null, the toString fallback below applies.
            for (Method method : methods) {
              if (method.getReturnType().equals(String.class)
                  && method.getParameterTypes().length == 0) {
                try {
                  name = (String) method.invoke(pEObject, (Object[]) null);
                  break;
                } catch (IllegalArgumentException e) {
                  // Do nothing
                } catch (IllegalAccessException e) {
                  // Do nothing
                } catch (InvocationTargetException e) {
                  // Do nothing
                }
              }
            }
          } catch (NoClassDefFoundError e) {
            // Do nothing
          }
        }
      }
      if (name == null) {
        // Longer text is cut, e.g. a 75-char toString becomes its first 60 chars plus " ...".
        final int charLimit = 60;
        name = pEObject.toString();
        if (name.length() > charLimit) {
          name = name.substring(0, charLimit) + " ...";
        };
      }
    } catch (Exception e) {
      // Any exception yields this placeholder and a logged warning instead of propagating to the
      // caller.
      name = "<toString Error>";
      IStatus status =
          new Status(IStatus.WARNING, "com.mia.studio.common", e.getMessage(), e);
      MiaCommonPlugin.getDefault().getLog().log(status);
    }

    return name;

  }

  /**
   * Checks that pData is a boolean type.
   * 
   * @param pData
   *          data to check
   * @return true if the data is a boolean
   */
  public static boolean isBooleanType(EDataType pData) {
    // Enums are excluded even if their name matches. Names are compared case-insensitively, and
    // pData must not be null.
    if (pData instanceof EEnum) {
      return false;
    }
    String name = pData.getName();
    return name.equalsIgnoreCase("boolean")
        || name.equalsIgnoreCase("EBooleanObject")
        || name.equalsIgnoreCase("EBoolean");
  }

  /**
   * Checks that pData is an integer type.
   * 
   * @param pData
   *          data to check
   * @return true if the data is an integer
   */
  public static boolean isIntegerType(EDataType pData) {
    if (pData instanceof EEnum) {
      return false;
    }
    String name = pData.getName();
    return name.equalsIgnoreCase("integer")
        || name.equalsIgnoreCase("EIntegerObject")
        || name.equalsIgnoreCase("EInteger");
  }

  /**
   * Checks that pData is a float type.
   * 
   * @param pData
   *          data to check
   * @return true if the data is a float
   */
  public static boolean isFloatType(EDataType pData) {
    if (pData instanceof EEnum) {
      return false;
    }
    String name = pData.getName();
    return name.equalsIgnoreCase("float")
        || name.equalsIgnoreCase("EFloatObject")
        || name.equalsIgnoreCase("EFloat");
  }

  /**
   * Copier that also carries over the MIA model and XMI information of MIAObject instances. Any
   * MIAObject copied here must be a DefaultMIAObject, or the cast fails.
   */
  public static class MiaCopier extends EcoreUtil.Copier {
    private static final long serialVersionUID = 1L;

    @Override
    public EObject copy(EObject pEObject) {
      EObject eCopy =
          super.copy(pEObject);
      if (pEObject instanceof MIAObject) {
        ((MIAObject) eCopy).setMIAModel(((MIAObject) pEObject).getMIAModel());
        ((DefaultMIAObject) eCopy).setXMIInformation(((DefaultMIAObject) pEObject).getXMIInformation()
            );
      }
      return eCopy;
    }
  }

  public static <T> Collection<T> copyAll(Collection<? extends T> eObjects) {
    // copyReferences must run after copyAll so that references between copied objects point to the
    // copies.
    MiaCopier copier = new MiaCopier();
    Collection<T> result = copier.copyAll(eObjects);
    copier.copyReferences();
    return result;
  }

}
