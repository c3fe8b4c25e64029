/*
 * Shows saved recordings as rows and switches between normal use and a multi-select action mode
 * held by the SavedAudioFragment. onBindViewHolder fills each row and, by the fragment's
 * isActionMode, shows either the check box or the more button. In normal mode a tap opens a player
 * dialog, the more button opens a bottom sheet of actions for the item, and a long press starts
 * action mode with that row checked. In action mode, taps, long presses and the check box toggle
 * the entity check flags, update the fragment's allSelected flag and report each change through
 * onItemChecked.
 */
package app.ui.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ui.ActionModeCallback;
import app.audio.ui.DeleteDialogClickListener;
import app.audio.ui.DetailClickListener;
import app.audio.ui.ExportClickListener;
import app.audio.ui.PlayerFragment;
import app.audio.ui.RenameClickListener;
import app.audio.ui.SavedAudioFragment;
import app.audio.ui.ShareClickListener;
import app.audio.ui.ShareClickListener2;
import app.audio.utils.AudioUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {


    /**
     * Has no methods. The click handlers cast the listener to SavedAudioFragment instead of
     * calling through it.
     */
    public interface MusicListListener {

    }

    public List<MusicEntity> entities;
    public MusicListListener listener;
    /**
     * Host fragment whose isActionMode and allSelected fields steer binding and clicks. Glide
     * loads are also tied to its lifecycle.
     */
    public SavedAudioFragment fragment;


    public MusicListAdapter(List<MusicEntity> entities, SavedAudioFragment fragment, MusicListListener listener) {
        this.entities = entities;
        this.listener = listener;
        this.fragment = fragment;

    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // One layout serves every row. It holds both the check box and the more button, and
        // binding decides which one is visible.
        View listItem = layoutInflater.inflate(R.layout.item_studio, viewGroup, false);
        return new MusicViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(@NonNull final MusicViewHolder musicViewHolder, final int i) {
        MusicEntity item = entities.get(i);
        // Restores the box from the entity's flag, because a recycled view keeps the last row's
        // state.
        musicViewHolder.checkBox.setChecked(item.isCheck());

        musicViewHolder.nameView.setText(item.getNameAudio());
        musicViewHolder.dateView.setText(AudioUtils.formatDate(item.getDateModifier(), "dd/MM/yyyy"));
        // Duration is parsed from its string form, so a non-numeric value throws
        // NumberFormatException. The extension is shown as returned, with no change of case.
        musicViewHolder.detailView.setText(AudioUtils.formatSize(item.getSize()) + "  " + AudioUtils.formatDuration(Long.parseLong(item.getDuration())) + "  " + AudioUtils
                .getExtension(item.getPath()));

        // Image request manager tied to the fragment's lifecycle
        Glide.with(fragment).load(item.getPathImage()).apply(new RequestOptions().error(R.drawable.ic_img_ms).placeholder(R.drawable.ic_img_ms)).into(musicViewHolder.imageView);

        if (fragment.isActionMode) {
            // When every row is selected, the box is set again from the entity's flag, the same
            // value already applied above.
            if(fragment.allSelected){
                musicViewHolder.checkBox.setChecked(entities.get(i).isCheck());
            }
            // Action mode shows the check box and hides the more button, and outside it the
            // reverse, so a row never offers both at once.
            musicViewHolder.checkBox.setVisibility(View.VISIBLE);
            musicViewHolder.moreButton.setVisibility(View.GONE);
        } else {
            musicViewHolder.checkBox.setVisibility(View.GONE);
            musicViewHolder.moreButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return entities.size();
    }


    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView detailView;
        public ImageView imageView;
        public ImageView moreButton;
        public CheckBox checkBox;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_song);
            dateView = (TextView) itemView.findViewById(R.id.name_artist);
            detailView = (TextView) itemView.findViewById(R.id.tv_size_time_format);
            imageView = (ImageView) itemView.findViewById(R.id.image_audio);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more);

            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Changes are ignored outside action mode, so setting the box while binding a
                    // normal row leaves the entities alone.
                    if (getAdapter().fragment.isActionMode) {
                        if (isChecked) {
                            getAdapter().entities.get(getAdapterPosition()).setCheck(true);
                            // Checking a row sets allSelected only when every entity is now
                            // checked. For example, with three rows and two already checked,
                            // checking the third sets it.
                            boolean isAllCheck = true;
                            for (MusicEntity entity : entities) {
                                if (!entity.isCheck()) {
                                    isAllCheck = false;
                                }
                            }
                            if (isAllCheck) {
                                fragment.allSelected = true;
                            }
                        } else {
                            // Any uncheck clears allSelected, since at least one row is now
                            // unchecked.
                            fragment.allSelected = false;
                            getAdapter().entities.get(getAdapterPosition()).setCheck(false);
                        }
                        // In action mode the fragment hears about every change, checked or
                        // unchecked, along with the row's position.
                        getAdapter().fragment.onItemChecked(checkBox, getAdapterPosition());
                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Kept in the fragment's pendingPosition, because the option listeners built
                    // below are given only the fragment and not the position.
                    int position = getAdapterPosition();
                    // The listener given to the constructor must be a SavedAudioFragment, or this
                    // cast throws ClassCastException.
                    SavedAudioFragment listenerFragment = (SavedAudioFragment) getAdapter().listener;
                    listenerFragment.pendingPosition = position;
                    View dialogView = LayoutInflater.from(listenerFragment.m()).inflate(R.layout.dialog_option_bottom, null);
                    TextView titleView = (TextView) dialogView.findViewById(R.id.btn_title);
                    TextView artistView = (TextView) dialogView.findViewById(R.id.btn_artist);
                    // Title and artist come from the fragment's audioList at this position, so
                    // that list must match the rows shown.
                    titleView.setText(listenerFragment.audioList.get(position).getNameAudio());
                    artistView.setText(listenerFragment.audioList.get(position).getNameArtist());
                    dialogView.findViewById(R.id.btn_share).setOnClickListener(new ShareClickListener(listenerFragment));
                    dialogView.findViewById(R.id.btn_delete).setOnClickListener(new DeleteDialogClickListener(listenerFragment));
                    dialogView.findViewById(R.id.btn_detail).setOnClickListener(new DetailClickListener(listenerFragment));
                    dialogView.findViewById(R.id.btn_rename).setOnClickListener(new RenameClickListener(listenerFragment));
                    dialogView.findViewById(R.id.btn_set).setOnClickListener(new ExportClickListener(listenerFragment));
                    dialogView.findViewById(R.id.btn_open_file).setOnClickListener(new ShareClickListener2(listenerFragment));
                    // bottom sheet with the item's options
                    (listenerFragment.progressDialog = new BottomSheetDialog(listenerFragment.j())).setContentView(dialogView);
                    listenerFragment.progressDialog.show();
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (getAdapter().fragment.isActionMode) {
                        // In action mode a tap toggles the entity's flag, and allSelected is
                        // cleared whichever way the flag flips.
                        MusicEntity entity = entities.get(getAdapterPosition());
                        fragment.allSelected = false;
                        if (entity.isCheck()) {
                            entity.setCheck(false);
                        } else {
                            entity.setCheck(true);
                        }
                        // Brings the box in line with the new flag before the fragment is told of
                        // the change.
                        checkBox.setChecked(entity.isCheck());
                        fragment.onItemChecked(checkBox, getAdapterPosition());
                    } else {
                        int position = getAdapterPosition();
                        SavedAudioFragment listenerFragment = (SavedAudioFragment) getAdapter().listener;
                        AudioUtils.prepareForPlayback(listenerFragment.j());
                        listenerFragment.pendingPosition = position;
                        new PlayerFragment();
                        // Read back through pendingPosition, which was just set to this row's
                        // position.
                        MusicEntity recording = listenerFragment.audioList.get(listenerFragment.pendingPosition);
                        PlayerFragment playerFragment = new PlayerFragment();
                        Bundle bundle = new Bundle();
                        // The chosen recording goes to the player as a Parcelable under
                        // recording_item.
                        bundle.putParcelable("recording_item", recording);
                        playerFragment.setArguments(bundle);
                        // m() must return a FragmentActivity here, or the cast throws.
                        FragmentManager fragmentManager = ((FragmentActivity) listenerFragment.m()).getSupportFragmentManager();
                        // shows the player as a dialog
                        playerFragment.show(fragmentManager, "dialog_playback");
                        // Opening the player also clears allSelected.
                        fragment.allSelected = false;
                    }
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Inside action mode a long press toggles the row in the same way a tap does.
                    if (getAdapter().fragment.isActionMode) {
                        MusicEntity entity = entities.get(getAdapterPosition());
                        if (entity.isCheck()) {
                            entity.setCheck(false);
                        } else {
                            entity.setCheck(true);
                        }
                        fragment.allSelected = false;
                        checkBox.setChecked(entity.isCheck());
                        fragment.onItemChecked(checkBox, getAdapterPosition());
                    } else {
                        int position = getAdapterPosition();
                        SavedAudioFragment listenerFragment = (SavedAudioFragment) getAdapter().listener;
                        AppCompatActivity hostActivity = listenerFragment.mainActivity;
                        ActionModeCallback actionModeCallback = new ActionModeCallback(listenerFragment);
                        // enters selection mode with the pressed item checked
                        hostActivity.startSupportActionMode(actionModeCallback);
                        // The flag is set on the fragment's audioList entry. Then the fragment's
                        // adapter is refreshed, so every row rebinds and its check box and more
                        // button follow the fragment's isActionMode.
                        listenerFragment.audioList.get(position).setCheck(true);
                        listenerFragment.adapter.notifyDataSetChanged();
                    }
                    // Returning true consumes the long press in both modes, so no click follows
                    // it.
                    return true;
                }


            });

        }

        /**
         * Lets the anonymous listeners reach the enclosing adapter instance by name.
         */
        private MusicListAdapter getAdapter() {
            return MusicListAdapter.this;
        }
    }


}
