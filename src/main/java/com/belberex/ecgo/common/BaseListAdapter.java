/*
 * Base RecyclerView adapter that keeps an inflater made from the given context and its own item
 * list, which starts empty. reset empties that list and has the view rebind every row.
 */
package com.belberex.ecgo.common;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.belberex.ecgo.ECGDrawing.DrawingCallback;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected LayoutInflater inflater;

    protected List<T> items;

    protected BaseListAdapter(Context context, DrawingCallback drawingCallback) {
        inflater = LayoutInflater.from(context);

        items = new ArrayList<>();

    }

    public void reset(){
        items.clear();
        notifyDataSetChanged();
    }
}
