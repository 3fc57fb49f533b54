/*
 * A RecyclerView adapter that inflates one row layout for every item. Subclasses fill each row in
 * convert. The adapter wires the row, its registered child views and long presses to listeners
 * once per view holder. The listener fields are read at click time, so listeners may be set or
 * changed at any point. Child click ids are only applied when holders are created, so they must be
 * added before rows are first built.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** A list adapter over one item layout: subclasses fill a row in convert; clicks reach the listeners. */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemChildClickListener {
        void onItemChildClick(@NonNull BaseAdapter adapter, @NonNull View view, int position);
    }

    private final int layoutResId;
    /**
     * Replaced wholesale by setNewInstance or setList; never null after either, since a null
     * argument becomes an empty list.
     */
    private List<T> data = new ArrayList<>();
    private final List<Integer> childClickViewIds = new ArrayList<>();
    private OnItemChildClickListener itemChildClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private ItemClickListener itemClickListener;

    public BaseAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(@NonNull View itemView, T item);

    public void setNewInstance(List<T> list) {
        // Keeps the caller's list itself, so later changes to it show in the adapter only after a
        // notify call; setList copies instead.
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setList(Collection<? extends T> list) {
        data = list == null ? new ArrayList<>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Clicks on the row's views with these ids reach the child-click listener. */
    public void addChildClickViewIds(int... viewIds) {
        for (int id : viewIds) {
            // Duplicate ids are kept but just set the same listener twice on that view.
            childClickViewIds.add(id);
        }
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.itemChildClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(itemView) {
        };
        for (int id : childClickViewIds) {
            View child = itemView.findViewById(id);
            // Ids absent from the row layout are skipped silently.
            if (child != null) {
                child.setOnClickListener(v -> {
                    // Position is read at click time and skipped when it is NO_POSITION, such as
                    // while the row is being removed, so listeners never get -1.
                    if (itemChildClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                        itemChildClickListener.onItemChildClick(this, v, holder.getAdapterPosition());
                    }
                });
            }
        }
        itemView.setOnClickListener(v -> {
            if (itemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(this, v, holder.getAdapterPosition());
            }
        });
        // Returns false when there is no listener or no position, leaving the long press
        // unconsumed; otherwise the listener's result decides.
        itemView.setOnLongClickListener(v -> itemLongClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                && itemLongClickListener.onItemLongClick(this, v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        convert(holder.itemView, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
