/*
 * Lists the drawables of AppConstant.Image_Array in a RecyclerView, loading each into the row's
 * image through Glide with a cross-fade. The first entry gets its own styling in the bind step,
 * and every other entry has that styling reset there.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;
import com.vc.studio.gardenphotoframe.garden.photo.frame.Utills.AppConstant;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
	
	Context context;
	
	public StickerAdapter(Context context) {
		this.context = context;
	}
	
	@Override
	public StickerAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				                .inflate(R.layout.img_sticker_thumb, parent, false);
		return new StickerAdapter.MyViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		// Item 0 is ic_select_bg in Image_Array. It gets a white tint and 15 px padding on every
		// side, which a recycled view loses again for the other items.
		if (position == 0) {
			holder.img_thumb.setColorFilter(Color.WHITE);
			holder.img_thumb.setPadding(15, 15, 15, 15);
		} else {
			holder.img_thumb.clearColorFilter();
			holder.img_thumb.setPadding(0, 0, 0, 0);
		}
		// Glide's into replaces any request still pending on the same ImageView, so a recycled row
		// ends with the image for its current position; the load is tied to the lifecycle of the
		// stored context.
		Glide.with(context).load(AppConstant.Image_Array[position])
				.transition(DrawableTransitionOptions.withCrossFade()).into(holder.img_thumb);
	}
	
	@Override
	public int getItemCount() {
		// Seven entries, item 0 included, so positions run from 0 to 6.
		return AppConstant.Image_Array.length;
	}
	
	public class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView img_thumb;
		
		public MyViewHolder(View view) {
			super(view);
			img_thumb = view.findViewById(R.id.img_thumb);
		}
	}
}
