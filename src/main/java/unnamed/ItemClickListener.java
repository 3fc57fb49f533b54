/*
 * Reports a tap on an adapter row with its view and position.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public interface ItemClickListener {
    void onItemClick(@NonNull BaseAdapter adapter, @NonNull View view, int position);
}
