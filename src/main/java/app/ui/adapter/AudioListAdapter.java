/*
 * Shows a list of audio entries as RecyclerView rows in one of two layouts, chosen once by isGrid:
 * a card with a check box that builds a selection, or a plain row that opens another screen when
 * tapped. onCreateViewHolder inflates the layout for the mode. The holder constructor finds the
 * views that layout has and wires its listeners. onBindViewHolder fills in the name, date, size,
 * duration, extension and cover art from the entity at that position. In grid mode the check box
 * listener keeps the entities' check flags and selectedEntities in step.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.audio.ui.ConvertFragment;
import app.audio.ui.ListAudioFragment;

import app.audio.utils.AudioUtils;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.activity.TrimAudioActivity;
import com.dormetix.musiceditor.model.MusicEntity;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.AudioViewHolder> {

    public Context context;
    /**
     * Backing rows for the adapter. Binding and getItemCount read it by position, and grid
     * selection writes check flags back into these same entities.
     */
    public List<MusicEntity> entities;

    public AudioListListener listener;
    /**
     * Read again at each create, bind and holder construction, so all three must see the same
     * value for a holder to have the views its binding touches.
     */
    public boolean isGrid;
    /**
     * Entries chosen with the check box in grid mode. Before an entry is added, its path is
     * compared with the paths already here, so it is not added twice.
     */
    public ArrayList<MusicEntity> selectedEntities = new ArrayList<>();

    public AudioListAdapter(List<MusicEntity> entities, Context context, AudioListListener listener, boolean isGrid) {
        this.entities = entities;
        this.listener = listener;
        this.context = context;
        this.isGrid = isGrid;
    }

    @NonNull
    @Override
    public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Both layouts share one holder class, and the holder reads isGrid again to know which
        // views exist in what was inflated.
        if (isGrid) {
            View listItem = layoutInflater.inflate(R.layout.item_studio, viewGroup, false);
            return new AudioViewHolder(listItem);
        } else {
            View listItem = layoutInflater.inflate(R.layout.item_audio, viewGroup, false);
            return new AudioViewHolder(listItem);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull AudioViewHolder audioViewHolder, int i) {
        // Positions map straight into entities, so i runs from 0 to entities.size() - 1.
        MusicEntity item = entities.get(i);

        if (isGrid) {
            // Restores the box from the entity's flag, because a recycled view keeps the state of
            // the row it last showed.
            audioViewHolder.checkBox.setChecked(item.isCheck());
            audioViewHolder.nameView.setText(item.getNameAudio());
            // The modified date goes into the artist slot, formatted with a two-digit day and
            // month and a four-digit year.
            audioViewHolder.artistView.setText(AudioUtils.formatDate(item.getDateModifier(), "dd/MM/yyyy"));
            // Duration is stored as a string and parsed to a long here, so a non-numeric value
            // throws NumberFormatException. The extension is taken from the upper-cased path, so
            // the suffix shows in capitals. Two spaces separate the three parts.
            audioViewHolder.detailView.setText(AudioUtils.formatSize(item.getSize()) + "  " + AudioUtils.formatDuration(Long.parseLong(item.getDuration())) + "  " + AudioUtils
                    .getExtension((item.getPath().toUpperCase())));
            // Glide loads the cover from the entity's image path, showing the default music image
            // while loading and if the load fails.
            Glide.with(context).load(item.getPathImage()).
                    apply(new RequestOptions().error(R.drawable.ic_img_ms).placeholder(R.drawable.ic_img_ms)).
                    into(audioViewHolder.imageView);
        }else {
            audioViewHolder.nameView.setText(item.getNameAudio());
            audioViewHolder.artistView.setText(AudioUtils.formatDate(item.getDateModifier(), "dd/MM/yyyy"));
            // Same text as the grid row, except that here the extension is extracted from the path
            // first and then upper-cased.
            audioViewHolder.detailView.setText(AudioUtils.formatSize(item.getSize()) + "  " + AudioUtils.formatDuration(Long.parseLong(item.getDuration())) + "  " + AudioUtils
                    .getExtension((item.getPath())).toUpperCase());
            Glide.with(context).load(item.getPathImage()).
                    apply(new RequestOptions().error(R.drawable.ic_img_ms).placeholder(R.drawable.ic_img_ms)).
                    into(audioViewHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Inner, non-static class, so its listeners can reach the adapter's entities, selectedEntities
     * and listener. Which views it looks up depends on isGrid when it is constructed.
     */
    public class AudioViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView artistView;
        public TextView detailView;
        public ImageView imageView;
        public ImageView moreButton;
        public CheckBox checkBox;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            if (isGrid) {
                nameView = (TextView) itemView.findViewById(R.id.name_song);
                artistView = (TextView) itemView.findViewById(R.id.name_artist);
                detailView = (TextView) itemView.findViewById(R.id.tv_size_time_format);
                imageView = (ImageView) itemView.findViewById(R.id.image_audio);
                moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // the listening fragment takes no action on this click
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // long presses are not consumed
                        return false;
                    }
                });

                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Checks by path whether this row's entity is already in the selection.
                        // The loop scans the whole list and does not stop at the first match.
                        boolean isSaved = false;
                        for (MusicEntity entity : selectedEntities) {
                            if (entity.getPath().equals(entities.get(getAdapterPosition()).getPath())) {
                                isSaved = true;
                            }
                        }

                        // Adds only when the box is checked and the entity is absent, and removes
                        // only when it is unchecked and present. The other two cases change
                        // nothing, so a repeated event with the same state adds no duplicate.
                        if (compoundButton.isChecked() && !isSaved) {
                            entities.get(getAdapterPosition()).setCheck(true);
                            selectedEntities.add(entities.get(getAdapterPosition()));
                        } else if (!compoundButton.isChecked() && isSaved) {
                            entities.get(getAdapterPosition()).setCheck(false);
                            // Removal goes through List.remove(Object), which matches with
                            // MusicEntity's equals and not by the path compared above.
                            selectedEntities.remove(entities.get(getAdapterPosition()));
                        }
                    }
                });
            } else {
                nameView = (TextView) itemView.findViewById(R.id.name_song);
                artistView = (TextView) itemView.findViewById(R.id.name_artist);
                detailView = (TextView) itemView.findViewById(R.id.tv_size_time_format);
                imageView = (ImageView) itemView.findViewById(R.id.image_audio);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tapped row's position indexes the fragment's filteredAudio, not this
                        // adapter's entities, so both lists must hold the same rows in the same
                        // order.
                        int position = getAdapterPosition();
                        // The listener given to the constructor must be a ListAudioFragment here,
                        // or this cast throws ClassCastException.
                        ListAudioFragment listenerFragment = (ListAudioFragment) getAdapter().listener;
                        MusicEntity entity = listenerFragment.filteredAudio.get(position);
                        // title picks the action: 0 opens the trim screen, and any other value
                        // opens the convert screen for the entity.
                        if (listenerFragment.title == 0) {
                            // open the trim editor for the chosen file
                            Intent intent = new Intent();
                            // An explicit intent: the class name inside the fragment's package
                            // selects TrimAudioActivity, and the file path goes in the file_name
                            // extra.
                            intent.setAction("android.intent.action.EDIT");
                            intent.putExtra("file_name", entity.getPath());
                            intent.setClassName(listenerFragment.m().getPackageName(), TrimAudioActivity.class.getName());
                            // Started for a result with request code 2, so the result is delivered
                            // to this fragment's onActivityResult.
                            listenerFragment.startActivityForResult(intent, 2);
                        } else {
                            Bundle bundle = new Bundle();
                            // The entity is passed as a Parcelable under audio_entity, in the
                            // convert screen's arguments.
                            bundle.putParcelable("audio_entity", entity);
                            FragmentManager fragmentManager = listenerFragment.getParentFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            // The four animations cover enter, exit, pop-enter and pop-exit, so
                            // going back plays the same slide pair.
                            transaction.setCustomAnimations(R.anim.animation_left_to_right, R.anim.animation_right_to_left,
                                    R.anim.animation_left_to_right, R.anim.animation_right_to_left);
                            Fragment convertFragment = new ConvertFragment();
                            convertFragment.setArguments(bundle);
                            transaction.replace(R.id.viewContainer, convertFragment);
                            // Added to the back stack so that Back returns to this list instead of
                            // leaving the container.
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                });
            }
        }

        /**
         * Gives the anonymous listeners a named way to reach the enclosing adapter instance.
         */
        private AudioListAdapter getAdapter() {
            return AudioListAdapter.this;
        }
    }

    /**
     * Has no methods. The list-mode click casts the listener to ListAudioFragment instead of
     * calling through this interface.
     */
    public interface AudioListListener {
    }
}
