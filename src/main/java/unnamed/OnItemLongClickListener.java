package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

/** A long press on a row of a BaseAdapter; true when it was handled. */
public interface OnItemLongClickListener {
    boolean onItemLongClick(@NonNull BaseAdapter adapter, @NonNull View view, int position);
}
