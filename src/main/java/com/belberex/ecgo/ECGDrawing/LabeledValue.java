/*
 * Pairs a text label with a boxed Integer; the constructor sets both and the getters only read
 * them.
 */
package com.belberex.ecgo.ECGDrawing;

public class LabeledValue {
    String label;
    Integer value;
    public LabeledValue(String label, Integer value){
        this.label = label;
        this.value = value;
    }
    /**
     * Can return null, since the field is a boxed Integer.
     */
    public Integer getValue(){
        return value;
    }
    public String getLabel(){
        return label;
    }
}
