/*
 * Plain holder for a track's name, local path and URL.
 */
package com.elnelor.common;

class TrackInfo2  {
                   
    String name; 
    
    String path;  
    String url;   

}
