/*
 * Parses user text of 1-based message numbers, such as "91" or "91-100", into a zero-based
 * inclusive index range; bad numbers, zero and reversed ranges raise NumberFormatException.
 */
package com.eldera.sevenedit.conn.sender.model;

import com.eldera.sevenedit.util.StringHelper;

public class MessageRange {
	int idx0;
	int idx1;

	public MessageRange(int idx0, int idx1) {
		this.idx0 = idx0;
		this.idx1 = idx1;
	}

	public int getIdx0() {
		return idx0;
	}

	public int getIdx1() {
		return idx1;
	}

	/** Parses one message, or range of messages
	 * Example:91 or 91-100
	 */
	public static MessageRange parseMessageRange(String range){
		String value = range; 
		// A null range fails here with NullPointerException, and only the outer whitespace is
		// trimmed.
		value = value.trim();

		// Example: "91-100" splits into "91" and "100", which become indexes 90 and 99.
		if(value.contains("-")){
			//multiple messages
			String[] sub = StringHelper.explode(value, "-");
			if(sub.length != 2){
				throw new NumberFormatException("Invalid range: '" + value + "'");
			}
			// parse 1st number
			int n1;
			try{
				n1 = Integer.parseInt(sub[0]);
				n1--; // to idx
			}catch(Exception e){
				throw new NumberFormatException("Invalid number: '" + sub[0] + "'");
			}
			// parse 2nd number
			int n2;
			try{
				n2 = Integer.parseInt(sub[1]);
				n2--; // to idx
			}catch(Exception e){
				throw new NumberFormatException("Invalid number: '" + sub[1] + "'");
			}
			// check for negative numbers
			if((n1 < 0) || (n2 < 0)){
				throw new NumberFormatException("Invalid number: '" + value + "'");
			}
			// Equal ends are allowed: "5-5" gives the single index 4.
			if(n1 > n2){
				throw new NumberFormatException("Invalid range: '" + value + "'");
			}

			return new MessageRange(n1, n2);
		}else{
			// single message
			try{
				int v = Integer.parseInt(value);
				v--;
				// "0" becomes -1 and is rejected; the catch below rethrows it with the same text.
				if(v < 0){
					throw new NumberFormatException("Invalid number: '" + value + "'");
				}else{
					return new MessageRange(v, v);
				}
			}catch(Exception e){
				throw new NumberFormatException("Invalid number: '" + value + "'");
			}				
		}		
	}
}
