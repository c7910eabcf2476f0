/*
 * Provides a drawer screen with a single ListView backed by an adapter over the rows list.
 * onCreate inflates the list layout into the drawer frame, binds the adapter and the item click,
 * then calls load(). Subclasses fill rows, either directly or from a network callback, and must
 * then call showRows() so the adapter refreshes. A tap passes its position to open(), which
 * subclasses map back to the list they built the rows from.
 */
package com.soltarex.dpsmobile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A drawer screen showing one list, titled by its manifest label: load() fills rows, a tap on a
 * row calls open(position). The principal's desk, homework, offline and dashboard lists share it.
 */
public abstract class ListScreen extends NavigationActivity {

    /** One row: a small top line, the title, the date line and an optional picture. */
    static class Row {
        final String top, title, bottom;
        final Bitmap image;

        Row(String top, String title, String bottom, Bitmap image) {
            this.top = top;
            this.title = title;
            this.bottom = bottom;
            this.image = image;
        }
    }

    /**
     * Filled by subclasses. Changing it without calling showRows() leaves the view stale.
     */
    protected final ArrayList<Row> rows = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContent(R.layout.list_screen);
        ListView list = findViewById(R.id.listview);
        // With zero rows the empty text is shown in place of the list.
        list.setEmptyView(findViewById(R.id.emptytext));
        adapter = new BaseAdapter() {
            public int getCount() {
                return rows.size();
            }

            public Object getItem(int position) {
                return rows.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Row views are recycled, so every field is set again on each bind, including the
                // image's visibility.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ListScreen.this).inflate(R.layout.list_row, parent, false);
                }
                // The title is parsed as HTML, so the <br> tags produced by JsonPost.unwrap render
                // as line breaks. The top and bottom lines stay plain text.
                Row row = rows.get(position);
                ((TextView) convertView.findViewById(R.id.rowTop)).setText(row.top);
                ((TextView) convertView.findViewById(R.id.rowTitle)).setText(Html.fromHtml(row.title));
                ((TextView) convertView.findViewById(R.id.rowBottom)).setText(row.bottom);
                ImageView image = convertView.findViewById(R.id.rowImage);
                // A null image hides the view entirely. setImageBitmap(null) also clears a bitmap
                // left over from a recycled row.
                image.setVisibility(row.image == null ? View.GONE : View.VISIBLE);
                image.setImageBitmap(row.image);
                return convertView;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(position);
            }
        });
        // load() runs last because the adapter must already exist when a subclass calls
        // showRows().
        load();
    }

    protected abstract void load();

    protected abstract void open(int position);

    /**
     * Call on the main thread after rows change; Volley delivers its listeners there.
     */
    protected void showRows() {
        adapter.notifyDataSetChanged();
    }
}
