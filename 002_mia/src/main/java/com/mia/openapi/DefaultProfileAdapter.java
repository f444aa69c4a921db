package com.mia.openapi;

import com.mia.openapi.io.model.AdvancedProfileResolver;
import com.mia.openapi.io.model.ProfileResolver;

import java.util.List;
import java.util.Map;

/**
 * This class is a wrapper for the ProfileResolver interface to be able to call
 * the right resolver and metaobject for an object according to its qualified
 * name.
 * <p>
 */
@Deprecated
public class DefaultProfileAdapter {

    /**
     * Field to store the profile resolver.
     *
     */
    private ProfileResolver resolver;

    /**
     * Field to store the metaobject names list.
     */
    private Map<String, List<String>> metaObjectNames;

    /**
     * This method instantiates a new DefaultProfileAdapter.
     *
     * @param p the unparameterized profile resolver
     */
    public DefaultProfileAdapter(ProfileResolver p) {
        this.resolver = p;
    }

    /**
     * This method sets the managed metaobject names.
     *
     * @param m the metaobject names, keyed by qualified name
     */
    public void setMetaObjectNames(Map<String, List<String>> m) {
        this.metaObjectNames = m;
    }

    /**
     * This method returns the stereotype name corresponding to the given
     * qualified type name for the specified object.
     *
     * @param o the object
     * @param qualifiedname the qualified type name
     * @return the name of the stereotype to apply
     */
    public String getStereotype(MIAObject o, String qualifiedname) {
        // Only names that are keys of the metaobject map are resolved; any other name gives null,
        // as does every name before setMetaObjectNames. An AdvancedProfileResolver also receives
        // the candidate list mapped to that name.
        String stereotype = null;
        // check if the given qualified name is available in the list
        if (contains(qualifiedname)) {
            // check if resolver provides optimized features
            if (resolver instanceof AdvancedProfileResolver) {
                stereotype = ((AdvancedProfileResolver) resolver).getProfileMetaObjectName(o, metaObjectNames.get(qualifiedname));
            } else {
                stereotype = resolver.getProfileMetaObjectName(o);
            }
        }
        return stereotype;
    }

    /**
     * This method tests the presence of a qualified name in the list of managed
     * qualified names.
     *
     * @param qualifiedname the name qualified.
     * @return true or false
     */
    public boolean contains(String qualifiedname) {
        boolean check = false;
        // Only the keys are checked, so a key mapped to a null or empty list still counts as
        // managed.
        if ((metaObjectNames != null) && (metaObjectNames.keySet().contains(qualifiedname))) {
            check = true;
        }
        return check;
    }
}
