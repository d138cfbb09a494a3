/*
 * Marks one styled run as an offset and length within the StyledString buffer; StyledLabel takes
 * substring(offset, offset+length), so both must stay inside the string.
 */
package ua.net.tortalin.swing.slabel;

public class TextStyleRange {

    int offset;
    int length;

    TextStyle style;

    public TextStyleRange(int offset, int length, TextStyle style) {
        this.offset = offset;
        this.length = length;
        this.style = style;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offet) {
        this.offset = offet;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public TextStyle getStyle() {
        return style;
    }

    public void setStyle(TextStyle style) {
        this.style = style;
    }

}
