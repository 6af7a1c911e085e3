/*
 * Immutable word, translation and example triple.
 */
package app.model;

public class Translation {
    String translation;
    String word;
    String example;
    /**
     * Arguments come as word, translation, example, which is not the order the fields are declared
     * in.
     */
    public Translation(String word,String translation,String example){
        this.word = word;
        this.translation = translation;
        this.example = example;
    }
    public String getTranslation(){
        return translation;
    }
    public String getWord(){
        return word;
    }
    public String getExample(){
        return example;
    }
}
