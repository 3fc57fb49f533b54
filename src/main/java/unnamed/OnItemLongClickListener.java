/*
 * Takes a long-pressed item's adapter, view and position; returns a boolean.
 */
package unnamed;

import android.view.View;

public interface OnItemLongClickListener {
    boolean onItemLongClick(BaseAdapter adapter, View view, int position);
}
