// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (com.chad.library.adapter.base.BaseItemDraggableAdapter):
// a BaseQuickAdapter whose rows can be long-pressed and dragged (through an ItemTouchHelper built on
// ItemDragAndSwipeCallback) to reorder the data list.
package com.chad.library.adapter.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private ItemTouchHelper mItemTouchHelper;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** A long press on a row starts dragging it with this helper (which must be attached to the list). */
    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
    }

    public void setOnItemDragListener(OnItemDragListener onItemDragListener) {
        mOnItemDragListener = onItemDragListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (mItemTouchHelper != null && !holder.dragBound && !isFixedType(holder.getItemViewType())) {
            holder.dragBound = true;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // ItemTouchHelper ignores the call when the callback gives this row no drag flags.
                    mItemTouchHelper.startDrag(holder);
                    return true;
                }
            });
        }
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(viewHolder, dataPosition(viewHolder));
        }
    }

    /** Moves the dragged item in the data list to the target's place and tells the RecyclerView. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size() || from == to) return;
        if (from < to) {
            for (int i = from; i < to; i++) Collections.swap(mData, i, i + 1);
        } else {
            for (int i = from; i > to; i--) Collections.swap(mData, i, i - 1);
        }
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(viewHolder, dataPosition(viewHolder));
        }
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int pos = holder.getAdapterPosition();
        return pos == RecyclerView.NO_POSITION ? RecyclerView.NO_POSITION : pos - getHeaderLayoutCount();
    }
}
