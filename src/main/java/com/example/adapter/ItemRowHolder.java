/*
 * Inflates the row_item layout for one grid cell and fills its text and image. Both adapters
 * create and bind their cells only through this class.
 */
package com.example.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveiptv1.R;
import com.squareup.picasso.Picasso;

/**
 * One cell of a grid, shared by CategoryAdapter and ChannelAdapter: an image over a name.
 */
class ItemRowHolder extends RecyclerView.ViewHolder {

    private final ImageView image;
    private final TextView text;

    ItemRowHolder(ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the cell to the parent itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false));
        image = itemView.findViewById(R.id.image);
        text = itemView.findViewById(R.id.text);
    }

    void bind(String name, String imageUrl) {
        text.setText(name);
        // Picasso fetches the URL in the background and sets the image when it arrives.
        Picasso.with(itemView.getContext()).load(imageUrl).into(image);
    }
}
