package app.model;

public class LabelItem {
    String label;
    String code;
    String text;
    boolean flag;
    /**
     * The first flag argument is ignored; flag stores isCorrect instead, and text stays null until
     * setText.
     */
    public LabelItem(boolean flag,boolean isCorrect, String label, String code){
        this.flag = isCorrect;
        this.label = label;
        this.code = code;
    }
    public String getLabel(){
        return label;
    }
    public void setText(String text){
        this.text = text;
    }
    public String getText(){
        return text;
    }
    public String getCode(){
        return code;
    }
    public boolean isFlag(){
        return flag;
    }
}
