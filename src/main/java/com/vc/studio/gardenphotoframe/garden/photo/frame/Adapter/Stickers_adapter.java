/*
 * Shows thumbnails of image files kept in the app's assets, one row per file name in img_list, all
 * under the folder img_path. Binding opens the asset, decodes it to a Bitmap with BitmapFactory on
 * the calling thread, and only then hands that bitmap to Glide for a cross-fade into the row.
 */
package com.vc.studio.gardenphotoframe.garden.photo.frame.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vc.studio.gardenphotoframe.garden.photo.frame.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class Stickers_adapter extends RecyclerView.Adapter<Stickers_adapter.MyViewHolder> {
	
	/**
	 * Names are relative to img_path; the constructor keeps the caller's list itself, so changes
	 * to it need a notify call before the next layout.
	 */
	private List<String> img_list;
	private Context context;
	private AssetManager assetManager;
	private String img_path;
	
	public Stickers_adapter(Context context, String img_path, List<String> img_list, AssetManager assetManager) {
		this.context = context;
		this.img_list = img_list;
		this.assetManager = assetManager;
		this.img_path = img_path;
	}
	
	public class MyViewHolder extends RecyclerView.ViewHolder {
		
		ImageView img_thumb;
		
		public MyViewHolder(View view) {
			super(view);
			img_thumb = view.findViewById(R.id.img_thumb);
		}
	}
	
	@Override
	public Stickers_adapter.MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				                .inflate(R.layout.img_all_sticker_thumb, parent, false);
		return new Stickers_adapter.MyViewHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(@NonNull Stickers_adapter.MyViewHolder holder, int position) {
		try {
			// The asset path joins folder and name with a slash; for example, img_path "stickers"
			// and name "s1.png" give "stickers/s1.png".
			InputStream inputStream = assetManager.open(img_path + "/" + img_list.get(position));
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			Glide.with(context).load(bitmap)
					.transition(DrawableTransitionOptions.withCrossFade()).into(holder.img_thumb);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int getItemCount() {
		return img_list.size();
	}
}
