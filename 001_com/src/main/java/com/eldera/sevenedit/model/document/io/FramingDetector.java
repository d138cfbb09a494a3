package com.eldera.sevenedit.model.document.io;

import com.eldera.sevenedit.model.util.Framing;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class FramingDetector {
	
	public static final List<Framing> FRAMINGS = new ArrayList<Framing>();
	static {
		FRAMINGS.add(new Framing("\u000b", "\u001C\r"));
		FRAMINGS.add(new Framing(" <", ">\r"));
		FRAMINGS.add(new Framing("#START|", "|#END"));
		FRAMINGS.add(new Framing("<11>", "<28><13>"));
		FRAMINGS.add(new Framing(">>", ">\r\n\r"));
		FRAMINGS.add(new Framing(null, "\u001C\r"));
		FRAMINGS.add(new Framing(null, "\n"));
	}

	private static final int MAX_CHARS_TO_READ = 2048;

	public Framing detect(File file, Charset charset, String sgmDlm) {
		try (FileInputStream is = new FileInputStream(file)) {
			byte[] buf = new byte[MAX_CHARS_TO_READ];
			int l = is.read(buf);
			if(l == -1) {
				return null;
			}
			return detect(new String(buf, 0, l, charset), sgmDlm);
		}
		catch(Exception ex) {
			throw new RuntimeException("Error detecting newline in file: " + file.getAbsolutePath(), ex);
		}
	}
	
	public Framing detect(String data, String sgmDlm) {
		String[] framing = detectFraming(data, sgmDlm);
		if(framing[1] == null) {
			framing[0] = null;
		}

		if(framing[0] == null && framing[1] == null) {
			return null;
		}

		return new Framing(framing[0], framing[1]);
	}
	
	private String[] detectFraming(String data, String sgmDlm) {
		int n = FRAMINGS.size();
		String[] res = new String[2];

		for(int i=0; i<n; i++) {
			Framing framing = FRAMINGS.get(i);
			if(framing.getHeader() == null && framing.getFooter() == null) {
				continue;
			}
			if(contains(sgmDlm, framing.getHeader()) || contains(sgmDlm, framing.getFooter())) {
				continue;
			}
			if(match(data, framing.getHeader()) && match(data, framing.getFooter())) {
				res[0] = framing.getHeader();
				res[1] = framing.getFooter();
				break;
			}
		}
		
		return res;
	}
	
	private boolean contains(String data, String text) {
		if(data == null) return false;
		if(text == null) return false;
		return data.indexOf(text) != -1;
	}
	
	private boolean match(String data, String text) {
		if(text == null) return true;
		return data.indexOf(text) != -1;
	}
}
