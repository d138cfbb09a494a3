/*
 * Splits text into messages line by line, skipping blank lines. Each MSH line or batch segment
 * (FHS, BHS, FTS, BTS) closes the message being collected, and other lines are added to it joined
 * by "\n". Batch segments are returned by their three-letter name, or null when there are none.
 * Any failure is wrapped in a RuntimeException.
 */
package com.eldera.sevenedit.model.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageExtractor3 {
    
    public Result extract(String data) {
        try {
            ArrayList<String> messages = new ArrayList<>();
            Map<String, String> batchSegments = new HashMap<>();
            // Empty input gives an empty list, unlike MessageExtractor, which returns one empty
            // message.
            if (data.length() == 0) {
                return new Result(messages, null);
            }
            List<String> lines = readLines(data);
            StringBuffer msgSb = new StringBuffer();
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Batch segments also end the current message, so lines after a BHS start a new
                // message even without an MSH.
                if (line.startsWith("FHS") || line.startsWith("BHS")) {
                    batchSegments.put(line.substring(0, 3), line);
                    if (msgSb.length() > 0) {
                        removeTrailingNewline(msgSb);
                        messages.add(msgSb.toString());
                        msgSb = new StringBuffer();
                    }
                } else if (line.startsWith("FTS") || line.startsWith("BTS")) {
                    batchSegments.put(line.substring(0, 3), line);
                    if (msgSb.length() > 0) {
                        removeTrailingNewline(msgSb);
                        messages.add(msgSb.toString());
                        msgSb = new StringBuffer();
                    }
                } else {
                    // Only a non-empty buffer is flushed, so an MSH on the first line starts the
                    // first message without adding an empty one.
                    if (line.startsWith("MSH") && msgSb.length() > 0) {
                        removeTrailingNewline(msgSb);
                        messages.add(msgSb.toString());
                        msgSb = new StringBuffer();
                    }
                    msgSb.append(line);
                    // Every line gets a newline, and removeTrailingNewline drops the last one when
                    // the message closes: "MSH|a" and "PID|b" give "MSH|a\nPID|b".
                    msgSb.append("\n");
                }
            }
            if (msgSb.length() > 0) {
                removeTrailingNewline(msgSb);
                messages.add(msgSb.toString());
            }
            return new Result(messages, batchSegments.size() != 0 ? batchSegments : null);
        } catch (Exception e) {
            throw new RuntimeException("Error extracting messages.", e);
        }
    }

    /**
     * BufferedReader.readLine ends lines at \n, \r or \r\n, so any of them separates segments and
     * none remains in a line.
     */
    private List<String> readLines(String str) throws Exception {
        ArrayList<String> lines = new ArrayList<>();
        String line = null;
        try (StringReader sr = new StringReader(str);
                BufferedReader reader = new BufferedReader(sr)) {
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }

    private void removeTrailingNewline(StringBuffer sb) {
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
            sb.delete(sb.length() - 1, sb.length());
        }
    }
    
    public static class Result {
        ArrayList<String> messages;
        Map<String, String> controlSegments;

        public Result(ArrayList<String> messages,
                Map<String, String> controlSegments) {
            this.messages = messages;
            this.controlSegments = controlSegments;
        }
        
        public ArrayList<String> getMessages() {
            return messages;
        }

        public Map<String, String> getControlSegments() {
            return controlSegments;
        }
    }
}
