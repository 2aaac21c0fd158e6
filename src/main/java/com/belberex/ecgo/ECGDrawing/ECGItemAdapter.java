/*
 * Shows LabeledValue items as rows that each hold an image and a caption, and uses the same row
 * for the closed view and the drop-down list. Each item's value is used as a drawable resource id
 * and its label as the caption text.
 */
package com.belberex.ecgo.ECGDrawing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belberex.ecgo.R;

import java.util.ArrayList;

public class ECGItemAdapter extends ArrayAdapter<LabeledValue> {

    private ArrayList<LabeledValue> items;

    private int itemLayoutId;

    private LayoutInflater inflater;

    /**
     * viewResource is the layout inflated for every row; listResource is only handed to
     * ArrayAdapter.
     */
    public ECGItemAdapter(Context context, int viewResource, int listResource, ArrayList<LabeledValue> data)
    {
        super(context, listResource, data);
        items = data;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemLayoutId = viewResource;
    }

    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent)
    {
        return this.getView(pos, convertView, parent);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so each call costs
        // one inflation.
        convertView = inflater.inflate(itemLayoutId, parent, false);
        ImageView img = convertView.findViewById(R.id.itemImgView);
        // The item's value must be a drawable resource id.
        img.setImageResource(items.get(pos).getValue());
        TextView tv = convertView.findViewById(R.id.image_caption_text);
        tv.setText(items.get(pos).getLabel());
        return convertView;
    }
}
