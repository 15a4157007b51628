/*
 * Encodes a text as a QR code bitmap through EncodeBarcode and decodes it again with ZXing,
 * checking the bitmap's size and that the text survives the round trip.
 */
package com.cy.encode;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncodeBarcodeTest {
	@Test
	public void qrCodeDecodesBackToItsText() throws Exception {
		// The Chinese characters make the round trip cover text outside ASCII.
		String text = "http://127.0.0.1/pay?order=订单42";
		Bitmap bitmap = new EncodeBarcode(RuntimeEnvironment.getApplication(), text, 200).get2DCodeBitmap();
		// The side is the requested dimension reduced to 7/8 (the screen is larger).
		assertEquals(175, bitmap.getWidth());
		assertEquals(175, bitmap.getHeight());
		// One ARGB int per pixel gives 175 × 175 = 30625 values, read row by row with a stride of
		// 175.
		int[] pixels = new int[175 * 175];
		bitmap.getPixels(pixels, 0, 175, 0, 0, 175, 175);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(175, 175, pixels)));
		assertEquals(text, new QRCodeReader().decode(binary).getText());
	}
}
