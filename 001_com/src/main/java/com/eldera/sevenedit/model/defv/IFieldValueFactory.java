/*
 * Read-only lookup of field values by field position string.
 */
package com.eldera.sevenedit.model.defv;

import java.util.Set;

public interface IFieldValueFactory
{
    public String getValue(String fieldPos);
    public Set<String> getKeys();
}
