/*
 * Feeds a RecyclerView one thumbnail per entry of AppConstant.Frames, in array order. Each row is
 * inflated from img_background_thumb. Binding hides the row's progress overlay and sets the
 * drawable for that position directly, so the image is decoded on the UI thread with no async
 * step.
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

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.MyViewHolder> {
    Context context;

    public BackgroundAdapter(Context context) {
        this.context = context;
    }

    @Override
    public BackgroundAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.img_background_thumb, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundAdapter.MyViewHolder holder, int position) {
        // The overlay is hidden on every bind because setImageResource finishes before the method
        // returns, so there is no load to wait for.
        holder.relative_prgress.setVisibility(View.GONE);
        holder.img_thumb.setImageResource(AppConstant.Frames[position]);
    }

    @Override
    public int getItemCount() {
        // Counting Frames keeps every bound position a valid index into it.
        return AppConstant.Frames.length;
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
