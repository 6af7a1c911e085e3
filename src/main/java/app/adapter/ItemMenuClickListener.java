/*
 * Opens the popup menu for one phrase row and hands the chosen item to MenuItemSelectListener. The
 * row's remembered and bookmark flags, id, text and list position are captured when the row is
 * bound, so both the menu setup and the selection handler act on those values and do not read the
 * cursor again.
 */
package app.adapter;

import android.view.View;
import android.widget.PopupMenu;

import com.bratedex.app.vn.portuguesvocabulary.R;

class ItemMenuClickListener implements View.OnClickListener {
    final PhraseTreeAdapter adapter;
    final int remembered;
    final int bookmarkFlag;
    final int id;
    final String text;
    final int position;

    ItemMenuClickListener(PhraseTreeAdapter adapter, int remembered, int flag, int id, String text, int position) {
        this.adapter = adapter;
        this.remembered = remembered;
        this.bookmarkFlag = flag;
        this.id = id;
        this.text = text;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PopupMenu popup = new PopupMenu(adapter.context, v);
        popup.inflate(R.menu.popup_checkable_menu);

        // The menu is addressed by index: item 0 is checked only when remembered is exactly 1, and
        // item 2's title follows the bookmark flag in the same way.
        if (remembered == 1) {
            popup.getMenu().getItem(0).setChecked(true);
        } else {
            popup.getMenu().getItem(0).setChecked(false);
        }
        if (bookmarkFlag == 1) {
            popup.getMenu().getItem(2).setTitle("Remove bookmark");
        } else {
            popup.getMenu().getItem(2).setTitle("Bookmark");
        }
        popup.show();
        popup.setOnMenuItemClickListener(new MenuItemSelectListener(this));

    }
}
