/*
 * Joins definition lookups and table lookups in one schema type.
 */
package com.eldera.sevenedit.db;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.db.tables.ITableFactory;

public interface ISchema extends IDefinitionFactory, ITableFactory
{
}
