/*
 * Lists the four sleep sounds built into the earbuds as text rows with an icon, and tells a
 * listener about taps and about the sound the device reports as playing. The command set by
 * setCurMusicCmd is the one piece of state that both the selection callback and the row colour
 * read. It is matched case-insensitively against each item's command.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.MusicBeansInfo;

import java.util.ArrayList;
import java.util.List;

/** Grid of the sleep sounds on the earbuds; the one whose command the device reports is marked. */
public class MusicBeansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MusicBeansInfo musicBeansInfo);

        void onItemSelect(MusicBeansInfo musicBeansInfo);
    }

    private final Context context;
    private final List<MusicBeansInfo> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private String curMusicCmd;

    public MusicBeansAdapter(Context context) {
        this.context = context;
        // The sounds the earbuds hold; command fff6f4 with a sound's number plays it.
        items.add(new MusicBeansInfo(context.getString(R.string.sleep_sound_rain), R.drawable.ic_sleep_sound_rain, "fff6f401"));
        items.add(new MusicBeansInfo(context.getString(R.string.sleep_sound_waves), R.drawable.ic_sleep_sound_waves, "fff6f402"));
        items.add(new MusicBeansInfo(context.getString(R.string.sleep_sound_forest), R.drawable.ic_sleep_sound_forest, "fff6f403"));
        items.add(new MusicBeansInfo(context.getString(R.string.sleep_sound_white_noise), R.drawable.ic_sleep_sound_white_noise, "fff6f404"));
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Marks the sound the device plays and tells the listener which one it is. */
    public void setCurMusicCmd(String cmd) {
        curMusicCmd = cmd;
        for (MusicBeansInfo item : items) {
            // A null or unknown command matches no item, so no callback fires and every row is
            // drawn grey after the refresh.
            if (item.getMusicCmd().equalsIgnoreCase(cmd) && itemClickListener != null) {
                itemClickListener.onItemSelect(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the row is a
        // plain TextView with 24-pixel padding.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicBeansInfo item = items.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(item.getMusicName());
        view.setCompoundDrawablesWithIntrinsicBounds(item.getMusicImg(), 0, 0, 0);
        // Matching rows turn blue and the rest grey. For example, after setCurMusicCmd("FFF6F402")
        // the waves row is blue, because the comparison ignores case.
        view.setTextColor(item.getMusicCmd().equalsIgnoreCase(curMusicCmd) ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
        // The handler captures this bind's item and reads the listener at click time, so a
        // listener set later still receives taps.
        view.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
