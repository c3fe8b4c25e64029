/*
 * Base class for the app's fragments: it stores the Context given to onAttach and calls the
 * subclass's initViews once the view exists, so findView works there. The short accessors wrap
 * that context, the host activity, strings and resources.
 */
package app.audio.ui;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    public Context context = null;
    
    public View findView(int id){
        return getView().findViewById(id);
    }
    
    public abstract void initViews();
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews();
    }
    
    /**
     * Falls back to getContext() until onAttach has stored a context.
     */
    public Context m() {
        if (context!=null) return context;
        return super.getContext();
    }

    public FragmentActivity j() { return getActivity(); }

    public String E(int id) { return getString(id); }

    public Resources A() { return getResources(); }
}
