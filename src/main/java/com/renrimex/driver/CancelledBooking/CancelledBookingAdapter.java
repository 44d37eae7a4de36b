/*
 * Shows a list of cancelled bookings, one row per map in the list given to the constructor.
 * getCount and getItem read that same list, and getView fills a freshly inflated row layout from
 * the row's map. The adapter is abstract but declares no abstract methods, so a subclass is needed
 * only to create an instance.
 */
package com.renrimex.driver.CancelledBooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CancelledBookingAdapter extends BaseAdapter {

    Context context;
    /**
     * This initial list is replaced by the constructor's argument, so the adapter shares the
     * caller's list rather than copying it.
     */
    ArrayList<HashMap<String, String>> newBookingList = new ArrayList<HashMap<String, String>>();

    public CancelledBookingAdapter(Context context, ArrayList<HashMap<String, String>> newBookingList) {
        this.context = context;
        this.newBookingList = newBookingList;
    }


    @Override
    public int getCount() {
        return newBookingList.size();
    }

    @Override
    public Object getItem(int position) {
        return newBookingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the ID, so IDs change when rows are added or removed earlier in the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no state carries over
        // between rows.
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_booking_adapter, null);
        final TextView tvFrom = vi.findViewById(R.id.tv_from);
        TextView tvTo = vi.findViewById(R.id.tv_to);
        TextView tvDate = vi.findViewById(R.id.tv_date);
        TextView tvFare = vi.findViewById(R.id.tv_fare);
        TextView tvTripType = vi.findViewById(R.id.tv_triptype);
        TextView tv_pnr = vi.findViewById(R.id.tv_pnr);

        String trip = "";
        // Every row must carry a tripType value. "1" to "4" map to a label, and any other value
        // leaves the label empty.
        if (newBookingList.get(position).get("tripType").equals("1"))
        {
            trip = "Transfer";
        }
        else if (newBookingList.get(position).get("tripType").equals("2"))
        {
            trip = "Local";
        }
        else if (newBookingList.get(position).get("tripType").equals("3"))
        {
            trip = "Outstation";
        }
        else if (newBookingList.get(position).get("tripType").equals("4"))
        {
            trip = "One way";
        }
        tv_pnr.setText(newBookingList.get(position).get("PNR"));
        tvFrom.setText(newBookingList.get(position).get("pickUpAddress"));
        tvTo.setText(newBookingList.get(position).get("DropOffAddress"));
        tvDate.setText(newBookingList.get(position).get("pickUpDate"));
        tvFare.setText(newBookingList.get(position).get("Fare"));
        tvTripType.setText(trip);
        return vi;
    }
}
