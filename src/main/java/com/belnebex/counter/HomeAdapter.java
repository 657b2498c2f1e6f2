/*
 * Feeds a list view with one row per String[] in the supplied list, inflating item_home and
 * showing element 1 as the counter name, element 2 as the count and element 3 as the date. Views
 * are recycled through a ViewHolder stored in each row's tag, and row colors alternate by position
 * parity.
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

public class HomeAdapter extends BaseAdapter {
	 
    private Activity activity;
    private List list_counter;
    
    /**
     * Static, so every instance shares one inflater, which is replaced with the latest activity's
     * on each construction.
     */
    private static LayoutInflater inflater=null;
    public HomeAdapter(Activity c, List counters) {
        activity = c;
        list_counter = counters;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
 
    public int getCount() {
        return list_counter.size();
    }
 
    /**
     * Returns only element 0 of the record. getItemId returns the list position, not a database
     * id.
     */
    public Object getItem(int position) {
    	String[] string = (String[]) list_counter.get(position);
        return string[0];
    }
 
    public long getItemId(int position) {
        return position;
    }

     
    /**
     * Holds the three TextViews so a reused row does not search its views again.
     */
    public static class ViewHolder {
        public TextView counter_name;
        public TextView date_time;
        public TextView count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null) {
            vi = inflater.inflate(R.layout.item_home, null);
            holder=new ViewHolder();

            holder.counter_name = (TextView) vi.findViewById(R.id.counter_name);
            holder.count = (TextView) vi.findViewById(R.id.count);
            holder.date_time = (TextView) vi.findViewById(R.id.date_time);

            vi.setTag(holder);
        }
        else {
            holder=(ViewHolder)vi.getTag();
        }

        // Position 0 is black with white text, position 1 white with black text, and so on. Every
        // color is set in both branches because a recycled view still carries its previous row's
        // colors.
        if (position%2 == 0) {
            vi.setBackgroundColor(android.graphics.Color.BLACK);
            holder.counter_name.setTextColor(android.graphics.Color.WHITE);
            holder.count.setTextColor(android.graphics.Color.WHITE);
            holder.date_time.setTextColor(android.graphics.Color.WHITE);
        } else {
            vi.setBackgroundColor(android.graphics.Color.WHITE);
            holder.counter_name.setTextColor(android.graphics.Color.BLACK);
            holder.count.setTextColor(android.graphics.Color.BLACK);
            holder.date_time.setTextColor(android.graphics.Color.BLACK);
        }

        // Entries must be String[] arrays of length four or more, since index 3 is read.
        String[] string = (String[]) list_counter.get(position);

        holder.counter_name.setText(" " + string[1]);
        holder.count.setText(" " + string[2]);
        holder.date_time.setText(" " + string[3]);

        return vi;
    }
}
