/*
 * Provides static EMF helpers: building qualified names by walking up containers, turning any
 * EObject into a display string through layered fallbacks, classifying data types by name, and
 * deep-copying object collections. copyAll depends on the nested MiaCopier, which adds
 * MIA-specific state to each copy. toString reports its own failures to the common plugin log
 * instead of throwing.
 */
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
 * 
 * This class contains some useful EMF-related methods.
 * <p>
 * It is not a substitute of EcoreUtil; instead it contains additional features not provided by it.
 */
public class MiaEcoreUtil {

    /**
     * Recurses up the containment chain, and the separator is picked by the child element: an
     * operation "run" in class "Job" in package "core" yields "core.Job#run". A null element
     * yields the empty string.
     */
    public static String getQualifiedName(ENamedElement element) {
        if (element == null) {
            return "";
        }
        String qName = element.getName();
        char separator = element instanceof EOperation ? '#' : '.';
        EObject parent = element.eContainer();
        // Recursion stops at the first container that is not an ENamedElement, so the name is
        // relative to that point.
        if (parent != null && parent instanceof ENamedElement) {
            qName = getQualifiedName((ENamedElement) parent) + separator + qName;
        }
        return qName;
    }

    /**
     * Returns a String that represents the value of EObject.
     * <p>
     * If a name or label can be retrieved, the return value is the name or label.
     * <p>
     * If a name or label cannot be retrieved, the return value is the raw result of Object.toString().
     * 
     * @param object
     *            an EObject
     * @return a String that represents the value of object
     */
    public static String toString(EObject object) {

        // Unlike getQualifiedName, a null object yields null rather than an empty string.
        if (object == null)
            return null;

        String result = null;

        try {

            if (object instanceof ENamedElement) {

                result = ((ENamedElement) object).getName();

            } else if (object.eClass() != null) {

                // When the class has a "name" feature, its value is used, and an unset value gives
                // an empty string instead of reaching the fallback below.
                EStructuralFeature sf = object.eClass().getEStructuralFeature("name");
                if (sf != null) {
                    Object value = object.eGet(sf);
                    if (value != null) {
                        result = value.toString();
                    } else {
                        result = "";
                    }
                } else {
                    // Reflection fallback: takes the first public no-argument String method whose
                    // call succeeds. getMethods has no fixed order, so which method wins is not
                    // predictable, and toString itself qualifies.
                    try {
                        Method[] methods = object.getClass().getMethods();
                        for (Method method : methods) {
                            if (method.getReturnType().equals(String.class) && method.getParameterTypes().length == 0) {
                                try {
                                    result = (String) method.invoke(object);
                                    break;
                                } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                                }
                            }
                        }
                    } catch (NoClassDefFoundError ignore) {
                        // ignored; falls back to Object.toString() below
                    }
                }

            }

            // Reached when nothing matched or the chosen method returned null; a 75-character
            // string is cut to its first 60 characters followed by " ...".
            if (result == null) {
                int maxLength = 60;
                result = object.toString();
                if (result.length() > maxLength) {
                    result = result.substring(0, maxLength) + " ...";
                }
            }

        } catch (Exception e) {
            // Any exception becomes this placeholder plus a warning in the plugin log, so callers
            // never get an exception from this method.
            result = "<toString Error>";
            IStatus status = new Status(IStatus.WARNING, "com.mia.studio.common", e.getMessage(), e);
            MiaCommonPlugin.getDefault().getLog().log(status);
        }
        return result;
    }

    /**
     * Matches case-insensitively on the type name only, excluding enumerations, so an enum named
     * "Boolean" gives false while a data type named "boolean" gives true.
     */
    public static boolean isBooleanType(EDataType type) {
        if (((type instanceof EEnum) == false) && (type.getName().equalsIgnoreCase("boolean")
                || type.getName().equalsIgnoreCase("EBooleanObject") || type.getName().equalsIgnoreCase("EBoolean"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same name-based rule as isBooleanType, for "integer", "EIntegerObject" and "EInteger".
     */
    public static boolean isIntegerType(EDataType type) {
        if (((type instanceof EEnum) == false) && (type.getName().equalsIgnoreCase("integer")
                || type.getName().equalsIgnoreCase("EIntegerObject") || type.getName().equalsIgnoreCase("EInteger"))) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFloatType(EDataType type) {
        if (((type instanceof EEnum) == false) && (type.getName().equalsIgnoreCase("float")
                || type.getName().equalsIgnoreCase("EFloatObject") || type.getName().equalsIgnoreCase("EFloat"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * copyReferences must run after copyAll so that references between copied objects are
     * redirected to the copies rather than the originals.
     */
    @SuppressWarnings("unchecked")
    public static <T> Collection<T> copyAll(Collection<? extends T> eObjects) {
        MiaCopier copier = new MiaCopier();
        Collection<T> result = (Collection<T>) copier.copyAll(eObjects);
        copier.copyReferences();
        return result;
    }

    /**
     * Copier that also carries over the MIA model and the XMI information of MIAObject instances.
     */
    public static class MiaCopier extends EcoreUtil.Copier {

        private static final long serialVersionUID = 1L;

        @Override
        public EObject copy(EObject eObject) {
            // The MIA model and XMI information are set only after the structural copy exists; the
            // second cast requires every MIAObject passed here to also be a DefaultMIAObject.
            EObject copy = super.copy(eObject);
            if (eObject instanceof MIAObject) {
                ((MIAObject) copy).setMIAModel(((MIAObject) eObject).getMIAModel());
                ((DefaultMIAObject) copy).setXMIInformation(((DefaultMIAObject) eObject).getXMIInformation());
            }
            return copy;
        }

    }

}
