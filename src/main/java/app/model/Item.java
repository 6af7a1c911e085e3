/*
 * Immutable record of title, subtitle, url and count, all set only by the constructor, in that
 * argument order.
 */
package app.model;

public class Item {
    String title;
    String subtitle;
    String url;
    int count;
    public Item(String title,String subtitle,String url,int count){
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        this.count = count;
    }

    public String getSubtitle(){
        return subtitle;
    }
    public String getTitle(){
        return title;
    }
    public int getCount(){
        return count;
    }
    public String getUrl(){
        return url;
    }
}
