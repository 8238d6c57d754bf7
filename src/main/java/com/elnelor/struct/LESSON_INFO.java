/*
 * Record for one lesson: id, names, summary, image, remark and finished flags, and sort order.
 */
package com.elnelor.struct;

public class LESSON_INFO {
    public int lessonId;
    public String title;
    public String summary;
    public String imageName;
    public boolean remark;
    public boolean finished;
    public int sortOrder;
    public String lessonName;
}
