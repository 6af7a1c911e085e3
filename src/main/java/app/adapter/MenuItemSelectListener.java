/*
 * Carries out a choice from a phrase row's popup menu using the values captured in
 * ItemMenuClickListener. Remember and bookmark invert the stored value in VocabularyDatabase and
 * then ask the adapter to broadcast a list reload. Copy puts the phrase text on the clipboard.
 * Study and detail start an activity, passing the row's id and list position as extras.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.bratedex.app.portuguesvocabulary.Activity.ActivityRememberWord;
import com.bratedex.app.portuguesvocabulary.Activity.ShowPhraseActivityViewpager;
import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;
import com.bratedex.app.vn.portuguesvocabulary.R;

class MenuItemSelectListener implements PopupMenu.OnMenuItemClickListener {
    final ItemMenuClickListener listener;

    MenuItemSelectListener(ItemMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.id_remember: {

                // Inverts the captured value: remembered 1 stores false, and any other value
                // stores true. The row's check mark is not changed here, because the redraw is
                // left to the reload broadcast.
                boolean flag = listener.remembered != 1;
                VocabularyDatabase.getInstance().setRemembered(listener.id, flag);
                listener.adapter.broadcastReloadList();
                return true;
            }
            case R.id.id_copy: {

                // The clipboard manager and the clip are kept in adapter fields, so each copy
                // replaces the clip stored there.
                listener.adapter.clipboardManager = (ClipboardManager) listener.adapter.context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                listener.adapter.clipData = ClipData.newPlainText("text", listener.text);
                listener.adapter.clipboardManager.setPrimaryClip(listener.adapter.clipData);
                Toast.makeText(listener.adapter.context, "Text Copied", Toast.LENGTH_SHORT).show();
                return true;
            }
            case R.id.id_bookmark: {

                boolean flag = listener.bookmarkFlag != 1;
                VocabularyDatabase.getInstance().setFlag(listener.id, flag);
                listener.adapter.broadcastReloadList();
                return true;
            }
            case R.id.id_study: {

                Intent intent = new Intent(listener.adapter.context, ActivityRememberWord.class);
                Bundle extras = new Bundle();
                extras.putInt("VERB_ID", listener.id);
                // Both activity launches send the same three extras, so the two cases differ only
                // in the target activity. REQUEST_FROM is always 1 from this menu.
                extras.putInt("REQUEST_FROM", 1);
                extras.putInt("LISTPOSITION", listener.position);
                intent.putExtras(extras);
                listener.adapter.context.startActivity(intent);
                return true;
            }
            case R.id.id_detail: {

                Intent intent = new Intent(listener.adapter.context, ShowPhraseActivityViewpager.class);
                Bundle extras = new Bundle();
                extras.putInt("VERB_ID", listener.id);
                extras.putInt("REQUEST_FROM", 1);
                extras.putInt("LISTPOSITION", listener.position);
                intent.putExtras(extras);
                listener.adapter.context.startActivity(intent);
                return true;
            }
        }
        // Item ids not listed above reach this line and are still reported as handled.
        return true;
    }
}
