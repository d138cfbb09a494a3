/*
 * Exposes a record's text and a type code, SENT or RECEIVED.
 */
package com.eldera.sevenedit.conn.common.data;

public interface  IDataRecord {
		public static final int SENT = 1;
		public static final int RECEIVED = 2;
		public int getType();
		public String getData();
}
