/*
 * Binds a list of car types to row items that show each type's name and an icon, with a different
 * drawable for the item at visibleCar. The constructor splits the screen width evenly among the
 * items when there are one to four, and each new view holder applies that width to its row layout.
 */
package com.brivenia.appypie.taxi;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.taxi.pojo.CarsDetailList;

import java.util.ArrayList;

/**
 * <h1>MyTaxiAdapter</h1>
 *
 * MyTaxiAdapter is RecyclerView Adapter with custome view
 * which provide a real references to the views in UI items
 */
public class MyTaxiAdapter extends RecyclerView.Adapter<MyTaxiAdapter.MyViewHolder> {

    ArrayList<CarsDetailList> carsDetailList;
    Context con;
    /**
     * The position drawn with the highlighted icon; it starts at the first item.
     */
    int visibleCar=0;

    int width;

    public MyTaxiAdapter(Context con, ArrayList<CarsDetailList> carsDetailList) {
        this.con = con;
        this.carsDetailList = carsDetailList;

        // The context is cast to Activity to read the display size, so the adapter needs an
        // Activity.
        Display display = ((Activity) con).getWindowManager().getDefaultDisplay();
       width  = display.getWidth();

        // For example, a 1080 px wide screen with 3 cars gives 360 px per item. An empty list or
        // more than 4 cars gives 0, and holders then keep the layout's own size. The width is
        // computed once, so later changes to the list size do not alter it.
        if(carsDetailList.size() <=4 && carsDetailList.size() >=1)
            width= width /carsDetailList.size();
        else
            width = 0;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year;
        public TextView four_cars_Type_Name;
        ImageButton four_cars_button;


        public MyViewHolder(View view) {
            super(view);
            four_cars_Type_Name = (TextView)view.findViewById(R.id.four_car_type_name);
            four_cars_button    = (ImageButton) view.findViewById(R.id.four_cars_button);
            if(width != 0) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        width, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout layout = (LinearLayout) view.findViewById(R.id.linearTaxiDetailRow);
                params.setMargins(2, 5, 5, 2);
                layout.setLayoutParams(params);
                layout.setPadding(5, 5, 5, 5);

            }
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.taxidetail_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {



        CarsDetailList carDetail = carsDetailList.get(position);
        holder.four_cars_Type_Name.setText(carDetail.getType_name());

        // Every bind resets to the default icon first, because a recycled holder may still show
        // the highlight from another position.
        holder.four_cars_button.setBackgroundResource(R.drawable.taxi_dummy);
        if(visibleCar == position)
        {
            holder.four_cars_button.setBackgroundResource(R.drawable.taxi_home_carinfo_caricon_blue_1);
        }
    }

    /**
     * Only stores the index. Rows show the change at their next bind, so the caller has to have
     * them rebound, for example with notifyDataSetChanged.
     */
    public void updateVisibility(int newValue)
    {
        this.visibleCar = newValue;
    }


    @Override
    public int getItemCount() {
        return carsDetailList.size();
    }
}
