/*
 * Parses a 1-based message number or "a-b" range typed by a user into 0-based inclusive indices,
 * throwing NumberFormatException with a message for any bad input.
 */
package com.eldera.sevenedit.view.frames.sender.model;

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
	
	/**
	 * For example, "3-5" gives idx0 2 and idx1 4, and "7" gives 6 and 6.
	 */
	public static MessageRange parseMessageRange(String range) {
		/* Parse range */
		String[] sub;
		String value = range;
		value = value.trim();
		
		if(value.contains("-")) {
			sub = StringHelper.explode(value, "-");
		
			// A value such as "1-2-3" splits into three parts and is rejected.
			if(sub.length != 2)
				throw new NumberFormatException("Invalid range: '" + value + "'");
			
			int n1, n2;
			
			try {
				n1 = Integer.parseInt(sub[0]) - 1;
			} catch (Exception e) {
				throw new NumberFormatException("Invalid number: '" + sub[0] + "'");
			}
	
			try {
				n2 = Integer.parseInt(sub[1]) - 1;
			} catch (Exception e) {
				throw new NumberFormatException("Invalid number: '" + sub[1] + "'");
			}
	
			if(n1 < 0 || n2 < 0)
				throw new NumberFormatException("Invalid number: '" + value + "'");
			
			// Equal ends such as "4-4" are allowed; "5-3" is rejected.
			if(n1 > n2)
				throw new NumberFormatException("Invalid range: '" + value + "'");
			
			return new MessageRange(n1, n2);
		} else {
			try {
				// "0" becomes -1 and is rejected. That exception is caught below and thrown again
				// with the same message.
				int v = Integer.parseInt(value) - 1;
				if(v < 0)
					throw new NumberFormatException("Invalid number: '" + value + "'");
				return new MessageRange(v, v);
			} catch (Exception e) {
				throw new NumberFormatException("Invalid number: '" + value + "'");
			}
		}
		
	}
}
