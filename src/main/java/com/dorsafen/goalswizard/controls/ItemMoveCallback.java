/*
 * Connects ItemTouchHelper to an adapter that implements ItemTouchHelperContract. Dragging starts
 * on a long press and moves only up or down, and swiping is off. getMovementFlags asks the
 * adapter, per row, whether that row may be dragged. onMove asks whether the move is allowed and,
 * if so, tells the adapter to move the item. onSelectedChanged and clearView pass the held row to
 * the adapter when a drag begins and when it is over.
 */
package com.dorsafen.goalswizard.controls;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag and drop of a list's rows (long press, up and down): the adapter, as an ItemTouchHelperContract,
 * says which rows may be dragged and where, and moves its items. Java, so that the adapters may take the
 * view holders as nullable or not.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperContract adapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A row the adapter refuses gets no drag flags, so ItemTouchHelper never picks it up; the
        // swipe flags are always 0.
        int dragFlags = adapter.onRowDragEnabled(viewHolder) ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Returning false reports that no move happened, so the adapter's items stay where they
        // were.
        if (!adapter.onRowMoveAllowed(fromPosition, toPosition, viewHolder, target)) {
            return false;
        }
        adapter.onRowMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, onSelectedChanged is also called with a null holder and the idle
        // state, so only a real pick-up reaches onRowSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            adapter.onRowSelected(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call resets the view's default drag appearance first; the adapter then
        // restores its own look for the row.
        super.clearView(recyclerView, viewHolder);
        adapter.onRowClear(viewHolder);
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(RecyclerView.ViewHolder myViewHolder);

        void onRowClear(RecyclerView.ViewHolder myViewHolder);

        /**
         * By default every row can be dragged to any position; an adapter overrides these two
         * methods to restrict that.
         */
        default boolean onRowDragEnabled(RecyclerView.ViewHolder myViewHolder) {
            return true;
        }

        default boolean onRowMoveAllowed(int fromPosition, int toPosition, RecyclerView.ViewHolder viewHolder,
                                         RecyclerView.ViewHolder target) {
            return true;
        }
    }
}
