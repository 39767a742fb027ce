/*
 * Base RecyclerView adapter. It keeps the items in its own list, and each bound row forwards
 * clicks to one optional listener along with the item at the clicked position.
 */
package com.tallerel.framework.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Subclasses create and bind the holders (calling
 * super.onBindViewHolder, which hooks the item click).
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Owned by the adapter. addDatas and clearDatas change it without notifying RecyclerView, so
     * the caller must call a notify method afterwards.
     */
    private final List<T> datas = new ArrayList<>();
    private OnItemClickListener<T> itemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClicked(int position, T item);
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    /** The live list: changes to it show after notifyDataSetChanged. */
    public List<T> getDatas() {
        return datas;
    }

    /** The item at index, or null when out of range. */
    public T getDataAtIndex(int index) {
        return index >= 0 && index < datas.size() ? datas.get(index) : null;
    }

    public void addDatas(List<T> list) {
        // A null list is ignored.
        if (list != null) {
            datas.addAll(list);
        }
    }

    public void clearDatas() {
        datas.clear();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final VH holder, int position) {
        // A new listener replaces the old one on every bind, so reused holders never keep a stale
        // row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items may have moved since binding.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer in the adapter, for example after its
                // item was removed and before layout ran again, so that click is dropped.
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClicked(pos, getDataAtIndex(pos));
                }
            }
        });
    }
}
