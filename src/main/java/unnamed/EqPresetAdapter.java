/*
 * Lists EQ presets as icon-and-name rows and passes taps to one click listener, with the adapter
 * and the row's position. A row's selected state follows its item's isCustom flag. setNewData
 * swaps in a copy of the given list and leaves redrawing to the caller.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.equalizer.EqNewInfo;

import java.util.ArrayList;
import java.util.List;

/** The EQ presets of a device, the selected one marked. */
public class EqPresetAdapter extends RecyclerView.Adapter<EqPresetAdapter.PresetHolder> {

    public interface OnItemClickListener {
        void onItemClick(EqPresetAdapter adapter, View view, int position);
    }

    private final Context context;
    private List<EqNewInfo> data;
    private OnItemClickListener onItemClickListener;

    /**
     * Keeps the given list itself, unlike setNewData, which copies it.
     */
    public EqPresetAdapter(Context context, String address, List<EqNewInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setNewData(List<EqNewInfo> data) {
        // A copy, so later changes to the caller's list do not alter the rows.
        this.data = new ArrayList<>(data);
    }

    public EqNewInfo getItem(int position) {
        return data.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetHolder(LayoutInflater.from(context).inflate(R.layout.item_eq_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(PresetHolder holder, int position) {
        EqNewInfo info = data.get(position);
        holder.icon.setBackgroundResource(info.getNameResId());
        holder.name.setText(info.getName());
        holder.itemView.setSelected(info.isCustom());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class PresetHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        PresetHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            name = itemView.findViewById(R.id.tv_name);
            itemView.setOnClickListener(v -> {
                // A tap is ignored when no listener is set or while the holder has no position,
                // such as during its removal; the position is read again for the call.
                if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(EqPresetAdapter.this, v, getAdapterPosition());
                }
            });
        }
    }
}
