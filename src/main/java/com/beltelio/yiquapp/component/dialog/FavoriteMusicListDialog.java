/*
 * Loads the favourite tracks once, at construction, and builds a scrollable column. The column
 * holds a play-order row, then either a placeholder row or one line per track with a name and a
 * delete control. The play order is read from PlayOrderManager, and changing it is delegated to
 * the listener. Deleting a track removes its database row and its on-screen line right away, with
 * the dialog left open. Choosing a track reports it and closes the dialog.
 */
package com.beltelio.yiquapp.component.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.MusicBeanInfo;
import com.beltelio.yiquapp.database.favorite.FavoriteDBManager;

import java.util.List;

import unnamed.PlayOrderManager;

/**
 * The favourite tracks, the current one in bold. A tap plays a track, its delete button removes
 * it, and the order button steps through list loop, single loop and random.
 */
public class FavoriteMusicListDialog extends AlertDialog {

    public interface OnClickListener {
        void onDeleteClick();

        void onItemClick(MusicBeanInfo info);

        void onPlayModel(int mode, List<MusicBeanInfo> musicList);
    }

    /**
     * Labels indexed by the play-order mode, so PlayOrderManager must return 0, 1 or 2, or the
     * array lookup throws.
     */
    private static final int[] MODE_TEXT = {R.string.sleep_mode_list, R.string.sleep_mode_single, R.string.sleep_mode_random};

    public FavoriteMusicListDialog(String currentMusicName, Context context, OnClickListener listener) {
        super(context);
        List<MusicBeanInfo> favorites = FavoriteDBManager.getInstance().getFavoriteMusicList(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView modeButton = row(context, layout, context.getString(MODE_TEXT[PlayOrderManager.getMusicPlayOrderMode()]));
        modeButton.setOnClickListener(v -> {
            // Next mode wraps around: from 2 it becomes (2 + 1) % 3 = 0. The dialog does not store
            // it itself; it passes it with the favourites to the listener.
            int mode = (PlayOrderManager.getMusicPlayOrderMode() + 1) % MODE_TEXT.length;
            listener.onPlayModel(mode, favorites);
            // The label reads the mode back from PlayOrderManager instead of using mode, so it
            // shows the new mode only if the listener has saved it before returning.
            modeButton.setText(MODE_TEXT[PlayOrderManager.getMusicPlayOrderMode()]);
        });
        // An empty list shows a single placeholder row, and the loop below adds nothing.
        if (favorites.isEmpty()) {
            row(context, layout, context.getString(R.string.sleep_favorite_empty));
        }
        for (MusicBeanInfo info : favorites) {
            LinearLayout line = new LinearLayout(context);
            layout.addView(line);
            TextView name = row(context, line, info.getName());
            // Zero width with weight 1 lets the name take all the width the delete control leaves.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // The current track is matched by exact name; a null name never matches.
            if (info.getName() != null && info.getName().equals(currentMusicName)) {
                name.setTypeface(Typeface.DEFAULT_BOLD);
            }
            name.setOnClickListener(v -> {
                listener.onItemClick(info);
                dismiss();
            });
            row(context, line, context.getString(R.string.sleep_favorite_delete)).setOnClickListener(v -> {
                // Deletes by the id turned into text, then removes only this line, so the other
                // lines and their handlers stay as they were.
                FavoriteDBManager.getInstance().deleteFavoriteDBbyID(context, String.valueOf(info.getId()));
                layout.removeView(line);
                listener.onDeleteClick();
            });
        }
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setTitle(R.string.sleep_favorite_title);
        setView(scrollView);
    }

    /**
     * Shared row factory: padded, vertically centred 16-unit text with a minimum height, added to
     * parent and returned for wiring.
     */
    private static TextView row(Context context, LinearLayout parent, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.sleep_dialog_padding);
        row.setPadding(padding, 0, padding, 0);
        row.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.sleep_dialog_item_height));
        parent.addView(row);
        return row;
    }
}
