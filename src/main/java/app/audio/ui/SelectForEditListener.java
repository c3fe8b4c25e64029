/*
 * Moves from the audio picker to MergerFragment. With one to five files selected, it sums their
 * durations and passes the list and the total in a Bundle, then replaces the view in viewContainer
 * and adds the step to the back stack so Back returns here. An empty selection or more than five
 * files shows a toast instead.
 */
package app.audio.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dormetix.musiceditor.R;
import com.dormetix.musiceditor.model.MusicEntity;

public class SelectForEditListener implements View.OnClickListener {
    public final SelectAudioFragment page;

    public SelectForEditListener(SelectAudioFragment page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        Toast toast;

        if (page.selectedAudio.size() == 0) {
            toast = Toast.makeText(page.m(), page.E(R.string.please_choose_file), Toast.LENGTH_SHORT);
        } else {
            if (page.selectedAudio.size() <= 5) {
                // Durations are strings parsed as long and summed; for example, "1500" and "2500"
                // give 4000.
                long totalDuration = 0L;
                for (MusicEntity musicEntity : page.selectedAudio) {
                    totalDuration = totalDuration + Long.parseLong(musicEntity.getDuration());
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list__song", page.selectedAudio);
                bundle.putLong("duration", totalDuration);
                FragmentManager fragmentManager = page.getParentFragmentManager();
                FragmentTransaction aVar = fragmentManager.beginTransaction();

                Fragment mergerFragmentVar = new MergerFragment();
                mergerFragmentVar.setArguments(bundle);

                aVar.replace(R.id.viewContainer, mergerFragmentVar);
                aVar.addToBackStack(null);
                aVar.commit();
                // The early return leaves the shared toast.show() below to the two refusal paths.
                return;
            }

            toast = Toast.makeText(page.j(), "Please Select Only 5 audios", Toast.LENGTH_LONG);
        }

        toast.show();
    }
}
