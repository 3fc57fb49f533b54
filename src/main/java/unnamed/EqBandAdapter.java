/*
 * Shows an EQ curve as one SeekBar row per band and writes the user's drags back into the curve's
 * gain array. updateSeekBar stores the curve, rebuilds the frequency list to match its gain count
 * and redraws. Each bound slider maps a gain of -12..12 onto progress 0..24, and every progress
 * change is passed to the listener together with the whole curve and whether the user made it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.yiquapp.R;

import java.util.List;

/** One slider per EQ band (gain -12..12); reports each change with whether the user made it. */
public class EqBandAdapter extends RecyclerView.Adapter<EqBandAdapter.BandHolder> {
    /**
     * Half the slider range: gain -12 is progress 0, gain 0 is progress 12 and gain 12 is progress
     * 24.
     */
    public static final int MAX_GAIN = 12;

    public interface OnBandChangeListener {
        void onBandChange(int index, EqValueInfo eqValue, boolean fromUser);
    }

    /**
     * The caller's list, kept by reference; updateSeekBar clears and refills it, and its size is
     * the row count.
     */
    private final List<Integer> freqs;
    private final OnBandChangeListener listener;
    private EqValueInfo eqValue = new EqValueInfo();

    public EqBandAdapter(List<Integer> freqs, OnBandChangeListener listener) {
        this.freqs = freqs;
        this.listener = listener;
    }

    /** Shows a curve: one slider per gain, labelled with the band frequencies. */
    public void updateSeekBar(EqValueInfo eqValue) {
        this.eqValue = eqValue;
        // The sliders edit a copy: the gains handed in may be a preset's own table.
        eqValue.setValue(eqValue.getValue().clone());
        freqs.clear();
        for (int i = 0; i < eqValue.getValue().length; i++) {
            // A band with no frequency given (freqs null or shorter than the gains) gets the label
            // 0.
            freqs.add(eqValue.getFreqs() != null && i < eqValue.getFreqs().length ? eqValue.getFreqs()[i] : 0);
        }
        notifyDataSetChanged();
    }

    @Override
    public BandHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BandHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eq_band, parent, false));
    }

    @Override
    public void onBindViewHolder(BandHolder holder, int position) {
        int freq = freqs.get(position);
        // Frequencies of 1000 and above are shown in whole thousands by integer division: 1000 and
        // 1500 both read "1k", and 250 reads "250".
        holder.freq.setText(freq >= 1000 ? freq / 1000 + "k" : String.valueOf(freq));
        holder.gain.setMax(2 * MAX_GAIN);
        holder.gain.setProgress(eqValue.getValue()[position] + MAX_GAIN);
    }

    @Override
    public int getItemCount() {
        return freqs.size();
    }

    public class BandHolder extends RecyclerView.ViewHolder {
        final TextView freq;
        final SeekBar gain;

        BandHolder(View itemView) {
            super(itemView);
            freq = itemView.findViewById(R.id.tv_freq);
            gain = itemView.findViewById(R.id.sb_gain);
            gain.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int index = getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only a drag changes the stored gain, e.g. progress 15 becomes gain 3; a
                    // change made by setProgress while binding is still reported, with fromUser
                    // false.
                    if (fromUser) {
                        eqValue.getValue()[index] = (byte) (progress - MAX_GAIN);
                    }
                    listener.onBandChange(index, eqValue, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }
}
