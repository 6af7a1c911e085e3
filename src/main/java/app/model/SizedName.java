/*
 * Immutable pairing of a name with an integer size.
 */
package app.model;

public class SizedName {
    String name;
    int size;
    public SizedName(String name,int size){
        this.name = name;
        this.size = size;
    }
    public String getName(){
        return name;
    }
    public int getSize(){
        return size;
    }
}
