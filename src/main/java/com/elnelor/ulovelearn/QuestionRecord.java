/*
 * Plain holder of one enabled flag and five text fields.
 */
package com.elnelor.ulovelearn;

class QuestionRecord {
    public boolean enabled;
    public String label;
    public String value;
    public String code;
    public String name;
    public String note;
}
