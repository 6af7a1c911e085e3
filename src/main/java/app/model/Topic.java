/*
 * Holds a topic's title, image bytes and key, each null until its setter runs, and a list of child
 * strings. There is no setter for the children, so callers add to the list that getChildren
 * returns.
 */
package app.model;

import java.util.ArrayList;

public class Topic {
    String title;
    byte[] image;
    String key;
    ArrayList<String> children;
    public Topic(){
        // Created here, so getChildren never returns null, even for a topic with no children.
        children = new ArrayList<>();
    }
    public String getTitle(){
        return title;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setImage(byte[] image){
        this.image = image;
    }
    public void setKey(String key){
        this.key = key;
    }
    public byte[] getImage(){
        return image;
    }
    public ArrayList<String> getChildren(){
        return children;
    }
    public String getKey(){
        return key;
    }

}
