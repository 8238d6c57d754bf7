/*
 * Plain data holder for one answer. The empty constructor leaves every field at its Java default,
 * zero or null.
 */
package com.elnelor.ai;

public class AIAnswer{
    public int status;
    public String answerId;
    public String answerText;
    public String answerTitle;
    public String answerSource;
    public String answerAudio;
    public int answerCode;
    public String answerType;
    public AIAnswer(){
    }
}
