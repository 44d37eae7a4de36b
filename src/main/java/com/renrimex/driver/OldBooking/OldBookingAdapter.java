/*
 * Binds a list of past bookings, each a map of string fields, to list rows showing PNR, addresses,
 * date and time, fare, trip type and vehicle. The adapter holds the caller's list as given, and
 * each row's detail area carries its position as a tag. A tap on that area passes the position as
 * a string to onNameClick, which a subclass supplies.
 */
package com.renrimex.driver.OldBooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract so that the screen using it supplies onNameClick. The list is kept by reference, so
 * changes made to it show up after notifyDataSetChanged.
 */
public abstract class OldBookingAdapter extends BaseAdapter {
    public View.OnClickListener clickListener;
    ArrayList<HashMap<String, String>> oldBookingList = new ArrayList<HashMap<String, String>>();
    Context context;

    public OldBookingAdapter(Context context, ArrayList<HashMap<String, String>> mArrNewBookingList) {
        this.context = context;
        oldBookingList = mArrNewBookingList;
        // One listener is shared by all rows, and the row's tag tells which booking was tapped.
        // For example, a tag of 3 reaches onNameClick as "3".
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNameClick(v, String.valueOf(v.getTag()));
            }
        };

    }


    protected abstract void onNameClick(View v, String clickedItem);

    @Override
    public int getCount() {
        return oldBookingList.size();
    }

    @Override
    public Object getItem(int position) {
        return oldBookingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, and convertView is not reused.
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.oldbooking_list_adapter, null);
        String trip = "";
        // Trip type codes 1 to 4 map to labels, and any other code leaves the label empty.
        if (oldBookingList.get(position).get("tripType").equals("1")) {
            trip = "Transfer";
        } else if (oldBookingList.get(position).get("tripType").equals("2")) {
            trip = "Local";
        } else if (oldBookingList.get(position).get("tripType").equals("3")) {
            trip = "Outstation";
        } else if (oldBookingList.get(position).get("tripType").equals("4")) {
            trip = "One way";
        }

        TextView tv_pnr = (TextView) vi.findViewById(R.id.tv_pnr);
        TextView tvFrom = (TextView) vi.findViewById(R.id.tv_from);
        TextView tvTo = (TextView) vi.findViewById(R.id.tv_to);
        TextView tvDate = (TextView) vi.findViewById(R.id.tv_date);
        TextView tvFare = (TextView) vi.findViewById(R.id.tv_fare);
        TextView tvTripType = (TextView) vi.findViewById(R.id.tv_triptype);
        TextView tv_vehicle = (TextView) vi.findViewById(R.id.tv_vehicle);
        RelativeLayout rlDetail = (RelativeLayout) vi.findViewById(R.id.rl_detail);


        tv_pnr.setText(oldBookingList.get(position).get("PNR"));
        tvFrom.setText(oldBookingList.get(position).get("pickUpAddress"));
        tvTo.setText(oldBookingList.get(position).get("DropOffAddress"));
        // Date and time are shown as received, joined by two spaces.
        tvDate.setText(oldBookingList.get(position).get("pickUpDate") + "  " + oldBookingList.get(position).get("pickUpTime"));
        tvFare.setText(oldBookingList.get(position).get("t_amount"));
        tvTripType.setText(trip);
        tv_vehicle.setText(oldBookingList.get(position).get("vehicle"));


        // The tag is the row position, which clickListener reads back.
        rlDetail.setTag(position);
        rlDetail.setOnClickListener(clickListener);

        return vi;
    }


}
