package app.audio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Keeps the context passed to N and builds the views through initViews when k0 runs.
 */
public abstract class BaseFragment extends b.n.b.m {
    public Context context = null;
    
    public View findView(int id){
        return I.findViewById(id);
    }
    
    public abstract void initViews();
    
    @Override
    public void N(Context context) {
        super.N(context);
        this.context = context;
    }
    
    @Override
    public void k0(View view, Bundle savedInstanceState) {
        initViews();
    }
    
    /**
     * Prefers the context stored by N and falls back to the superclass value until N has run.
     */
    @Override
    public Context m() {
        if (context!=null) return context;
        return super.m();
    }
}
