package com.mia.openapi;

import com.mia.internal.openapi.reflect.DefaultRefMetaModelLoader;
import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class is to be overriden by any user-built class implementing the
 * specific MIA environments.
 * 
 */
@Deprecated
public abstract class MIAEnvironment implements IMIAEnvironment {

    /**
     * This field stores the reference to the metamodel.
     */
    private RefMetaModel metaModel;

    /**
     * This constant stores the metamodel resource name.
     */
    private static final String metaModelResourceName = "metaModelContent.xml";

    protected MIAEnvironment() {
        super();
    }

    /**
     * This method instantiates and returns a new model for this environment.
     * 
     * @return a new model for this environment.
     */
    public MIAModel newModel() {
        // Create new DefaultModel
        DefaultMIAModel model = new DefaultMIAModel(getMetaModel());
        // Set ObjectFactory
        model.setObjectFactory(newObjectFactory(model));
        // The factory is built with this model and set before the model is returned, so callers
        // never get a model without a factory.
        return model;
    }
    
    /**
     * This method instantiates and returns a new object factory.
     * 
     * @return a new object factory for this environment.
     */
    protected abstract MIAObjectFactory newObjectFactory(MIAModel model);
    
    
    /**
     * Returns the metammodel associated with this environment.
     * 
     * @return the metammodel associated with this environment.
     */
    public RefMetaModel getMetaModel() {
        // Loaded on first call and then cached. A metamodel set beforehand means the resource is
        // never read, and setting null forces a reload on the next call.
        if (metaModel == null) {
            metaModel = createMetaModel();
        } 
        return metaModel;
    }

    /**
     * This method sets the metammodel associated with this environment.
     * 
     * @param metaModel
     *            the metammodel associated with this environment.
     */
    public void setMetaModel(RefMetaModel metaModel) {
        this.metaModel = metaModel;
    }

    /**
     * This method is used to open the stream pointing the metamodel definition.
     * 
     * @return the stream which will point on a metamodel definition stream.
     */
    InputStream openMetaModelStream() {
        // Resolved relative to the package of the runtime subclass, not MIAEnvironment. Returns
        // null when the resource is absent.
        return this.getClass().getResourceAsStream(metaModelResourceName);
    }

    /**
     * This method is used to create the metamodel descriptor.
     * 
     * @return the metamodel descriptor loaded from the metamodel resource.
     */
    RefMetaModel createMetaModel() {
        try {
            // The IOException is turned into an unchecked exception that carries only its text.
            return DefaultRefMetaModelLoader.load(openMetaModelStream());
        } catch (IOException e) {
            throw new RuntimeException("Unable to load metamodel : " + e.toString());
        }
    }
}
