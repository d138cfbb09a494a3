/*
 * Top of a parsed tree: holds the data, a parse method, the message, and a definition factory.
 */
package com.eldera.sevenedit.model.structure.dparser.message;

import com.eldera.sevenedit.db.defs.IDefinitionFactory;
import com.eldera.sevenedit.model.data.IData;

public interface IMSxStructure extends IMSxElement {

	public IData getData();
	public void parse();
	public IMSxMessage getMessage();
	public IDefinitionFactory getDefinitionFactory();
	
}
