/*
 * Shows the driver's current bookings as list rows and passes row clicks to a subclass. The
 * constructor stores the caller's list and opens Preferences. On each getView call, the stored
 * start_btn_status value decides whether that row shows the start button or the stop button. The
 * detail area and the three buttons are tagged with the row position and share four listeners.
 * Each listener sends its tag, turned into a string, to one of the four abstract hooks, which the
 * subclass implements.
 */
package com.renrimex.driver.CurrentBooking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrimex.driver.Common.Constants;
import com.renrimex.driver.Common.Preferences;
import com.renrimex.driver.Holder;
import com.renrimex.driver.R;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CurrentBookingAdapter extends BaseAdapter {

    Context context;
    /**
     * The constructor replaces this list with its argument, so changes the caller makes to that
     * list show up here after the view is refreshed.
     */
    ArrayList<HashMap<String, String>> currentBookingList = new ArrayList<HashMap<String, String>>();
    Holder holder;
    Preferences pref ;

    public CurrentBookingAdapter(Context context, ArrayList<HashMap<String, String>> currentBookingList) {
        this.context = context;
        this.currentBookingList = currentBookingList;
        // Preferences is created once per adapter and read again on every getView call, so a
        // changed start_btn_status takes effect the next time rows are redrawn.
        pref = new Preferences(context);
    }

    @Override
    public int getCount() {
        return currentBookingList.size();
    }

    @Override
    public Object getItem(int position) {
        return currentBookingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String trip = "";
        // A new row is inflated on every call and convertView is ignored, so the tags and
        // listeners below are set afresh for each row.
        View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.currentbooking_list_adapter, null);
        TextView tv_pnr = vi.findViewById(R.id.tv_pnr);
        final TextView tvFrom = vi.findViewById(R.id.tv_from);
        TextView tvTo = vi.findViewById(R.id.tv_to);
        TextView tvDate = vi.findViewById(R.id.tv_date);
        TextView tvFare = vi.findViewById(R.id.tv_fare);
        TextView tvTripType = vi.findViewById(R.id.tv_triptype);
        TextView tv_vehicle = vi.findViewById(R.id.tv_vehicle);

        RelativeLayout rlDetail = vi.findViewById(R.id.rl_detail);
        // The holder fields are reassigned on every getView call, so after a pass they refer to
        // the last row drawn; each click finds its row through the view's tag, not through holder.
        holder.start_ride = vi.findViewById(R.id.start);
        holder.reject_ride = vi.findViewById(R.id.decline);
        holder.stop_ride = vi.findViewById(R.id.stop);
        // start_btn_status holds the position of the row whose ride has started. If it is empty
        // (no ride started), it matches no row. A non-numeric value makes parseInt throw.
        String status = pref.get(Constants.start_btn_status);
        if (status.equals("")){
            status = "-1";
        }
        int start = Integer.parseInt(status);
        // With the stored status "2", row 2 shows stop and hides start, and every other row shows
        // start. With "-1", no row matches.
        if (position == start){
            holder.start_ride.setVisibility(View.GONE);
            holder.stop_ride.setVisibility(View.VISIBLE);
        }else {
            holder.start_ride.setVisibility(View.VISIBLE);
            holder.stop_ride.setVisibility(View.GONE);
        }

        // "1" to "4" map to a trip label. Any other value leaves the label empty, and every row
        // must carry a tripType value.
        if (currentBookingList.get(position).get("tripType").equals("1"))
        {
            trip = "Transfer";
        }
        else if (currentBookingList.get(position).get("tripType").equals("2"))
        {
            trip = "Local";
        }
        else if (currentBookingList.get(position).get("tripType").equals("3"))
        {
            trip = "Outstation";
        }
        else if (currentBookingList.get(position).get("tripType").equals("4"))
        {
            trip = "One way";
        }


        tv_pnr.setText(currentBookingList.get(position).get("PNR"));
        tvFrom.setText(currentBookingList.get(position).get("pickUpAddress"));
        tvTo.setText(currentBookingList.get(position).get("DropOffAddress"));
        // Date and time are joined with two spaces. Unlike the cancelled list, the fare comes from
        // the "t_amount" key.
        tvDate.setText(currentBookingList.get(position).get("pickUpDate") +"  "+currentBookingList.get(position).get("pickUpTime"));
        tvFare.setText(currentBookingList.get(position).get("t_amount"));
        tvTripType.setText(trip);
        tv_vehicle.setText(currentBookingList.get(position).get("vehicle"));

        // Each tag holds the position as an Integer, which the listeners turn into a string such
        // as "3".
        rlDetail.setTag(position);
        holder.reject_ride.setTag(position);
        holder.start_ride.setTag(position);
        holder.stop_ride.setTag(position);



        rlDetail.setOnClickListener(clickListener);
        holder.reject_ride.setOnClickListener(rejectlistener);
        holder.start_ride.setOnClickListener(startlistener);
        holder.stop_ride.setOnClickListener(stoplistener);
        return vi;
    }

    /**
     * One listener object serves every row; the view's own tag tells it which row was clicked.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNameClick(v,String.valueOf(v.getTag()));

        }
    };
    public View.OnClickListener rejectlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            rejectClick(v,String.valueOf(v.getTag()));

        }
    };
    public View.OnClickListener startlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startClick(v,String.valueOf(v.getTag()));

        }
    };
    public View.OnClickListener stoplistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopClick(v,String.valueOf(v.getTag()));

        }
    };

    /**
     * Each hook gets the clicked view and the row position as a decimal string, which the subclass
     * must parse to index the list.
     */
    protected abstract void rejectClick(View v, String valueOf);
    protected abstract void onNameClick(View v, String valueOf);
    protected abstract void startClick(View v, String valueOf);
    protected abstract void stopClick(View v, String valueOf);
}
