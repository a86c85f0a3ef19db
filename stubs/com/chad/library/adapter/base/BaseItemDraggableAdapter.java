// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): only the members this app calls.
package com.chad.library.adapter.base;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

/**
 * Adapter whose rows can be dragged to reorder (a long press starts the drag) and swiped away, as
 * driven by an ItemTouchHelper built on {@link com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback}.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper mItemTouchHelper;
    private boolean mDragEnabled;
    private boolean mSwipeEnabled;
    private OnItemDragListener mOnItemDragListener;
    private OnItemSwipeListener mOnItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void enableDragItem(@NonNull ItemTouchHelper itemTouchHelper) {
        mItemTouchHelper = itemTouchHelper;
        mDragEnabled = true;
    }

    public void enableSwipeItem() {
        mSwipeEnabled = true;
    }

    public boolean isItemDraggable() {
        return mDragEnabled;
    }

    public boolean isItemSwipeEnable() {
        return mSwipeEnabled;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mOnItemDragListener = listener;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        mOnItemSwipeListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        super.onBindViewHolder(holder, position);
        if (mDragEnabled && position < mData.size()) {
            holder.itemView.setOnLongClickListener(v -> {
                mItemTouchHelper.startDrag(holder);
                return true;
            });
        }
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(holder, holder.getAdapterPosition());
        }
    }

    /** Moves the dragged item to the target's place in the data and the list. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // An out-of-range position returns here before the drag listener is told, whereas the
        // library skips only the move and still reports the step to its listener.
        if (from < 0 || to < 0 || from >= mData.size() || to >= mData.size()) {
            return;
        }
        mData.add(to, mData.remove(from));
        notifyItemMoved(from, to);
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(holder, holder.getAdapterPosition());
        }
    }

    public void onItemSwipeStart(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwipeStart(holder, holder.getAdapterPosition());
        }
    }

    public void onItemSwipeClear(RecyclerView.ViewHolder holder) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.clearView(holder, holder.getAdapterPosition());
        }
    }

    /** Removes the swiped row, then reports the position it had. */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwiped(holder, position);
        }
    }

    public void onItemSwiping(Canvas canvas, RecyclerView.ViewHolder holder, float dX, float dY, boolean isCurrentlyActive) {
        if (mOnItemSwipeListener != null) {
            mOnItemSwipeListener.onItemSwipeMoving(canvas, holder, dX, dY, isCurrentlyActive);
        }
    }
}
