/*
 * Mutable holder for a category's id, name and flag; each starts at its default until its setter
 * is called.
 */
package app.model;

public class Category {
    String name;
    int id;
    boolean flag;
    public int getId(){
        return id;
    }
    public void setId(int id){
        this.id = id;
    }
    public void setName(String name){
        this.name = name;
    }
    public void setFlag(boolean flag){
        this.flag = flag;
    }
    public String getName(){
        return name;
    }
    public boolean isFlag(){
        return flag;
    }
}
