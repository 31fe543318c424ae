/*
 * Gson-mapped photo for upload that keeps the image as a Base64 string next to its format and
 * location. encodeToBase64 fills photoString from a Bitmap, and decodeBase64 turns photoString
 * back into a Bitmap, so decoding needs photoString to be set first.
 */
package com.zaltator.tamesidebinscollection.Report.Objects;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ReportPhoto implements Serializable {
    @SerializedName("ImageFormat")
    public String imageFormat;
    @SerializedName("PhotoString")
    public String photoString;
    @SerializedName("PhotoLocation")
    public ReportLocation photoLocation;

    public void encodeToBase64(Bitmap image) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 80 here.
        image.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOS);
        byte[] b = byteArrayOS.toByteArray();
        this.photoString = Base64.encodeToString(b, Base64.DEFAULT);
    }

    public Bitmap decodeBase64() {
        byte[] decodedString = Base64.decode(this.photoString, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes do not form a decodable image.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
}
