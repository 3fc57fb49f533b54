package com.beltelio.yiquapp.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.beltelio.yiquapp.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/** Image view that shows a device picture from a URL, or the default headset picture. */
public class WqImageView extends AppCompatImageView {

    public WqImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** An empty URL shows the default picture. */
    public void showHomeImg(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.iv_home_headset_glasses);
        } else {
            Glide.with(this).load(url).placeholder(R.drawable.iv_home_headset_glasses).into(this);
        }
    }

    public void showImg(String url) {
        showHomeImg(url);
    }

    /** An empty URL clears the image. */
    public void showImgWithCache(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageDrawable(null);
        } else {
            Glide.with(this).load(url).into(this);
        }
    }

    /** Shows a local file that may have changed under the same path. */
    public void showImgNoCache(String path) {
        Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(this);
    }

    /**
     * Shows the picture at url cropped to fill the view, with rounded corners. The player calls it
     * when a track ends, also after its page has closed, so the load is not tied to the page.
     */
    public void showRoundImg(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).transform(new CenterCrop(), new RoundedCorners((int) (12 * getResources().getDisplayMetrics().density))).into(this);
    }
}
