/*
 * Declares an empty public class with no fields or methods.
 */
package com.eldera.sevenedit.conn.api.frm;

public class Util {
}
