/*
 * Feeds a RecyclerView grid with categories. Each cell is an ItemRowHolder that shows the
 * category's name and loads its image URL, read from the list passed in at the position the grid
 * asks for.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.item.ItemCategory;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<ItemRowHolder> {

    private final ArrayList<ItemCategory> dataList;

    /**
     * The callers pass a different int on each tab; nothing says what it changes, so it is unused.
     */
    public CategoryAdapter(Context context, ArrayList<ItemCategory> dataList, int mode) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show only once
        // the adapter is notified.
        this.dataList = dataList;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemRowHolder(parent);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder holder, int position) {
        ItemCategory item = dataList.get(position);
        holder.bind(item.getCategoryName(), item.getCategoryImage());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
