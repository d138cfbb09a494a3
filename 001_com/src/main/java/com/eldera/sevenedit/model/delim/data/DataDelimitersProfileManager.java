/*
 * Keeps the list of delimiter profiles and stores it in an IConfig under paired keys preset.name.N
 * and preset.data.N, with N counting from 0. load rebuilds the list from those keys, save rewrites
 * the keys from the list, and the find, add and remove methods work on the list in between. The
 * list stays null until load or addProfile runs.
 */
package com.eldera.sevenedit.model.delim.data;

import com.eldera.sevenedit.model.structure.parser.Delimiters;
import com.eldera.sevenedit.model.util.StringHelper;
import com.renlano.util.config.IConfig;

import java.util.ArrayList;
import java.util.List;

public class DataDelimitersProfileManager
{
    List<DataDelimitersProfile> profiles;
    IConfig config;

    public DataDelimitersProfileManager(IConfig config)
    {
        this.config=config;
    }

    /**
     * Reading stops at the first index with no name key, so a gap ends the list. A missing data
     * key falls back to |;^;~;\;&. Any exception is printed, and the list keeps the profiles
     * loaded so far.
     */
    public void load()
    {
        try
        {
            this.profiles=new ArrayList<DataDelimitersProfile>(2);

            int cnt=0;
            boolean end=false;

            while (!end)
            {
                String nameKey="preset.name."+cnt;
                String dataKey="preset.data."+cnt;

                if (!config.contains(nameKey))
                {
                    return;
                }

                String name=config.getString(nameKey,"Untitled");
                String data=config.getString(dataKey,"|;^;~;\\;&");

                DataDelimitersProfile preset=new DataDelimitersProfile(name,parseDelimiters(data));

                this.profiles.add(preset);
                cnt++;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void save()
    {
        try
        {
            // Clears the whole config first, so every key in it is replaced, not only the presets.
            // With a null list it returns after clearing and does not flush.
            config.clear();

            if (this.profiles==null)
            {
                return;
            }

            int n=this.profiles.size();

            // Indices are written contiguously from 0 in list order, so a later load sees the same
            // profiles in the same order.
            for (int i=0;i<n;i++)
            {
                String nameKey="preset.name."+i;
                String dataKey="preset.data."+i;

                String name=profiles.get(i).getName();
                Delimiters delimiters=profiles.get(i).getDelimiters();

                config.setString(nameKey,name);
                config.setString(dataKey,delimitersToString(delimiters));
            }

            config.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Joins the characters with ';' in the same order that parseDelimiters reads them back, for
     * example |;^;~;\;&.
     */
    private String delimitersToString(Delimiters delimiters)
    {
        StringBuffer sb=new StringBuffer();
        sb.append(delimiters.getFieldDelimiter());
        sb.append(';');
        sb.append(delimiters.getComponentDelimiter());
        sb.append(';');
        sb.append(delimiters.getRepeatDelimiter());
        sb.append(';');
        sb.append(delimiters.getEscapeDelimiter());
        sb.append(';');
        sb.append(delimiters.getSubcomponentDelimiter());
        return sb.toString();
    }

    /**
     * Takes the first character of each of the five tokens. Any other token count returns a fresh
     * Delimiters, and an empty token makes charAt throw, so the catch returns one too.
     */
    private Delimiters parseDelimiters(String data)
    {
        try
        {
            Delimiters delimiters=new Delimiters();

            String[] tokens=StringHelper.explode(data,';');

            if (tokens.length!=5)
            {
                return delimiters;
            }

            delimiters.setFieldDelimiter(tokens[0].charAt(0));
            delimiters.setComponentDelimiter(tokens[1].charAt(0));
            delimiters.setRepeatDelimiter(tokens[2].charAt(0));
            delimiters.setEscapeDelimiter(tokens[3].charAt(0));
            delimiters.setSubcomponentDelimiter(tokens[4].charAt(0));

            return delimiters;
        }
        catch (Exception e)
        {
            return new Delimiters();
        }
    }
    
    /**
     * Exact, case-sensitive match, and the first profile in list order wins.
     */
    public DataDelimitersProfile findProfileByName(String presetName)
    {
        if (presetName==null)
        {
            return null;
        }

        int n=this.profiles.size();

        for (int i=0;i<n;i++)
        {
            DataDelimitersProfile record=this.profiles.get(i);

            if (presetName.equals(record.getName()))
            {
                return record;
            }
        }

        return null;
    }

    /**
     * All five characters must be equal, and the first match in list order is returned.
     */
    public DataDelimitersProfile findProfileByDelimiters(Delimiters delimiters)
    {
        if (delimiters==null)
        {
            return null;
        }

        int n=this.profiles.size();

        for (int i=0;i<n;i++)
        {
            DataDelimitersProfile record=this.profiles.get(i);
            Delimiters d=record.getDelimiters();

            if (d.getFieldDelimiter()==delimiters.getFieldDelimiter() &&
                d.getComponentDelimiter()==delimiters.getComponentDelimiter() &&
                d.getSubcomponentDelimiter()==delimiters.getSubcomponentDelimiter() &&
                d.getEscapeDelimiter()==delimiters.getEscapeDelimiter() &&
                d.getRepeatDelimiter()==delimiters.getRepeatDelimiter())
            {
                return record;
            }
        }

        return null;
    }

    /**
     * Creates the list if needed and allows repeated names or delimiter sets.
     */
    public void addProfile(DataDelimitersProfile profile)
    {
        if (this.profiles==null)
        {
            this.profiles=new ArrayList<DataDelimitersProfile>(2);
        }
        this.profiles.add(profile);
    }
    
    /**
     * This class defines no equals, so List.remove drops the first occurrence of this same
     * instance only.
     */
    public void removeProfile(DataDelimitersProfile profile)
    {
        if (this.profiles==null)
        {
            return;
        }
        this.profiles.remove(profile);
    }

    /**
     * Returns the live list, which is null before load or addProfile, and save writes its
     * contents.
     */
    public List<DataDelimitersProfile> getProfiles()
    {
        return this.profiles;
    }
}
