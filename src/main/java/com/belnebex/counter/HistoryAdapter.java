/*
 * Feeds a list view with one row per String[] in the supplied list, inflating item_history and
 * showing element 3 as the date and element 1 as the count. Rows are recycled through a ViewHolder
 * kept in the view's tag, and backgrounds alternate by position parity.
 */
package com.belnebex.counter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {
	 
    private Activity activity;
    private List list_counter;
    
    /**
     * Static, so all instances share one inflater, which each construction replaces with the
     * newest activity's.
     */
    private static LayoutInflater inflater=null;
    public HistoryAdapter(Activity c, List counters) {
        activity = c;
        list_counter = counters;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public int getCount() {
        return list_counter.size();
    }
 
    /**
     * Returns the array's first element, not the whole record, while getItemId returns the
     * position rather than a stored id.
     */
    public Object getItem(int position) {
    	String[] string = (String[]) list_counter.get(position);
        return string[0];
    }
 
    public long getItemId(int position) {
        return position;
    }

     
    /**
     * Caches both TextViews so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView date_saved;
        public TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null) {
            vi = inflater.inflate(R.layout.item_history, null);
            holder=new ViewHolder();

            holder.date_saved = (TextView) vi.findViewById(R.id.date_saved);
            holder.count = (TextView) vi.findViewById(R.id.count);

            vi.setTag(holder);
        }
        else {
            holder=(ViewHolder)vi.getTag();
        }

        // Even positions get a black background with white text and odd ones the reverse. Both
        // branches set every color because a recycled view keeps the previous row's colors.
        if (position%2 == 0) {
            vi.setBackgroundColor(android.graphics.Color.BLACK);
            holder.date_saved.setTextColor(android.graphics.Color.WHITE);
            holder.count.setTextColor(android.graphics.Color.WHITE);
        } else {
            vi.setBackgroundColor(android.graphics.Color.WHITE);
            holder.date_saved.setTextColor(android.graphics.Color.BLACK);
            holder.count.setTextColor(android.graphics.Color.BLACK);
        }

        // Each entry must be a String[] with at least four elements, or the cast or the indexing
        // throws.
        String[] string = (String[]) list_counter.get(position);

        holder.date_saved.setText(" " + string[3]);
        holder.count.setText(" " + string[1]);
        return vi;
    }
}
