/*
 * Shows a list of bookings, each a map of string fields, as rows with the PNR, pickup and drop
 * addresses, date and time, fare, trip type label and vehicle. The constructor builds two shared
 * click listeners, one for the reject areas and one for the detail areas of all rows. Each
 * listener reads the row position from the clicked view's tag and passes it as a string to the
 * abstract RejectClick or DetailClick, which a subclass implements.
 */
package com.renrimex.driver.LaterBooking;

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

public abstract class LaterBookingAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    /**
     * The constructor swaps this empty list for the caller's list reference, so later changes to
     * that list are what getCount and getView read.
     */
    ArrayList<HashMap<String, String>> laterBookingList = new ArrayList<HashMap<String, String>>();
    /**
     * Built once in the constructor and shared by every row, so the row must be told apart by its
     * view tag, not by the listener.
     */
    public View.OnClickListener rejectListener, detailListener;

    public LaterBookingAdapter(Context context,
                               ArrayList<HashMap<String, String>> bookingList) {
        this.context = context;

        laterBookingList = bookingList;
        // Row tags hold the list position
        rejectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer set in getView, so String.valueOf gives text such as "2"
                // for the third row; a view with no tag would give "null".
                RejectClick(v, String.valueOf(v.getTag()));

            }
        };

        detailListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailClick(view, String.valueOf(view.getTag()));

            }
        };
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, and getView is never asked for a position.
        return laterBookingList.size();
    }

    @Override
    public Object getItem(int position) {
        return laterBookingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow list order and are not stable if the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {

        vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.later_booking_adapter, null);
        TextView tv_pnr = (TextView) vi.findViewById(R.id.tv_pnr);
        TextView tvFrom = (TextView) vi.findViewById(R.id.tv_from);
        TextView tvTo = (TextView) vi.findViewById(R.id.tv_to);
        TextView tvDate = (TextView) vi.findViewById(R.id.tv_date);
        TextView tvFare = (TextView) vi.findViewById(R.id.tv_fare);
        TextView tvTripType = (TextView) vi.findViewById(R.id.tv_triptype);
        RelativeLayout rlReject = (RelativeLayout) vi.findViewById(R.id.rl_reject);
        RelativeLayout rlDetail = (RelativeLayout) vi.findViewById(R.id.rl_detail);
        TextView tv_vehicle = (TextView) vi.findViewById(R.id.tv_vehicle);
        String trip_type = "";

        // Maps tripType codes "1" to "4" to labels; any other code leaves the label empty. Each
        // map must contain tripType, since equals is called on the value that get returns.
        if (laterBookingList.get(position).get("tripType").equals("1")) {
            trip_type = "Transfer";
        } else if (laterBookingList.get(position).get("tripType").equals("2")) {
            trip_type = "Local";
        } else if (laterBookingList.get(position).get("tripType").equals("3")) {
            trip_type = "Outstation";
        } else if (laterBookingList.get(position).get("tripType").equals("4")) {
            trip_type = "One way";
        }


        tv_pnr.setText(laterBookingList.get(position).get("PNR"));
        tvFrom.setText(laterBookingList.get(position).get("pickUpAddress"));
        tvTo.setText(laterBookingList.get(position).get("DropOffAddress"));
        // Date and time are joined with two spaces and shown as received, with no reformatting of
        // the time.
        tvDate.setText(laterBookingList.get(position).get("pickUpDate") + "  " + laterBookingList.get(position).get("pickUpTime"));
        tvFare.setText(laterBookingList.get(position).get("t_amount"));
        tvTripType.setText(trip_type);
        tv_vehicle.setText(laterBookingList.get(position).get("vehicle"));

        // Tagging both areas with the position is what lets the shared listeners know which row
        // was clicked; for example, tapping reject on row 4 calls RejectClick with "4".
        rlReject.setTag(position);
        rlDetail.setTag(position);
        rlReject.setOnClickListener(rejectListener);
        rlDetail.setOnClickListener(detailListener);

        return vi;
    }

    /**
     * Receives the clicked view and the row position as a decimal string; an implementation would
     * parse it back with Integer.parseInt to index the list.
     */
    protected abstract void RejectClick(View view, String tag);

    protected abstract void DetailClick(View view, String tag);

}
