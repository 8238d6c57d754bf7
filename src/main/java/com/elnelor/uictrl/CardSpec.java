/*
 * Plain holder for one card's text, font, colour, rotation, position and size values, with no
 * behaviour of its own.
 */
package com.elnelor.uictrl;

class CardSpec {
    String tag;
    String fontName;
    String hint;
    String label;
    int textResId;
    int textColor;
    int fontSize;
    int rot;
    int rotationFlag;
    float x;
    float y;
    float width;
    float height;
}
