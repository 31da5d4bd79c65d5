/*
 * Empty public class with only a no-argument constructor and no state.
 */
package com.dravabex.seller;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
