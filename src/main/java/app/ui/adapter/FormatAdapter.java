/*
 * Shows the four output formats as rows with one highlighted, taking the labels from one of two
 * arrays by isGrid. A tap reports the row's position to the FormatListener. select stores a new
 * index and rebinds every row so the highlight follows it.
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

public class FormatAdapter extends RecyclerView.Adapter<FormatAdapter.FormatViewHolder> {

    public Context context;
    /**
     * Row labels in list mode. gridFormats is used instead when isGrid is set.
     */
    public String[] formats = {"mp3", "wav", "m4a", "aac"};
    public String[] gridFormats = {"mp3", "wav", "m4a", "aac"};
    public FormatListener listener;
    public boolean isGrid;
    /**
     * Index of the highlighted format. At 0, the first entry, mp3, shows as selected until select
     * is called.
     */
    public int selectedIndex = 0;

    public FormatAdapter(FormatListener listener, boolean isGrid, Context context) {
        this.listener = listener;
        this.isGrid = isGrid;
        this.context = context;
    }

    @NonNull
    @Override
    public FormatViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View listItem = layoutInflater.inflate(R.layout.item_format, viewGroup, false);
        return new FormatViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull FormatViewHolder formatViewHolder, int i) {
        if (isGrid) {
            formatViewHolder.label.setText(gridFormats[i]);
        } else {
            formatViewHolder.label.setText(formats[i]);
        }
        formatViewHolder.container.setBackgroundResource(R.drawable.list_unselect);
        // Both branches set colour and background, so a recycled row never keeps the look of the
        // row it showed before.
        if (selectedIndex == i) {
            formatViewHolder.container.setBackgroundResource(R.drawable.list_select);
            formatViewHolder.label.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            formatViewHolder.container.setBackgroundResource(R.drawable.list_unselect);
            formatViewHolder.label.setTextColor(context.getResources().getColor(R.color.text_color));
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same array the binding reads, which keeps i in range.
        if (isGrid) {
            return gridFormats.length;
        } else {
            return formats.length;
        }
    }

    public void select(int index) {
        selectedIndex = index;
        // Rebinds all rows, which highlights the new index and clears the old one.
        notifyDataSetChanged();
    }

    public class FormatViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public LinearLayout container;

        public FormatViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.linearBG);
            label = (TextView) itemView.findViewById(R.id.tv_format);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the adapter position, which indexes the same array shown in the row.
                    getAdapter().listener.onFormatSelected(getAdapterPosition());
                }
            });
        }

        private FormatAdapter getAdapter() {
            return FormatAdapter.this;
        }
    }

    public interface FormatListener {
        void onFormatSelected(int index);
    }
}
