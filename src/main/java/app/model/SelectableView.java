/*
 * Pairs a view, fixed at construction, with a selection state that can be changed later.
 */
package app.model;

import android.view.View;

public class SelectableView {
    View view;
    boolean selected;

    public SelectableView(View view,boolean selected){
        this.view = view;
        this.selected = selected;
    }
    public View getView(){
        return view;
    }
    public void setSelected(boolean selected){
        this.selected = selected;
    }
    public boolean isSelected(){
        return selected;
    }
}
