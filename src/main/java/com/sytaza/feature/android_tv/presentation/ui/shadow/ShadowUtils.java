/*
 * Static helpers for the shadow classes: formatting a color as hex text, writing an int into a
 * byte array low byte first, argument checks that throw IllegalArgumentException, and rounding
 * away from zero.
 */
package com.sytaza.feature.android_tv.presentation.ui.shadow;

import androidx.annotation.ColorInt;

final class ShadowUtils {

  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  static StringBuilder appendHexColor(StringBuilder sb, @ColorInt int color) {
    sb.append('#');
    // The long mask ignores the sign-extended upper bits, and the alpha digits are written only
    // when the color is not fully opaque: 0xFF112233 prints as #112233 and 0x80112233 as
    // #80112233.
    if ((color & 0xff000000L) != 0xff000000L) {
      sb.append(HEX_DIGITS[color >>> 28 & 0xf]);
      sb.append(HEX_DIGITS[color >>> 24 & 0xf]);
    }
    sb.append(HEX_DIGITS[color >>> 20 & 0xf]);
    sb.append(HEX_DIGITS[color >>> 16 & 0xf]);
    sb.append(HEX_DIGITS[color >>> 12 & 0xf]);
    sb.append(HEX_DIGITS[color >>> 8 & 0xf]);
    sb.append(HEX_DIGITS[color >>> 4 & 0xf]);
    sb.append(HEX_DIGITS[color & 0xf]);
    return sb;
  }

  /**
   * Writes four bytes from offset, lowest byte first, so 0x01020304 becomes 04 03 02 01; the array
   * needs room up to offset + 3.
   */
  static byte[] writeIntLittleEndian(byte[] dst, int offset, int value) {
    dst[offset++] = (byte) (value & 0xff);
    dst[offset++] = (byte) (value >>> 8 & 0xff);
    dst[offset++] = (byte) (value >>> 16 & 0xff);
    dst[offset] = (byte) (value >>> 24 & 0xff);
    return dst;
  }

  static float checkFinite(float x, String label) {
    if (Float.isInfinite(x) || Float.isNaN(x)) {
      throw new IllegalArgumentException(label + " must be finite, got " + x);
    }
    return x;
  }

  static float checkNonNegativeFloat(float x, String label) {
    // NaN and infinities are rejected first, so the sign test sees only finite values; -0f is not
    // less than 0 and passes.
    checkFinite(x, label);
    if (x < 0) {
      throw new IllegalArgumentException(label + " must be >= 0, got " + x);
    }
    return x;
  }

  static int checkNonNegativeInt(int x, String label) {
    if (x < 0) {
      throw new IllegalArgumentException(label + " must be >= 0, got " + x);
    }
    return x;
  }

  /**
   * Rounds a finite float to the next whole number away from zero.
   *
   * <p>Expected results:
   *
   * <ul>
   *   <li>f(1.1f) -> 2
   *   <li>f(-1.1f) -> -2
   *   <li>f(2f) -> 2
   * </ul>
   *
   * @param x a finite (not NaN or infinity) number.
   */
  static int roundAwayFromZero(float x) {
    // The cast truncates toward zero, so any fractional part means one more step outward: 1.1f
    // truncates to 1 and returns 2, -1.1f truncates to -1 and returns -2.
    int xi = (int) x;
    if (x > 0 && x > xi) {
      return xi + 1;
    }
    if (x < 0 && x < xi) {
      return xi - 1;
    }
    return xi;
  }
}
