/*
 * Callbacks receiving the touched row view and its adapter position.
 */
package com.belberex.ecgo.subui.touch;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);
}
