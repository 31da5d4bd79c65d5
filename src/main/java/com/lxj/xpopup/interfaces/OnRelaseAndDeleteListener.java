package com.lxj.xpopup.interfaces;

/**
 * Callbacks that receive the position of the item acted on.
 */
public interface OnRelaseAndDeleteListener{
     void delete(int position);
     void replase(int position);
}
