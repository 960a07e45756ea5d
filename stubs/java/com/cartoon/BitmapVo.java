/* Replacement for the cartoon library's result: a picture and a status (200 is success). */
package com.cartoon;

import android.graphics.Bitmap;

public class BitmapVo {
    public Bitmap result;
    public int statusCode;

    public BitmapVo(Bitmap result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
