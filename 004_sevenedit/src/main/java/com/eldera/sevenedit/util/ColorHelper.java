package com.eldera.sevenedit.util;

import java.awt.Color;

/**
 * The Class ColorHelper.
 */
public class ColorHelper {

  /**
   * Color to hex string.
   * 
   * @param color
   *          the color
   * @return the string
   */
  public static String colorToHexString(Color color) {
    StringBuffer sb = new StringBuffer();
    int r = color.getRed();
    int g = color.getGreen();
    int b = color.getBlue();
    sb.append(toHex(r) + toHex(g) + toHex(b));
    return sb.toString();
  }

  /**
   * To hex.
   * 
   * @param num
   *          the num
   * @return the string
   */
  public static String toHex(int num) {
    // Left-pads to two digits, e.g. 10 becomes "0A"; the 0..255 colour channel range guarantees at
    // most two digits.
    return StringHelper.padString(Integer.toHexString(num).toUpperCase(), 2, '0', false);
  }

  /**
   * Hex string to color.
   * 
   * @param hex
   *          the hex
   * @return the color
   */
  public static Color hexStringToColor(String hex) {
    try {
      // Expects "RRGGBB" with no '#' prefix; extra high bits are masked away, e.g. "FF8000" gives
      // r=255, g=128, b=0.
      int irgb = Integer.parseInt(hex, 16);
      int r = (irgb >> 16) & 0x000000FF;
      int g = (irgb >> 8) & 0x000000FF;
      int b = irgb & 0x000000FF;
      return new Color(r, g, b);
    } catch (Exception e) {
      // Every parse failure is rethrown without the original cause, keeping only the input text.
      throw new RuntimeException("Can't parse color : " + hex);
    }
  }
}
