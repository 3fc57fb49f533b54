/*
 * Feeds the Banner library's BannerAdapter. Each page is an ImageView built in code, filling its
 * parent and center-cropped, and Glide loads its image from the bound item's URL. The click
 * listener is optional and may be set at any time, because each page's click handler looks it up
 * only when the page is tapped.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.beaninfo.sleep.SleepBannerInfo;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/** The sleep-music banner: one image per banner track; a click hands on the track. */
public class SleepBannerAdapter extends BannerAdapter<SleepBannerInfo, SleepBannerAdapter.ImageHolder> {

    public interface OnItemClickListener {
        void click(SleepBannerInfo bean);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(ImageView view) {
            super(view);
        }
    }

    private final Activity activity;
    private OnItemClickListener onItemClickListener;

    public SleepBannerAdapter(Activity activity, List<SleepBannerInfo> datas, boolean isRefresh) {
        super(datas);
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, SleepBannerInfo data, int position, int size) {
        // Glide.with(activity) ties the load to the activity's lifecycle, so the load is dropped
        // when the activity is destroyed.
        Glide.with(activity).load(data.getImageUrl()).into((ImageView) holder.itemView);
        // The handler captures data, so a tap reports the item that was bound to this page at bind
        // time, and with no listener set a tap does nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.click(data);
            }
        });
    }
}
