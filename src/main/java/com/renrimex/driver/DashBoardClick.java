/*
 * Callback contract that reports a chosen position as an int index.
 */
package com.renrimex.driver;

interface DashBoardClick {

public void callBack(int position);

}
