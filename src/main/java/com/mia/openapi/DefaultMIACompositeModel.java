package com.mia.openapi;

import com.mia.openapi.reflect.RefCompositeMetaModel;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class DefaultMIACompositeModel implements MIACompositeModel
{
    /**
     * Keyed by model id. Adding a second model under the same id replaces the first one in the
     * map.
     */
    private Map<String,IMIAModel> internalModels = null;
    private RefCompositeMetaModel metaModel;
    private MIACompositeModel owner = null;

    public DefaultMIACompositeModel(RefCompositeMetaModel metaModel)
    {
        this.metaModel = metaModel;
        internalModels = new HashMap<String,IMIAModel>();
    }

    public IMIAModel getInternalModel(String modelId)
    {
        if(internalModels != null)
        {
            return internalModels.get(modelId);
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns the live map, so models put through it skip addInternalModel and get no owner.
     */
    public Map<String,IMIAModel> getInternalModels()
    {
        return internalModels;
    }

    /**
     * Empties each internal model but keeps it registered here.
     */
    public void clear()
    {
        for(Map.Entry<String,IMIAModel> entry : internalModels.entrySet())
        {
            entry.getValue().clear();
        }
    }

    /**
     * A model whose isComposite() is true must be a DefaultMIACompositeModel. Any other model must
     * be a DefaultMIAModel, otherwise the owner cast throws ClassCastException.
     */
    public void addInternalModel(String modelId, IMIAModel model)
    {
        internalModels.put(modelId, model);

        //MIACompositeModel et MIAModel doivent implémenter IMiaModel
        //afin de pouvoir faire le add dans la HashMap
        //Cependant afin de conserver la compatibilité il faut fixer l'owner
        //comme dans l'ancienne version qui ne connaissait l'internal model que de type MIAModel
        //donc pour le cas ou l'intenal model est un MIACompositemodel il faut faire un cast
        if(model.isComposite())
        {
            ((DefaultMIACompositeModel)model).setOwner(this);
        }
        else
        {
            ((DefaultMIAModel)model).setOwner(this);
        }

    }

    public void removeInternalModel(String modelId)
    {
        internalModels.remove(modelId);
    }
    
    public RefCompositeMetaModel getMetaModel()
    {
        return metaModel;
    }

    /**
     * Returns the owner of this model. A model can be contained in another model. If this is
     * the case, the owner represents this outer model.
     */
    public MIACompositeModel getOwner()
    {
        return owner;
    }

    /**
     * Sets the owner of this model.
     */
    public void setOwner(MIACompositeModel owner)
    {
        this.owner = owner;
    }

    public boolean isComposite()
    {
        return true;
    }

    @Override
    public String toString()
    {
        return getMetaModel().getName()+" model";
    }
}
