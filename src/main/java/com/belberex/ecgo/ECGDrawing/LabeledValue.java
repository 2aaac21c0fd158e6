package com.belberex.ecgo.ECGDrawing;

/**
 * getValue returns the Integer passed as label; getLabel returns the String value.
 */
public class LabeledValue {
    String value;
    Integer label;
    public LabeledValue(String value, Integer label){
        this.value = value;
        this.label = label;
    }
    public Integer getValue(){
        return label;
    }
    public String getLabel(){
        return value;
    }
}
