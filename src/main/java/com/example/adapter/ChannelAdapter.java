/*
 * Feeds a RecyclerView grid with channels through the same ItemRowHolder cell as CategoryAdapter.
 * Only each channel's name and image are shown.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.item.ItemChannel;

import java.util.ArrayList;

public class ChannelAdapter extends RecyclerView.Adapter<ItemRowHolder> {

    private final ArrayList<ItemChannel> dataList;

    public ChannelAdapter(Context context, ArrayList<ItemChannel> dataList) {
        // Keeps the caller's list itself, so getItemCount reads its current size each time; the
        // context is not stored.
        this.dataList = dataList;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        ItemChannel item = dataList.get(position);
        holder.bind(item.getChannelName(), item.getImage());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
