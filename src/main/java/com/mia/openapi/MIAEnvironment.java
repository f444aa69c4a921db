package com.mia.openapi;

import com.mia.internal.openapi.reflect.DefaultRefMetaModelLoader;
import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.io.InputStream;

/**
 * A single MIA Environement manage a metamodel and obtain instances of
 * {@link MIAModel} associated with it.
 * 
 * 
 * @see IMIAEnvironment
 */
@Deprecated
public abstract class MIAEnvironment implements IMIAEnvironment {

    private static final String METAMODEL_CONTENT_FILENAME = "metaModelContent.xml";

    private RefMetaModel metaModel;

    /**
     * Constructor for {@link MIAEnvironment}
     */
    protected MIAEnvironment() {
        super();
    }

    /**
     * Returns a new model built on this environment's meta-model
     */
    public MIAModel newModel() {
        DefaultMIAModel model = new DefaultMIAModel(getMetaModel());
        // The factory is built from the model itself, so the model must exist first; each call
        // returns a new model and factory sharing the one cached meta-model.
        model.setObjectFactory(newObjectFactory(model));
        return model;
    }

    /**
     * Method called in {@link #newModel()} to assign an object builder that
     * must implements {@link MIAObjectFactory}
     * 
     * @see MIAObjectFactory
     */
    protected abstract MIAObjectFactory newObjectFactory(MIAModel model);

    /**
     * Returns the {@link RefMetaModel} object, loading it lazily.
     * <p>
     * Invokes the {@link MIAEnvironment#createMetaModel()} method when not set
     * </p>
     */
    public RefMetaModel getMetaModel() {
        // Loaded on first use; after setMetaModel(null) the next call loads it again through
        // createMetaModel().
        if (metaModel == null) {
            metaModel = createMetaModel();
        }
        return metaModel;
    }

    /**
     * Sets the RefMetaModel associated with this environment
     * 
     * @see #getMetaModel()
     */
    public void setMetaModel(RefMetaModel refMetaModel) {
        this.metaModel = refMetaModel;
    }

    /**
     * Creates a {@link InputStream} for the meta-model. Override this method to
     * load the meta-model from somewhere else than the default relative
     * location in the class path.
     * <p>
     * The {@link RefMetaModel} is loaded from the <i>metaModelContent.xml</i>
     * resource relative to the class of the current object.
     * </p>
     * 
     * @see DefaultRefMetaModelLoader#load(InputStream)
     * @see #createMetaModel()
     */
    InputStream createMetaModelInputStream() {
        // The name resolves against the package of the runtime subclass, not MIAEnvironment, so
        // each subclass needs its own file beside it; a missing resource gives null.
        return getClass().getResourceAsStream(METAMODEL_CONTENT_FILENAME);
    }

    /**
     * Creates the {@link RefMetaModel} from the stream returned by
     * {@link #createMetaModelInputStream()}.
     * <p>
     * This method is used only when
     * {@link MIAEnvironment#getMetaModel()} is called and the meta-model is
     * not set. A loading failure is rethrown as a {@link RuntimeException}.
     * </p>
     * 
     * @see DefaultRefMetaModelLoader#load(InputStream)
     * @see #createMetaModelInputStream()
     * @see MIAEnvironment#setMetaModel(RefMetaModel)
     * @see MIAEnvironment#getMetaModel()
     */
    RefMetaModel createMetaModel() {
        try {
            InputStream is = createMetaModelInputStream();
            return DefaultRefMetaModelLoader.load(is);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load metamodel : " + e.toString());
        }
    }
}
