/*
 * Creates an IDataSender for a given SenderProfile.
 */
package com.eldera.sevenedit.conn.sender.model;

/**
 *  DataSender factory
 */
public interface IDataSenderFactory {
	IDataSender createDataSender(SenderProfile profile);

}
