/*
 * Receives the loaded audio list for ListAudioFragment. onResult replaces allAudio and resets
 * filteredAudio to a full copy, which clears any filter; onFinished then refreshes the adapter and
 * closes the progress dialog.
 */
package app.audio.ui;

import java.util.ArrayList;

import loader.task.LoadCallback;

public class ResultCallback implements LoadCallback {
    public final ListAudioFragment page;

    public ResultCallback(ListAudioFragment page) {
        this.page = page;
    }

    @Override
    public void onResult(Object obj) {
        ArrayList arrayList = (ArrayList) obj;
        page.allAudio.clear();
        page.allAudio.addAll(arrayList);
        page.filteredAudio.clear();
        page.filteredAudio.addAll(page.allAudio);
    }

    @Override
    public void onFinished() {
        page.adapter.notifyDataSetChanged();
        page.progressDialog.dismiss();
    }
}
