/*
 * Holds the caller's WallpaperListInfo objects in its own list. It writes each object's uploaded
 * flag from uploadIds both when items are added and when new ids arrive, so the ids and the list
 * may come in either order. The selected index is kept across appends and dropped when the list is
 * cleared or when setAllNotUpload runs. A tap always reaches the listener, but it moves the
 * selection only while no upload runs.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.wallpaper.WallpaperListInfo;
import com.beltelio.yiquapp.component.WqImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The server wallpapers in a grid. The tapped one is selected; those whose screen id (binCode) is
 * on the device are marked uploaded. While loading (an upload runs) the grid is dimmed.
 */
public class WallPaperAdapter extends RecyclerView.Adapter<WallPaperAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, WallpaperListInfo wallpaperListInfo);

        /** The selected wallpaper's uploaded mark changed. */
        void onSelectItemChange(boolean isUpload);
    }

    private final Context context;
    private final List<WallpaperListInfo> data = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * While true, taps leave the selection alone and rows draw at half opacity.
     */
    private boolean stateLoading;
    /**
     * -1 means that nothing is selected.
     */
    private int selectedPosition = -1;
    /** The device's screen ids from the last setUploadData; a new list is marked from them. */
    private List<Integer> uploadIds;

    public WallPaperAdapter(Context context) {
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setStateLoading(boolean stateLoading) {
        this.stateLoading = stateLoading;
        notifyDataSetChanged();
    }

    public void setData(List<WallpaperListInfo> list, boolean clear) {
        if (clear) {
            data.clear();
            // Old positions mean nothing in the new list, so the selection goes with it.
            selectedPosition = -1;
        }
        for (WallpaperListInfo info : list) {
            info.setUpload(isOnDevice(info));
        }
        data.addAll(list);
    }

    public void setAllNotUpload() {
        // Dropping the ids as well keeps a later setData from marking items from the old id list.
        uploadIds = null;
        for (WallpaperListInfo info : data) {
            info.setUpload(false);
        }
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Marks as uploaded exactly the wallpapers whose screen id is in ids (the device's list). */
    public void setUploadData(List<Integer> ids) {
        uploadIds = ids;
        for (WallpaperListInfo info : data) {
            info.setUpload(isOnDevice(info));
        }
        // Only when a row is selected: the listener learns whether that wallpaper is on the device
        // under the new ids.
        if (selectedPosition >= 0 && itemClickListener != null) {
            itemClickListener.onSelectItemChange(data.get(selectedPosition).isUpload());
        }
        notifyDataSetChanged();
    }

    private boolean isOnDevice(WallpaperListInfo info) {
        // The binCode is turned into an Integer so contains can match it against the boxed ids.
        // Example: with ids [3, 7], a binCode of 7 gives true and 5 gives false, and with no ids
        // nothing counts as uploaded.
        return uploadIds != null && uploadIds.contains(Integer.valueOf(info.getBinCode()));
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow rows rather than wallpapers; they only matter if
        // stable ids are turned on.
        return position;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_wallpaper, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WallpaperListInfo info = data.get(position);
        holder.image.showImgWithCache(info.getImageUrl());
        holder.uploaded.setVisibility(info.isUpload() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setAlpha(stateLoading ? 0.5f : 1f);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so the selection and the listener agree on the row even after
            // shifts.
            int clicked = holder.getAdapterPosition();
            if (!stateLoading) {
                selectedPosition = clicked;
                notifyDataSetChanged();
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(clicked, data.get(clicked));
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final WqImageView image;
        final TextView uploaded;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_wallpaper);
            uploaded = itemView.findViewById(R.id.tv_uploaded);
        }
    }
}
