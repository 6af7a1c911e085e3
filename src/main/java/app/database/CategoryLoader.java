/*
 * Builds a map from each top-level category's name to the list of its subcategories, read from the
 * cat table of the vocabulary database. Names come from the column named by the
 * language_preference setting, "pt" when unset. The static idToName map is rebuilt on each call
 * and links a parent's id to the name used as its key.
 */
package app.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import app.model.Category;

import com.bratedex.app.portuguesvocabulary.Utils.VocabularyDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryLoader {
    /**
     * Maps a top-level category's _id, as a string, to its name, so a child row can find its
     * parent's list by pid.
     */
    static HashMap<String,String> idToName;
    static Context context;
    public static HashMap<String, List<Category>> loadCategories(Context ctx){
        context = ctx;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = prefs.getString("language_preference","pt");
        HashMap<String, List<Category>> categories = new HashMap<>();
        idToName = new HashMap<>();
        try{
            // Ascending pid puts the pid 0 rows first, so a parent is registered before its
            // children: row _id 3, pid 0, named Food adds key Food, and a later row with pid 3
            // goes into Food's list.
            Cursor cursor = VocabularyDatabase.getInstance().openDatabase(context).rawQuery("SELECT *  FROM  cat  order by pid ",null);
            cursor.moveToFirst();
            for(int i = 0;i < cursor.getCount();i++){
                String key = cursor.getString(cursor.getColumnIndex(lang));
                String parentId = "" + cursor.getInt(cursor.getColumnIndex("pid"));
                String categoryId = "" + cursor.getInt(cursor.getColumnIndex("_id"));
                int flag = cursor.getInt(cursor.getColumnIndex("flag"));
                Category category = new Category();
                category.setName(key);
                category.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                if(flag == 1){
                    category.setFlag(true);
                }
                else{
                    category.setFlag(false);
                }
                // A top-level row becomes only a map key with an empty list; its Category object
                // is not stored.
                if(parentId.equalsIgnoreCase("0")){
                    categories.put(key,new ArrayList<Category>());
                    idToName.put(categoryId,key);
                }
                else{
                    List<Category> categoryList = categories.get(idToName.get(parentId));
                    categoryList.add(category);
                }
                cursor.moveToNext();
            }
           
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return categories;
    }
}
