/*
 * Binds a list of string maps to media_row rows and turns a row tap into an activity start. Each
 * row reads its texts and thumb url from keys of its map. One ImageLoader serves every row, so a
 * recycled row shows its own thumb rather than the old one. openItem picks the activity class from
 * the "type" key and copies the map's fields into extras named MediaUrl, MediaTitle and so on.
 */
package com.FentaRel.ParmesharTV;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a media list (thumb, title, title2, date, duration). A tap opens the item's screen by
 * its type and hands it the row as the extras the players read.
 */
public class MediaListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The caller's list is kept as it is, so getCount and taps read whatever it holds at that
     * moment.
     */
    private final ArrayList<HashMap<String, String>> itemList;
    private final int screenWidth;
    private final ImageLoader imageLoader;

    public MediaListAdapter(Context context, ArrayList<HashMap<String, String>> itemList, int screenWidth) {
        this.context = context;
        this.itemList = itemList;
        this.screenWidth = screenWidth;
        this.imageLoader = new ImageLoader(context);
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    public long getItemId(int position) {
        // The position is the id, so ids change when items are inserted or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Sizing runs only when a row is inflated. Recycled rows keep the sizes set at that time.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.media_row, parent, false);
            // The thumb takes a third of the screen width, at 4:3.
            ViewGroup.LayoutParams params = row.findViewById(R.id.rowThumb).getLayoutParams();
            // Integer division: a 1080 px wide screen gives a thumb 360 px wide and 270 px high.
            params.width = screenWidth / 3;
            params.height = screenWidth / 4;
        }
        HashMap<String, String> item = itemList.get(position);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(item.get("title"));
        ((TextView) row.findViewById(R.id.rowTitle2)).setText(item.get("title2"));
        ((TextView) row.findViewById(R.id.rowDate)).setText(item.get("date"));
        ((TextView) row.findViewById(R.id.rowDuration)).setText(item.get("duration"));
        // Called on every bind, recycled or new, so the loader's view-to-url entry moves to this
        // row's url.
        imageLoader.displayImage(item.get("thumb"), (ImageView) row.findViewById(R.id.rowThumb));
        row.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The item is looked up by position at tap time, so whatever the list then holds
                // at that position is opened.
                openItem(itemList.get(position));
            }
        });
        return row;
    }

    /**
     * A type with no screen of its own opens nothing.
     */
    public void openItem(HashMap<String, String> item) {
        Class<?> screen;
        // Each comparison calls equals on the constant, so a missing type (null) reaches the else
        // branch and opens nothing.
        String type = item.get("type");
        if ("youtube".equals(type)) {
            screen = YouTubePlayer.class;
        } else if ("audio".equals(type)) {
            screen = AudioPlayerB.class;
        } else if ("radio".equals(type)) {
            screen = RadioPlayer.class;
        } else if ("gallery".equals(type)) {
            screen = GalleryPlayer.class;
        } else if ("image".equals(type)) {
            screen = OpenImager.class;
        } else if ("video".equals(type)) {
            screen = Player.class;
        } else {
            return;
        }
        Intent intent = new Intent(context, screen);
        // Each extra is the map's string for its key. A key absent from the map is put as null.
        intent.putExtra("MediaUrl", item.get("url"));
        intent.putExtra("MediaTitle", item.get("title"));
        intent.putExtra("MediaTitle2", item.get("title2"));
        intent.putExtra("MediaDesc", item.get("description"));
        intent.putExtra("MediaDate", item.get("date"));
        intent.putExtra("MediaType", type);
        intent.putExtra("MediaSize", item.get("size"));
        intent.putExtra("MediaDuration", item.get("duration"));
        intent.putExtra("MediaThumb", item.get("thumb"));
        intent.putExtra("MediaID", item.get("id"));
        context.startActivity(intent);
    }
}
