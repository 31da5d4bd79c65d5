/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravabex.seller.model;

public class SimpleModel {

}
