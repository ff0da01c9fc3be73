/*
 * Result codes, 0 for failed and 1 for success, plus two key strings for a result type and text.
 */
package com.weldevo.zd.tool;

public class CodeUtils {

  public static final int RESULT_FAILED = 0;
  public static final int RESULT_SUCCESS = 1;
  public static final String RESULT_TYPE = "RESULT_TYPE";
  public static final String RESULT_STRING = "RESULT_STRING";
}
