/*
 * Builds the text for StyledLabel by appending pieces to a buffer and recording one contiguous,
 * ordered style range for each append.
 */
package ua.net.tortalin.swing.slabel;

import java.util.ArrayList;
import java.util.List;

public class StyledString {

    List<TextStyleRange> styleRanges = new ArrayList<TextStyleRange>();
    StringBuffer buffer = new StringBuffer();

    public StyledString() {
    }

    public StyledString(String str) {
        append(str);
    }

    public void append(String str) {
        append(str, new TextStyle());
    }

    public void append(String str, TextStyle style) {
        // A null string becomes empty, but it still adds a zero-length range.
        if (str == null)
            str = "";
        int offs = buffer.length();
        buffer.append(str);
        styleRanges.add(new TextStyleRange(offs, str.length(), style));
    }

    public String getString() {
        return buffer.toString();
    }

    public List<TextStyleRange> getStyleRanges() {
        // Returns a copy of the list; the range objects inside it are shared.
        return new ArrayList<TextStyleRange>(styleRanges);
    }

}
