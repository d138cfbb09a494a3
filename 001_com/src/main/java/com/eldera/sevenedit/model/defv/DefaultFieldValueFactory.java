/*
 * Stores field values keyed by field position strings in a map created on the first setValue.
 * Every method ignores null keys, and reads made before any set return null.
 */
package com.eldera.sevenedit.model.defv;

import java.util.HashMap;
import java.util.Set;

public class DefaultFieldValueFactory implements IFieldValueFactory
{
    HashMap<String,String> map;

    public void setValue(String fieldPos,String value)
    {
        if (fieldPos==null)
        {
            return;
        }
        if (this.map==null)
        {
            this.map=new HashMap<String,String>();
        }
        this.map.put(fieldPos,value);
    }

    public void removeValue(String fieldPos)
    {
        if (fieldPos==null || this.map==null)
        {
            return;
        }
        this.map.remove(fieldPos);
    }

    public String getValue(String fieldPos)
    {
        if (fieldPos==null || this.map==null)
        {
            return null;
        }
        else
        {
            return this.map.get(fieldPos);
        }
    }

    /**
     * Returns the map's live key set, or null when nothing was ever set.
     */
    public Set<String> getKeys()
    {
        return (this.map!=null) ? this.map.keySet() : null;
    }
}
