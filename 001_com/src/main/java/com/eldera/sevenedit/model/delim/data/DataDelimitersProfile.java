/*
 * Pairs a display name with one Delimiters set. The no-argument constructor names it "Default" and
 * uses a fresh Delimiters.
 */
package com.eldera.sevenedit.model.delim.data;

import com.eldera.sevenedit.model.structure.parser.Delimiters;

public class DataDelimitersProfile
{
    String name;
    Delimiters delimiters=new Delimiters();

    public DataDelimitersProfile()
    {
        this("Default",new Delimiters());
    }

    public DataDelimitersProfile(String name,Delimiters delimiters)
    {
        this.name=name;
        this.delimiters=delimiters;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name=name;
    }

    public Delimiters getDelimiters()
    {
        return delimiters;
    }

    public void setDelimiters(Delimiters delimiters)
    {
        this.delimiters=delimiters;
    }

    public DataDelimitersProfile duplicate()
    {
        return new DataDelimitersProfile(this.name,this.delimiters.duplicate());
    }

    /**
     * Lists the five characters with no separator, in the order field, component, repeat, escape,
     * subcomponent. For example, a profile named "Default" with |, ^, ~, \ and & gives "Default
     * (|^~\&)".
     */
    public String toString()
    {
        return name+" ("+delimiters.getFieldDelimiter()+delimiters.getComponentDelimiter()+delimiters.getRepeatDelimiter()+delimiters.getEscapeDelimiter()+delimiters.getSubcomponentDelimiter()+")";
    }
}
