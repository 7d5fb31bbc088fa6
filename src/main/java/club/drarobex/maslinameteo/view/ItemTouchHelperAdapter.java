/*
 * Lets a list adapter remove the item at a position or move an item between positions.
 */
package club.drarobex.maslinameteo.view;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
