/*
 * Adapter for the merge order list. It shows each song's name, date and size line, and keeps the
 * current order in items. Each bound row gets two touch listeners that ask the MergerFragment,
 * reached through listener, to start a drag on finger-down. ItemTouchHelper then drives onItemMove
 * and onItemDismiss, which edit items in place and notify the RecyclerView.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemTouchAdapter;
import app.callback.SortOrderStore;
import app.audio.utils.AudioUtils;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;

import java.util.ArrayList;
import java.util.Collections;

public class SortAdapter extends RecyclerView.Adapter implements ItemTouchAdapter {
    public ArrayList<MusicEntity> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sort_audio, null);
        return new SortViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SortViewHolder holder = (SortViewHolder) viewHolder;
        MusicEntity currSong = items.get(position);
        holder.titleText.setText(currSong.getNameAudio());
        holder.artistText.setText(AudioUtils.formatDate(currSong.getDateModifier(), "dd/MM/yyyy"));
        // getDuration must hold a plain integer, or parseLong throws while binding.
        holder.sizeTimeText.setText(AudioUtils.formatSize(currSong.getSize()) + "  " + AudioUtils.formatDuration(Long.parseLong(currSong.getDuration())) + "  " + AudioUtils.getExtension(currSong.getPath()).toUpperCase());
        // New listeners are set on each bind, so a recycled holder always refers to itself. The
        // handle leaves the event unconsumed, while the row consumes it; both ask for a drag on
        // finger-down.
        holder.sortIcon.setOnTouchListener(new DragStartListener(this, holder));
        holder.itemView.setOnTouchListener(new DragStartConsumingListener(this, holder));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Both drag listeners cast this to MergerFragment, so at runtime it must be that type.
     */
    public SortListener listener;
    public SortOrderStore orderStore;

    public SortAdapter(ArrayList<MusicEntity> arr, Context context, SortListener listener, SortOrderStore orderStore) {
        super();
        // The caller's list is kept by reference, so moves and removals here change that same
        // list.
        items = arr;
        this.listener = listener;
        this.orderStore = orderStore;
    }

    public static class SortViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView artistText;
        public TextView sizeTimeText;
        public ImageView sortIcon;

        public SortViewHolder(View view) {
            super(view);
            sortIcon = view.findViewById(R.id.iv_sort);
            titleText = view.findViewById(R.id.name_song);
            artistText = view.findViewById(R.id.name_artist);
            sizeTimeText = view.findViewById(R.id.tv_size_time_format);
        }
    }

    /**
     * Moves the song one step, as ItemTouchHelper reports each step of a drag.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Items A, B, C moved from 0 to 1 become B, A, C, and notifyItemMoved animates the same
        // change.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // The swiped song leaves items at once; notifyItemRemoved keeps the RecyclerView's
        // positions in step with the list.
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Has no methods; drag requests go through a cast to MergerFragment.
     */
    public interface SortListener {
    }
}
