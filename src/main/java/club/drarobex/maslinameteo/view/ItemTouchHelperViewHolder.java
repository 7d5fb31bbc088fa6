/*
 * Lets a list row react when it becomes selected and when that state is cleared.
 */
package club.drarobex.maslinameteo.view;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();
    void onItemClear();
}
