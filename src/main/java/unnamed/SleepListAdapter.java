/*
 * Feeds a staggered grid. Positions 0 to size-1 are tracks inflated from item_sleep_list, and
 * position size is a blank spacer of fixed height. getItemViewType, getItemId and onBindViewHolder
 * each tell the footer apart by comparing the position with datas.size(), so every footer rule
 * rests on that one test. Each track row shows its name and cover, and a tap hands its track to an
 * optional listener.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.sleep.SleepListInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * One sleep-music tab's tracks (cover and name), then a full-width footer that keeps the last row
 * clear of the mini-player. An empty list still has the footer: getItemCount() is 1.
 */
public class SleepListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void click(SleepListInfo bean);
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final FragmentActivity activity;
    private final List<SleepListInfo> datas = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public SleepListAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    /** isRefresh replaces the tracks, else they are appended. */
    public void setData(int sortId, List<SleepListInfo> list, boolean isRefresh) {
        if (isRefresh) {
            datas.clear();
        }
        // list must not be null, since addAll would throw NullPointerException on it; with
        // isRefresh false the new tracks go after the existing ones.
        datas.addAll(list);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 4 tracks, positions 0 to 3 are TYPE_ITEM and position 4 is TYPE_FOOTER.
        return position == datas.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // The footer has no track behind it, so it returns -1 instead of reading past the end of
        // datas.
        return position == datas.size() ? -1 : datas.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return datas.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_FOOTER) {
            view = new View(parent.getContext());
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.getResources().getDimensionPixelSize(R.dimen.sleep_list_footer_height));
            // Full span gives the footer its own row across every column rather than a single
            // cell.
            params.setFullSpan(true);
            view.setLayoutParams(params);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sleep_list, parent, false);
        }
        // An empty anonymous holder is enough because rows look up their views by id on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer is a bare View, so there is nothing to bind.
            return;
        }
        SleepListInfo bean = datas.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(bean.getName());
        Glide.with(activity).load(bean.getImageUrl()).into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
        // The lambda captures bean, so a tap reports the track bound to this row at bind time;
        // with no listener set the tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.click(bean);
            }
        });
    }
}
