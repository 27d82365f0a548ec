// Stand-in for the com.pic.picker image picker (not served by any registry): one picked picture.
package com.pic.picker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    public String path;
    public String mimeType;
    /** "+" marks the add-slot placeholder in a picker grid. */
    public String mask;
    /** Free tag the app sets, e.g. the certificate type of the picture. */
    public String compareInfo;
    /** Upload progress in percent. */
    public int flag;
}
