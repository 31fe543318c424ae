package com.zaltator.tamesidebinscollection.Misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Carries a Bitmap through Java serialization by writing it as a length-prefixed PNG byte array.
 */
public class BitmapDataObject implements Serializable {

  // Bitmap - not serializable!
  private Bitmap currentImage;

  public BitmapDataObject(Bitmap pBitmap) {
    this.currentImage = pBitmap;
  }

  public Bitmap getBitmap() {
    return currentImage;
  }

  private void writeObject(ObjectOutputStream objectOutputStream)
    throws IOException {

    // Convert Bitmap to ByteArray
    ByteArrayOutputStream bs = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value of 100 is ignored. currentImage must be non-null here.
    currentImage.compress(Bitmap.CompressFormat.PNG, 100, bs);
    byte[] byteArray = bs.toByteArray();

    // Save length of byte array and bytes to be serialized
    objectOutputStream.writeInt(byteArray.length);
    objectOutputStream.write(byteArray);

    // Convert byte array back to Bitmap
    currentImage = BitmapFactory
      .decodeByteArray(byteArray, 0, byteArray.length);

  }

  private void readObject(ObjectInputStream objectInputStream)
    throws IOException, ClassNotFoundException {

    // Read bytes to be deserialized
    int bufferLength = objectInputStream.readInt();
    byte[] byteArray = new byte[bufferLength];
    int pos = 0;
    // read() may return fewer bytes than asked, so it loops until the full length is read. If the
    // stream ends early, a zero-padded, truncated buffer is decoded.
    do {
      int read = objectInputStream.read(byteArray, pos, bufferLength - pos);
      if (read == -1) {
        break;
      }
      pos += read;
    } while (pos < bufferLength);

    // Convert byte array to Bitmap
    currentImage = BitmapFactory
      .decodeByteArray(byteArray, 0, byteArray.length);

  }

}
