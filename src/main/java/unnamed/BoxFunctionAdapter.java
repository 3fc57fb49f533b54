package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.beltelio.yiquapp.R;
import com.beltelio.yiquapp.beaninfo.setting.BoxFunctionInfo;

/** Box setting choices, each with a check mark on the one in use. */
public class BoxFunctionAdapter extends BaseAdapter<BoxFunctionInfo> {

    public BoxFunctionAdapter() {
        super(R.layout.item_box_function);
    }

    @Override
    protected void convert(@NonNull View itemView, BoxFunctionInfo item) {
        ((TextView) itemView.findViewById(R.id.tv_function)).setText(item.getFunction());
        itemView.findViewById(R.id.iv_selected).setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    /** The position of the choice in use, or -1. */
    public int getSelectPos() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }
}
