package com.mia.openapi;

import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.io.InputStream;

@Deprecated
public abstract class DefaultDelegateMIAEnvironment extends MIAEnvironment
{
    private MIAEnvironment delegate;
    
    /**
     * Creates a new MIAEnvironment.
     */
    protected DefaultDelegateMIAEnvironment(MIAEnvironment delegate)
    {
        this.delegate = delegate;
    }
    
    /**
     * Builds the metamodel from the stream supplied by the delegate.
     */
    protected abstract RefMetaModel createMetaModel(InputStream inputStream) throws IOException;

    @Override
    protected RefMetaModel createMetaModel()
    {
        try
        {
            // The stream comes from the delegate but is parsed by the subclass. It is not closed
            // here, so createMetaModel(InputStream) takes charge of it.
            InputStream is = delegate.createMetaModelInputStream();
            return createMetaModel(is);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Unable to load metamodel : "+e);
        }
    }

    @Override
    protected MIAObjectFactory newObjectFactory(MIAModel model)
    {
        return delegate.newObjectFactory(model);
    }

    @Override
    public String toString()
    {
        return delegate.toString();
    }

    @Override
    public MIAModel newModel()
    {
        // The cast requires the delegate to return a DefaultMIAModel; any other MIAModel fails
        // with ClassCastException.
        MIAModel model= delegate.newModel();
        // Utilise la même structure que le delegate, par contre
        // le méta-modèle est celui de cet environnement
        ((DefaultMIAModel)model).setMetaModel(getMetaModel());
        return model;
    }
}
