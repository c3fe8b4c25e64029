/*
 * Drives the multi-select action mode of SavedAudioFragment, keeping the fragment's selection
 * fields in step with the check flag on each MusicEntity in its audio list. Creating the mode
 * clears every check and titles the mode "0". The select-all item toggles between checking
 * everything and clearing everything. The delete item opens a confirmation dialog whose buttons
 * hand off to separate listeners. Destroying the mode resets the flags, count and checked list,
 * then redraws the adapter.
 */
package app.audio.ui;

import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.activity.MainActivity;
import com.dormetix.musiceditor.model.MusicEntity;

import java.util.Iterator;

public class ActionModeCallback implements ActionMode.Callback
{
    /**
     * Fragment whose isActionMode, allSelected, checkedCount, checkedItems, audioList, adapter and
     * actionMode fields this callback reads and writes directly.
     */
    public final SavedAudioFragment owner;

    /**
     * Resets every piece of selection state so the next action mode starts from nothing checked;
     * only here is checkedItems guarded against null.
     */
    @Override
    public void onDestroyActionMode(ActionMode paramActionMode)
    {
        this.owner.isActionMode = false;
        this.owner.allSelected = false;
        this.owner.checkedCount = 0;
        if (this.owner.checkedItems != null)
            this.owner.checkedItems.clear();
        // Per-item flags are cleared as well as the list, since the adapter redraws from each
        // entity's check flag.
        Iterator localIterator = this.owner.audioList.iterator();
        while (localIterator.hasNext())
            ((MusicEntity) localIterator.next()).setCheck(false);
        this.owner.adapter.notifyDataSetChanged();
        paramActionMode.finish();
    }

    @Override
    public boolean onActionItemClicked(ActionMode paramActionMode, MenuItem paramMenuItem)
    {
        switch (paramMenuItem.getItemId())
        {
            // Toggles on allSelected: a first press checks all items, and a second press clears
            // them and ends the mode.
            case R.id.item_check_all:
                SavedAudioFragment localSavedRecordFragment = this.owner;
                if (!localSavedRecordFragment.allSelected)
                {
                    // The count comes straight from the list size, so with 7 audio items the title
                    // becomes "7".
                    this.owner.checkedCount = this.owner.audioList.size();
                    this.owner.allSelected = true;
                    Iterator localIterator2 = this.owner.audioList.iterator();
                    while (localIterator2.hasNext())
                        ((MusicEntity) localIterator2.next()).setCheck(true);
                    this.owner.adapter.notifyDataSetChanged();
                    this.owner.actionMode.setTitle("" + this.owner.checkedCount);
                    // Clearing before addAll keeps items that were already checked one by one from
                    // appearing twice in checkedItems.
                    this.owner.checkedItems.clear();
                    this.owner.checkedItems.addAll(this.owner.audioList);
                }
                else
                {
                    this.owner.allSelected = false;
                    Iterator localIterator1 = this.owner.audioList.iterator();
                    while (localIterator1.hasNext())
                        ((MusicEntity) localIterator1.next()).setCheck(false);
                    this.owner.adapter.notifyDataSetChanged();
                    this.owner.checkedItems.clear();
                    this.owner.checkedCount = 0;
                    this.owner.actionMode.setTitle(this.owner.checkedCount + " ");
                    // Finishing the mode makes the framework call onDestroyActionMode, which
                    // resets the same state again.
                    this.owner.actionMode.finish();
                }
                break;
            case R.id.item_delete:
                // With nothing checked the delete press does nothing, though it is still reported
                // as handled.
                if (this.owner.checkedItems.size() != 0)
                {
                    final SavedAudioFragment fragment = this.owner;
                    // The dialog is not cancelable, so only its two buttons can close it; the
                    // result of j() is cast to MainActivity below, so it must be one or a
                    // ClassCastException is thrown.
                    final Dialog dialog = new Dialog(fragment.j(), R.style.UploadDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.custom_dialog_layout);
                    dialog.setCancelable(false);
                    dialog.show();
                    TextView txtTitle = (TextView) dialog.findViewById(R.id.textTitle);
                    TextView txtDesc = (TextView) dialog.findViewById(R.id.textDesc);
                    TextView btnNegative = (TextView) dialog.findViewById(R.id.btnNegative);
                    TextView btnPositive = (TextView) dialog.findViewById(R.id.btnPositive);
                    LinearLayout linearLayoutAdsBanner = (LinearLayout) dialog.findViewById(R.id.linearAdsBanner);

                    ((MainActivity) fragment.j()).loadBanner(linearLayoutAdsBanner,
                            fragment.j());

                    txtTitle.setText(fragment.A().getString(R.string.delete_file));
                    txtDesc.setText(fragment.A().getString(R.string.delete_this_record));
                    btnPositive.setText(fragment.A().getString(R.string.yes));
                    btnNegative.setText(fragment.A().getString(R.string.no));

                    // The confirm listener gets the action mode as well as the fragment and
                    // dialog.
                    btnPositive.setOnClickListener(new DeleteConfirmListener2(fragment, dialog, paramActionMode));

                    btnNegative.setOnClickListener(new DismissClickListener(fragment, dialog));

                }
                break;
        }
        // Returns true for every item id, including ones not matched above, so the click is always
        // treated as handled.
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode paramActionMode, Menu paramMenu)
    {
        // Entering the mode starts from a clean slate: every entity is unchecked and the list is
        // redrawn.
        this.owner.isActionMode = true;
        Iterator localIterator = this.owner.audioList.iterator();
        while (localIterator.hasNext())
            ((MusicEntity) localIterator.next()).setCheck(false);
        this.owner.adapter.notifyDataSetChanged();
        // Stored on the fragment so the menu handlers above can retitle and finish this same mode.
        this.owner.actionMode = paramActionMode;
        this.owner.actionMode.setTitle("0");
        // Menu is inflated through mainActivity's inflater into the mode's menu; returning true
        // lets the mode start.
        this.owner.mainActivity.getMenuInflater().inflate(R.menu.setting_menu, paramMenu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode paramActionMode, Menu paramMenu)
    {
        // False tells the framework the menu was not changed on prepare.
        return false;
    }

    public ActionModeCallback(SavedAudioFragment paramSavedAudioFragment)
    {
        this.owner = paramSavedAudioFragment;
    }
}
