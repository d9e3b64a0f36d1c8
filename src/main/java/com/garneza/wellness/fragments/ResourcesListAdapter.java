/*
 * Supplies the rows of the resources ListView from a fixed list of six ResourceLink entries built
 * in the constructor, each a localized label paired with a url. getView inflates a row layout only
 * when no recycled row is offered, caches its child views in a ViewHolder stored as the row's tag,
 * then sets the label and, outside dark theme, an alternating background. Item ids equal
 * positions, and getItem returns the ResourceLink that ResourcesFragment reads the url from when a
 * row is tapped.
 */
package com.garneza.wellness.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garneza.wellness.R;
import com.garneza.wellness.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ResourcesListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Filled once in the constructor and never changed afterwards, so the count and every position
     * stay fixed for the adapter's lifetime.
     */
    private List<ResourceLink> mDataSource;

    public ResourcesListAdapter(Context context, PreferencesUtil.SPONSORS sponsor) {
        mContext = context;
        // The inflater is fetched once here and reused by getView for every new row.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataSource = new ArrayList<>();

        // Labels are resolved with getString now, so they reflect the language in effect when the
        // adapter was built. Insertion order is display order: this entry is row 0.
        mDataSource.add(new ResourceLink(context.getString(R.string.resource_crisis_hotlines), "https://suicidepreventionlifeline.org/"));
        mDataSource.add(new ResourceLink(context.getString(R.string.resource_emoods_instagram), "https://www.instagram.com/sampleapp/"));
        mDataSource.add(new ResourceLink(context.getString(R.string.resource_emoods_blog), "https://sampleapp.example/blog"));

        context.getResources().getConfiguration();

        // Fourth row, position 3.
        mDataSource.add(new ResourceLink(context.getString(R.string.resource_online_therapy), "https://hasofferstracking.betterhelp.com/aff_c?offer_id=2&aff_id=474&source=sd1"));

        mDataSource.add(new ResourceLink(context.getString(R.string.resource_who), "https://www.who.int/"));
        mDataSource.add(new ResourceLink(context.getString(R.string.resource_cdc), "https://www.cdc.gov/"));
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions; that holds because the list never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get view for row item
        Context context = mContext;
        View rowView = convertView;
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle; attachToRoot is false
        // because the ListView attaches the row itself.
        if (rowView == null) {
            // Get the layout from xml and inflate it
            rowView = mInflater.inflate(R.layout.list_item_resource, parent, false);

            // Fill out holder with references to the fields
            holder = new ViewHolder();
            holder.imageView = rowView.findViewById(R.id.resource_icon);
            holder.resourceTextView = rowView.findViewById(R.id.resource_text);
            holder.resourceItemLayout = rowView.findViewById(R.id.resource_item);

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            rowView.setTag(holder);
        } else {
            // A recycled row already carries the holder set when it was first inflated.
            holder = (ViewHolder) rowView.getTag();
        }
        boolean dark = PreferencesUtil.getDarkTheme(context);
        // Even positions get colorWhite and odd ones colorLightBackground, so row 0 is white and
        // row 3 is light; in dark theme no background is set here.
        if (!dark) {
            // Alternate background colors (turned off for dark mode)
            if (position % 2 == 0) {
                holder.resourceItemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));
            } else {
                holder.resourceItemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorLightBackground));
            }
        }
        // getItem returns the entry at this position, so the same index decides both the text and
        // the stripe colour.
        String resourceText = ((ResourceLink) getItem(position)).text;
        holder.resourceTextView.setText(resourceText);

        return rowView;
    }

    // *** The below classes are used by the ResourcesListAdapter above ***
    public class ResourceLink {
        /**
         * Public fields read directly: text by getView for the row label and url by
         * ResourcesFragment when a row is tapped.
         */
        public String text;
        public String url;

        public ResourceLink(String text, String url) {
            this.text = text;
            this.url = url;
        }
    }

    /**
     * Caches a row's child views so getView finds them through the row's tag instead of searching
     * the layout again.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public TextView resourceTextView;
        public LinearLayout resourceItemLayout;
    }

}
