/*
 * Adapts two parallel lists into rows that show an id and a name. The names list sets the count,
 * so the ids list must be at least as long. Each bound row gets the OpenSans font from assets.
 */
package com.soltarex.dpsmobile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of names (nationalities, professions) with their ids, for the parent details pickers.
 */
public class MyBaseAdpterforContry extends BaseAdapter {
    Context context;
    ArrayList<String> names;
    ArrayList<String> ids;

    /**
     * Both lists are kept by reference, so later changes to them appear after
     * notifyDataSetChanged().
     */
    public MyBaseAdpterforContry(Context context, ArrayList<String> names, ArrayList<String> ids) {
        this.context = context;
        this.names = names;
        this.ids = ids;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the name; callers read names or ids at that index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.textview, parent, false);
        }
        TextView tv_id = (TextView) convertView.findViewById(R.id.sectionid);
        tv_id.setText(ids.get(position));
        TextView tv_name = (TextView) convertView.findViewById(R.id.classn);
        tv_name.setText(names.get(position));
        // The font file is loaded from assets on every bind, including for recycled views.
        tv_name.setTypeface(Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular_0.ttf"));
        return convertView;
    }
}
