/*
 * Declares one callback that receives a string id, an index and a state.
 */
package com.belberex.ecgo.mainui;

public interface ActionCallback {
    public void onAction(String id, int index, int state);
}
