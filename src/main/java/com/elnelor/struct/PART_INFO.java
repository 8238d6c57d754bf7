/*
 * Record for one part: code, title, image name and sort order.
 */
package com.elnelor.struct;

public class PART_INFO {
    public String partCode;
    public String title;
    public String imageName;
    public int sortOrder;
}
