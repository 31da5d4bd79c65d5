package com.dravabex.seller;

/**
 * A convenient access to Data Binding constants.
 */
public class BR {
  /**
   * Property ids for notifyPropertyChanged; 0 refreshes every bound property.
   */
  public static final int _all = 0;

  public static final int bottom = 3;

  public static final int left = 2;

  public static final int right = 4;

  public static final int top = 1;
}
