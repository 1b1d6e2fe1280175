// Stand-in for the LRecyclerView library by jdsjlzx (not served by any registry): the wrapper
// adapter. Positions: 0 the refresh header, then the added header views, then the wrapped
// adapter's items, then the load-more footer.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private View refreshHeader;
    private View footer;
    private OnItemClickListener onItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getItemOffset(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getItemOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getItemOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /** Called by LRecyclerView with its refresh header and load-more footer. */
    void setFixedViews(View refreshHeader, View footer) {
        this.refreshHeader = refreshHeader;
        this.footer = footer;
    }

    private int getItemOffset() {
        return 1 + headerViews.size();
    }

    /** True for the refresh header, the added headers and the footer. */
    public boolean isHeaderOrFooter(int position) {
        return position < getItemOffset() || position >= getItemOffset() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        return getItemOffset() + innerAdapter.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        if (position < getItemOffset()) {
            return TYPE_HEADER_BASE + position - 1;
        }
        int index = position - getItemOffset();
        if (index < innerAdapter.getItemCount()) {
            return innerAdapter.getItemViewType(index);
        }
        return TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_HEADER) {
            return new FixedHolder(detached(refreshHeader != null ? refreshHeader : new View(parent.getContext())));
        }
        if (viewType == TYPE_FOOTER) {
            return new FixedHolder(detached(footer != null ? footer : new View(parent.getContext())));
        }
        if (viewType >= TYPE_HEADER_BASE && viewType - TYPE_HEADER_BASE < headerViews.size()) {
            View header = detached(headerViews.get(viewType - TYPE_HEADER_BASE));
            if (!(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new FixedHolder(header);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    private static View detached(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (isHeaderOrFooter(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getItemOffset());
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition() - getItemOffset();
                    if (onItemClickListener != null && index >= 0 && index < innerAdapter.getItemCount()) {
                        onItemClickListener.onItemClick(v, index);
                    }
                }
            });
        }
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View itemView) {
            super(itemView);
        }
    }
}
