/*
 * Answers definition and table queries by delegating to two factories. When none are supplied, a
 * DefinitionFactory and a TableFactory are used. Every version-taking definition query first
 * passes through adjustVersion. There, a non-empty forced version overrides any request, and
 * otherwise a null, empty or unknown version falls back to the default version. Table queries and
 * getVersions go to their factory unchanged.
 */
package com.eldera.sevenedit.db;

import com.eldera.sevenedit.db.defs.DefinitionFactory;
import com.eldera.sevenedit.db.defs.FieldDefinition;
import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.defs.MessageDefinition;
import com.eldera.sevenedit.db.defs.SegmentDefinition;
import com.eldera.sevenedit.db.tables.ITable;
import com.eldera.sevenedit.db.tables.ITableFactory;
import com.eldera.sevenedit.db.tables.TableFactory;

import java.util.List;

public class Schema implements ISchema
{
    IDefinitionFactory definitionFactory = new DefinitionFactory();
    ITableFactory tableFactory = new TableFactory();
    /**
     * An empty string means the fallback passed to the factory is itself empty.
     */
    String defaultVersion = "";
    /**
     * An empty string turns forcing off; any other value replaces every requested version.
     */
    String forcedVersion = "";
    
    public Schema()
    {
        
    }
    
    public Schema(IDefinitionFactory definitionFactory)
    {
        this.definitionFactory = definitionFactory;
    }
    
    public Schema(IDefinitionFactory definitionFactory, ITableFactory tableFactory)
    {
        this.definitionFactory = definitionFactory;
        this.tableFactory = tableFactory;
    }
    
    /**
     * forcedVersion must not be null, because adjustVersion calls isEmpty on it.
     */
    public Schema(IDefinitionFactory definitionFactory, ITableFactory tableFactory, String defaultVersion, String forcedVersion)
    {
        this.definitionFactory = definitionFactory;
        this.tableFactory = tableFactory;
        this.defaultVersion = defaultVersion;
        this.forcedVersion = forcedVersion;
    }
    
    public List<String> getVersions()
    {
        return definitionFactory.getVersions();
    }

    public List<String> getMessages(String version)
    {
        return definitionFactory.getMessages(adjustVersion(version));
    }

    public List<String> getSegments(String version)
    {
        return definitionFactory.getSegments(adjustVersion(version));
    }

    public List<String> getFields(String version)
    {
        return definitionFactory.getFields(adjustVersion(version));
    }

    public String getMessageDescription(String version, String name)
    {
        return definitionFactory.getMessageDescription(adjustVersion(version), name);
    }

    public String getSegmentDescription(String version, String name)
    {
        
        return definitionFactory.getSegmentDescription(adjustVersion(version), name);
    }

    public String getFieldDescription(String version, String name)
    {
        
        return definitionFactory.getFieldDescription(adjustVersion(version), name);
    }

    public MessageDefinition getMessageDefinition(String version, String name)
    {
        
        return definitionFactory.getMessageDefinition(adjustVersion(version), name);
    }

    public SegmentDefinition getSegmentDefinition(String version, String name)
    {
        
        return definitionFactory.getSegmentDefinition(adjustVersion(version), name);
    }

    public FieldDefinition getFieldDefinition(String version, String name)
    {
        
        return definitionFactory.getFieldDefinition(adjustVersion(version), name);
    }

    public ITable getTable(Integer num)
    {
        return tableFactory.getTable(num);
    }

    public List<Integer> getTableNumbers()
    {
        return tableFactory.getTableNumbers();
    }
    
    public String getTableName(Integer num)
    {
        return tableFactory.getTableName(num);
    }

    public IDefinitionFactory getDefinitionFactory()
    {
        return definitionFactory;
    }

    public ITableFactory getTableFactory()
    {
        return tableFactory;
    }

    public String getDefaultVersion()
    {
        return defaultVersion;
    }

    public String getForcedVersion()
    {
        return forcedVersion;
    }
    /**
     * Take a forced version of "", a default of "2.5" and versions [2.3, 2.5]. Then "2.3" stays
     * "2.3", while "9.9", "" and null all become "2.5". With the forced version "2.4", every
     * request becomes "2.4", even though that version is not in the list. The default is not
     * checked against the list either.
     */
    private String adjustVersion(String version)
    {
        if (version == null) version = "";
        
        if (!forcedVersion.isEmpty())
        {
            return forcedVersion;
        }
        
        // Every call asks the definition factory for its versions again.
        if (version.isEmpty() || !getVersions().contains(version))
        {
            version = defaultVersion;
        }
        return version;
    }
}
