/*
 * Matches file paths against a wildcard mask. The constructor turns the mask into a regular
 * expression once, and each path is then matched on its full text with backslashes changed to
 * slashes.
 */
package com.eldera.sevenedit.util.file;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class MaskFileFilter implements FileFilter  {

	String mask;
	Pattern pattern;
	
	public MaskFileFilter(String mask){
		this.mask=mask;
		preparePattern(mask);
	}

	private void preparePattern(String mask) {
		if(mask==null || mask.trim().length()==0) return;
		String pat=convertMaskToRegexp(mask);
		pattern=Pattern.compile(pat);
	}
	
	public boolean accept(File pathname) {
		// A null, empty or blank mask leaves no pattern, so every file is rejected.
		if(pathname==null || pattern==null) return false;
		if("*.*".equals(mask)) return true;
		return pattern.matcher(convertPathName(pathname.getPath())).matches();
	}
		
	private String convertPathName(String pathname) {
		StringBuffer sb=new StringBuffer();
			int n=pathname.length();
			for(int i=0; i<n; i++){
				char c=pathname.charAt(i);
				if(c=='\\')
					sb.append('/'); else
					sb.append(c);
			}
			return sb.toString();
	}
	
	private String convertMaskToRegexp(String mask) {
		mask=mask.replaceAll("\\\\", "/");
		mask=mask.replaceAll("\\.","\\\\.");
		mask=mask.replaceAll("\\(","\\\\(");
		mask=mask.replaceAll("\\)","\\\\)");
		mask=mask.replaceAll("\\[","\\\\[");
		mask=mask.replaceAll("\\]","\\\\]");
		mask=mask.replaceAll("\\{","\\\\{");
		mask=mask.replaceAll("\\}","\\\\}");
		mask=mask.replaceAll("\\^","\\\\^");
		mask=mask.replaceAll("\\-","\\\\-");
		mask=mask.replaceAll("\\$","\\\\\\$");
		mask=mask.replaceAll("\\|","\\\\|");
		mask=mask.replaceAll("\\+","\\\\+");
		
		// This runs after the dot and parenthesis escapes so that the inserted (.) group stays
		// unescaped; for example, *.hl7 becomes (.)*\.hl7, which matches the whole path
		// C:/data/a.hl7.
		mask=mask.replaceAll("\\*","(.)*");
		mask=mask.replaceAll("\\?",".");
		return mask;
	}									

	
	public String getMask(){
		return mask;
	}
}
