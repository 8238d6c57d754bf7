/*
 * One table row's cells; dirty lets clear skip the wipe when setCell has not touched the buffer
 * since the last clear.
 */
package com.elnelor.common;

class Row{
    String[] values;
    boolean dirty =false;

    Row(){}
    Row(int size){
        values=new String[size];
    }

    void clear(){
        if(!dirty) return;
        dirty =false;
        for(int k=0; k<values.length; k++){
            values[k]=null;
        }
    }

    void setCell(int index, String value){
        this.values[index]=value;
        dirty=true;
    }
}
