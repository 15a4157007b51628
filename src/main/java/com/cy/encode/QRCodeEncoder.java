/*
 * Turns a string into a QR code image. ZXing's QRCodeWriter encodes the text as UTF-8 into a
 * module matrix sized for the requested square, and each cell of that matrix becomes one opaque
 * ARGB pixel.
 */
package com.cy.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws data's QR code as a dimension x dimension bitmap, black modules on white.
 */
public class QRCodeEncoder {
	private static final int BLACK = 0xFF000000;
	private static final int WHITE = 0xFFFFFFFF;
	private String data;
	private int dimension;

	public QRCodeEncoder(String data, int dimension) {
		this.data = data;
		this.dimension = dimension;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 is set so that non-Latin text encodes correctly, since ZXing otherwise defaults to
		// ISO-8859-1.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		BitMatrix matrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, hints);
		// The bitmap takes the matrix's own size, which can exceed dimension when the code needs
		// more modules.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so with width 200 the cell at x=5, y=2 lands at
				// index 405.
				pixels[y * width + x] = matrix.get(x, y) ? BLACK : WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
