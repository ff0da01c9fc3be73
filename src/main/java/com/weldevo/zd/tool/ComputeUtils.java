/*
 * Numeric helpers that round through BigDecimal with half-up or truncating modes and average
 * doubles.
 */
package com.weldevo.zd.tool;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ComputeUtils {
  public static double computeAverage(double... input) {
    double sum = 0;
    for (int i = 0; i < input.length; i++) {
      sum += input[i];
    }
    // Empty input divides 0 by 0 and returns NaN.
    return sum / input.length;
  }

  public static int getInt(float parm) {
    if (parm == 0) {
      return 0;
    }
    BigDecimal bigDecimal;
    try {
      // The float's exact binary value is used; half-up rounds away from zero, so 2.5f gives 3 and
      // -2.5f gives -3. NaN or infinity throws here and 0 is returned.
      bigDecimal = new BigDecimal(parm);
      bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
      return bigDecimal.intValue();
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public static int getIntD(float parm) {
    if (parm == 0) {
      return 0;
    }
    BigDecimal bigDecimal;
    try {
      bigDecimal = new BigDecimal(parm);
      // Truncates toward zero, so 2.7f gives 2 and -2.7f gives -2.
      bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_DOWN);
      return bigDecimal.intValue();
    } catch (Exception e) {
      e.printStackTrace();
      return 0;
    }
  }

  public static String numToString(float num, int length) {
    // Going through Float.toString uses the short decimal form, so 2.345f with length 2 yields
    // "2.35".
    BigDecimal bigDecimal = new BigDecimal(Float.toString(num));
    bigDecimal = bigDecimal.setScale(length, bigDecimal.ROUND_HALF_UP);
    return bigDecimal.toString();
  }

  public static double divide(int a, int b, int length) {
    BigDecimal bigDecimal = new BigDecimal(a);
    BigDecimal ret =
        bigDecimal.divide(new BigDecimal(b), length, RoundingMode.HALF_UP);
    return ret.doubleValue();
  }

  public static double divide(float a, float b, int length) {
    // Uses the floats' exact binary values before dividing and rounding to length places.
    BigDecimal bigDecimal = new BigDecimal(a);
    BigDecimal ret =
        bigDecimal.divide(new BigDecimal(b), length, RoundingMode.HALF_UP);
    return ret.doubleValue();
  }
}
