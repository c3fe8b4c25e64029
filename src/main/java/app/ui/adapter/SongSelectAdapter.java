/*
 * RecyclerView adapter that lists songs, each with a checkbox, and keeps a selection list in step
 * with the boxes. Ticking or unticking a box, or tapping its row, updates the song's check flag
 * and selectedSongs. It then copies the whole selection into the SelectAudioFragment that the
 * listener is cast to. Binding restores each box from the song's flag, so checks survive view
 * recycling.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.ui.SelectAudioFragment;
import app.audio.utils.AudioUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;

import java.util.ArrayList;

public class SongSelectAdapter extends RecyclerView.Adapter {
    public ArrayList<MusicEntity> songs;
    public ArrayList<MusicEntity> selectedSongs;
    public SelectionListener listener;
    public Context context;

    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, artistText, sizeTimeText;
        public ImageView thumbnail;
        public CheckBox checkBox;

        public SongViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.image_song);
            titleText = view.findViewById(R.id.name_song);
            artistText = view.findViewById(R.id.name_artist);
            sizeTimeText = view.findViewById(R.id.tv_size_time_format);
            checkBox = view.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A song counts as already selected when any selected entry has the same path.
                    boolean exist = false;
                    for (MusicEntity pathSong : selectedSongs) {
                        if (pathSong.getPath().equals(getAdapter().songs.get(getAdapterPosition()).getPath())) {
                            exist = true;
                        }
                    }
                    // Only a mismatch acts: a tick on an unlisted song adds it, and an untick on a
                    // listed song removes it. The other two cases leave the list alone, so a
                    // rebind that re-ticks a box adds no duplicate.
                    if (buttonView.isChecked() && !exist) {
                        getAdapter().songs.get(getAdapterPosition()).setCheck(true);
                        getAdapter().selectedSongs.add(getAdapter().songs.get(getAdapterPosition()));
                    } else if (!buttonView.isChecked() && exist) {
                        getAdapter().songs.get(getAdapterPosition()).setCheck(false);
                        getAdapter().selectedSongs.remove(getAdapter().songs.get(getAdapterPosition()));
                    }
                    // Copy the current selection into the hosting fragment
                    SelectAudioFragment fragment = (SelectAudioFragment) listener;
                    // The fragment's list is cleared and refilled, not appended to, so after each
                    // change it holds the same songs in the same order as selectedSongs.
                    fragment.selectedAudio.clear();
                    fragment.selectedAudio.addAll(getAdapter().selectedSongs);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the row toggles the box, which in turn runs the change handler
                    // above.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            });
        }

        /**
         * Reaches the enclosing adapter from inside the anonymous listeners.
         */
        final SongSelectAdapter getAdapter() {
            return SongSelectAdapter.this;
        }
    }

    public SongSelectAdapter(ArrayList<MusicEntity> songs, Context cxt, SelectionListener listener) {
        this.songs = songs;
        // The selection starts empty and fills only through checkbox changes.
        selectedSongs = new ArrayList();
        this.listener = listener;
        this.context = cxt;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_select, null);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SongViewHolder holder = (SongViewHolder) viewHolder;
        MusicEntity currSong = songs.get(position);
        // The artistText view shows the modification date as day/month/year.
        holder.artistText.setText(AudioUtils.formatDate(currSong.getDateModifier(), "dd/MM/yyyy"));
        holder.titleText.setText(currSong.getNameAudio());
        // Size, duration and upper-cased extension are joined by two spaces. getDuration must hold
        // a plain integer, or parseLong throws.
        holder.sizeTimeText.setText(AudioUtils.formatSize(currSong.getSize()) + "  " + AudioUtils.formatDuration(Long.parseLong(currSong.getDuration())) + "  " + AudioUtils.getExtension(currSong.getPath()).toUpperCase());
        // This fires the change handler only when the box's state differs; the path check there
        // keeps a checked song from being added twice.
        holder.checkBox.setChecked(currSong.isCheck());
        // Glide shows ic_img_ms while the image loads and also when loading fails.
        Glide.with(context)
                .load(currSong.getPathImage())
                .apply(new RequestOptions().error(R.drawable.ic_img_ms).placeholder(R.drawable.ic_img_ms))
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Has no methods; the checkbox handler casts the instance to SelectAudioFragment.
     */
    public interface SelectionListener {
    }

}
