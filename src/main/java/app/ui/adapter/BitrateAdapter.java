/*
 * Lists bitrate choices as rows with one highlighted, drawn either from a full set of five or a
 * short set of three depending on useShort. A tap on a row reports its position to the
 * BitrateListener. select stores a new index and redraws every row so the highlight moves.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormetix.musiceditor.R;

public class BitrateAdapter extends RecyclerView.Adapter<BitrateAdapter.BitrateViewHolder> {

    public Context context;
    public String[] bitrates = {"128kbps", "160kbps", "192kbps", "256kbps", "320kbps"};
    public String[] shortBitrates = {"128kbps", "192kbps", "256kbps"};
    public BitrateListener listener;
    public boolean useShort;
    /**
     * Position of the highlighted row. It starts at 0, the first bitrate, until select changes it.
     */
    public int selectedIndex;

    public BitrateAdapter(BitrateListener listener, boolean useShort, Context context) {
        this.context = context;
        this.listener = listener;
        this.useShort = useShort;
    }

    @NonNull
    @Override
    public BitrateViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_format, viewGroup, false);
        return new BitrateViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull BitrateViewHolder bitrateViewHolder, int i) {
        // useShort picks the array, and getItemCount uses the same flag, so i stays within that
        // array's length.
        if (useShort) {
            if (selectedIndex == i) {
                bitrateViewHolder.label.setText(shortBitrates[i]);
                bitrateViewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
                bitrateViewHolder.container.setBackgroundResource(R.drawable.list_select);
                // The early return skips the reset at the end of the method, which would otherwise
                // undo the white text and selected background.
                return;
            } else
                bitrateViewHolder.label.setText(shortBitrates[i]);
        } else {
            if (selectedIndex == i) {
                bitrateViewHolder.label.setText(bitrates[i]);
                bitrateViewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
                bitrateViewHolder.container.setBackgroundResource(R.drawable.list_select);
                return;
            } else
                bitrateViewHolder.label.setText(bitrates[i]);
        }
        // Reached only by unselected rows. A recycled view may still carry the selected look, so
        // colour and background are set back here.
        bitrateViewHolder.label.setTextColor(context.getResources().getColor(R.color.text_color));
        bitrateViewHolder.container.setBackgroundResource(R.drawable.list_unselect);
    }

    @Override
    public int getItemCount() {
        // Three rows in short mode and five otherwise.
        if (useShort) {
            return shortBitrates.length;
        } else {
            return bitrates.length;
        }
    }

    /**
     * Only the index is stored. notifyDataSetChanged then rebinds every row, so the old highlight
     * is cleared and the new one drawn.
     */
    public void select(int index, boolean useShort) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public class BitrateViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public LinearLayout container;

        public BitrateViewHolder(@NonNull View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_format);
            container = (LinearLayout) itemView.findViewById(R.id.linearBG);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports only the position. The highlight changes once select is called with
                    // an index.
                    getAdapter().listener.onBitrateSelected(getAdapterPosition());
                }
            });
        }

        private BitrateAdapter getAdapter() {
            return BitrateAdapter.this;
        }
    }

    public interface BitrateListener {
        void onBitrateSelected(int index);
    }
}
