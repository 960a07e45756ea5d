/* Replacement for the list library's adapter: a RecyclerView of data holders, each with its own
 * item layout. */
package com.thl.recycleviewutils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.thl.recycleviewutils.RecyclerDataHolder;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context context;
    protected final List<RecyclerDataHolder> holders = new ArrayList<>();

    public RecyclerAdapter(Context context) {
        this.context = context;
    }

    public RecyclerAdapter(Context context, List<RecyclerDataHolder> holders) {
        this(context);
        this.holders.addAll(holders);
    }

    public void setDataHolders(List<RecyclerDataHolder> list) {
        holders.clear();
        holders.addAll(list);
        notifyDataSetChanged();
    }

    public void addDataHolders(List<RecyclerDataHolder> list) {
        int start = holders.size();
        holders.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void removeDataHolder(int position) {
        holders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, holders.size() - position);
    }

    @Override
    public int getItemViewType(int position) {
        return holders.get(position).getItemViewLayId();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerDataHolder item = holders.get(position);
        item.onBindView(holder.itemView, position, item.getData());
    }

    @Override
    public int getItemCount() {
        return holders.size();
    }
}
