/*
 * Shows each theme label from an array of string resource ids, with a check visible on the row
 * that matches the theme stored under "THEMES". A tap hands the row's position to an optional
 * listener. The stored theme is read again on every bind, so notifyDataSetChanged after it changes
 * moves the check.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.utils.SPBelteLioUtils;

/** Lists theme labels (string resource ids) and marks the stored theme. */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Empty until setData, so the list shows no rows; setData keeps the array it is given.
     */
    private int[] labels = new int[0];
    private OnItemClickListener listener;

    public ThemeAdapter(Context context) {
        this.context = context;
    }

    public void setData(int[] labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.label.setText(labels[position]);
        // Anything other than "dark", including no stored value, counts as light.
        boolean dark = "dark".equals(SPBelteLioUtils.getInstance().getString("THEMES"));
        // Example: with "dark" stored, only the row labelled R.string.theme_dark is checked.
        boolean selected = labels[position] == (dark ? R.string.theme_dark : R.string.theme_light);
        // INVISIBLE keeps the icon's space on unchecked rows, unlike GONE.
        holder.check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so it stays right if rows moved after binding.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return labels.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tv_theme);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
