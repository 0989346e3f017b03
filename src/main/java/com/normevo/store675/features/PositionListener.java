/*
 * Callback that receives an int position through onPositionSet.
 */
package com.normevo.store675.features;

public interface PositionListener {

    public void onPositionSet(int position);
}
