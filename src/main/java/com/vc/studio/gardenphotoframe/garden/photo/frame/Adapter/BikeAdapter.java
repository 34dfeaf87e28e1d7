/*
 * Feeds a RecyclerView one thumbnail per entry of AppConstant.Animals, in array order, using the
 * img_bike_thumb row layout. Binding hides the row's progress overlay and sets the drawable for
 * that position at once on the UI thread, so the overlay never shows after a bind.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;

public class BikeAdapter extends RecyclerView.Adapter<BikeAdapter.MyViewHolder> {
    Context context;

    public BikeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BikeAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.img_bike_thumb, parent, false);
        return new BikeAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BikeAdapter.MyViewHolder holder, int position) {
        // Hidden on each bind because the image below is set synchronously, so a recycled row
        // never carries a visible overlay.
        holder.relative_prgress.setVisibility(View.GONE);
        holder.img_thumb.setImageResource(AppConstant.Animals[position]);
    }

    @Override
    public int getItemCount() {
        // The count follows Animals, 40 entries, so a bound position is always in range for it.
        return AppConstant.Animals.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_thumb;
        RelativeLayout relative_prgress;

        public MyViewHolder(View view) {
            super(view);
            img_thumb = view.findViewById(R.id.img_thumb);
            relative_prgress = view.findViewById(R.id.relative_prgress);
        }
    }
}
