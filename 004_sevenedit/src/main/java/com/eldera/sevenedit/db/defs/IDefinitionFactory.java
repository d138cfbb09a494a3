/*
 * Contract for versioned definition lookups. It lists the versions and the message, segment and
 * field names for a version. It fetches a description or a full definition by version and name.
 */
package com.eldera.sevenedit.db.defs;

import java.util.List;

public interface IDefinitionFactory
{
    List<String> getVersions();
    List<String> getMessages(String version);
    List<String> getSegments(String version);
    List<String> getFields(String version);
    
    String getMessageDescription(String version, String name);
    String getSegmentDescription(String version, String name);
    String getFieldDescription(String version, String name);
    
    MessageDefinition getMessageDefinition(String version, String name);
    SegmentDefinition getSegmentDefinition(String version, String name);
    FieldDefinition getFieldDefinition(String version, String name);
}
