/*
 * Builds a QR code bitmap sized to fit the device screen. The constructor only stores the context,
 * text and requested size. `get2DCodeBitmap` runs `encodeBarcode` on a static single-thread
 * executor and blocks the caller until the bitmap is ready. A null result means encoding failed or
 * the wait threw.
 */
package com.cy.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.WriterException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class EncodeBarcode   
{  
  private String data;   
  private int dimension;  
  private Context context;  
  /**
   * Static, so every instance shares this one worker thread: encodes from different objects run
   * one at a time, in the order they were submitted.
   */
  private static final ExecutorService executorService = Executors.newSingleThreadExecutor();  
    
  public EncodeBarcode(Context context, String data, int dimension) {  
    this.context = context;  
    this.data = data;  
    this.dimension = dimension;  
  }  
    
  private Bitmap encodeBarcode(Context context, String data, int dimension) {  
    Bitmap ret = null;  
    WindowManager windowManager = (WindowManager)   
      context.getSystemService(Context.WINDOW_SERVICE);  
    Display display = windowManager.getDefaultDisplay();  
    Point displaySize = new Point();  
    display.getSize(displaySize);  
    int width = displaySize.x;  
    int height = displaySize.y;  
    // Side length is min(screen width, screen height, dimension) * 7 / 8. For example, a 1080x1920
    // screen with dimension 800 gives 800, then 700. Multiplying before dividing keeps the integer
    // maths from reducing 7/8 to zero.
    int smallerDimension = width < height ? width : height;  
    smallerDimension = smallerDimension < dimension ?   
      smallerDimension : dimension;  
    smallerDimension = smallerDimension * 7 / 8;  
    try {  
      QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data, smallerDimension);  
      ret = qrCodeEncoder.encodeAsBitmap();  
      if (ret == null) {  
        System.out.println("Could not encode barcode");  
      }  
    } catch (WriterException e) {  
      e.printStackTrace();  
    }  
    return ret;  
  }  
    
  public Bitmap get2DCodeBitmap() {
    Future<Bitmap> f = executorService.submit(new Callable<Bitmap>() {
  
      @Override  
      public Bitmap call() throws Exception {  
        return encodeBarcode(context, data,   
          dimension);  
      }  
    });  
    Bitmap ret = null;  
    try {  
      // `get()` blocks the calling thread until the encode finishes, so a call from the UI thread
      // stalls it. Interruption and execution failures are caught and yield null.
      ret = f.get();  
    } catch (Exception e) {  
      e.printStackTrace();  
    }  
    return ret;  
  }  
}
