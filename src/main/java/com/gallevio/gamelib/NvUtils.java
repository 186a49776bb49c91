/*
 * Shared static helpers and settings: screen and scale values held in public static fields, a
 * shrink-to-fit bitmap helper, a random integer helper and an asset bitmap loader.
 */
package com.gallevio.gamelib;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class NvUtils
{
	// Device Orientation for Screen Orientation
	public static final int NvDeviceOrientationPortrait = 1;
	public static final int NvDeviceOrientationPortraitUpsideDown = 2; 
	public static final int NvDeviceOrientationLandscapeLeft = 3; 
	public static final int NvDeviceOrientationLandscapeRight = 4; 
	
	static public float m_backingWidth = 400.f;
	static public float m_backingHeight = 240.f;
	static public int m_deviceOrientation = NvDeviceOrientationLandscapeLeft;
	static public float m_deviceScaleFactorX = 1.f; 
	static public float m_deviceScaleFactorY = 1.f; 
	static public float m_gameScaleFactor = 1.f; 
	/**
	 * Copied from the backing size once when the class loads, so later changes to m_backingWidth
	 * or m_backingHeight do not carry over.
	 */
	static public float m_screenWidth = m_backingWidth;
	static public float m_screenHeight = m_backingHeight;
	static public float m_relX = 0.f;
	static public float m_relY = 0.f;
	
	
	/**
	 * Fits the image inside 150x80 keeping its aspect ratio with integer arithmetic; 300x100 is
	 * first capped to height 80, giving width 240, which exceeds 150, so it becomes 150x50. A null
	 * image returns null.
	 */
	public static Bitmap resizeImage(Bitmap image)
    {
        Bitmap resizedImage = null;
        if(image != null)
        {
            int maxWidth = 150;
            int maxHeight = 80;
            int imageHeight = image.getHeight();
            if (imageHeight > maxHeight){
                imageHeight = maxHeight;
            }
            int imageWidth = image.getWidth() * imageHeight / image.getHeight();
            if(imageWidth > maxWidth)
            {
                imageWidth = maxWidth;
                imageHeight = image.getHeight() * maxWidth/ image.getWidth(); 
            }
            resizedImage = Bitmap.createScaledBitmap(image, imageWidth, imageHeight, true);
        }

        return(resizedImage);
    }
	
	/**
	 * Returns a value from 0 to val-1; a val of 0 throws ArithmeticException at the modulo.
	 */
	public static int getRand(int val)
	{
		Random rnd = new Random();
		
		int ret = 0;

		ret = Math.abs(rnd.nextInt()) % val;
		
		return(ret);
	}

	public static Bitmap  getBitmapFromAsset(Context context, String filePath) 
	{
	   AssetManager assetManager = context.getAssets();

	   InputStream istr;
	   Bitmap bitmap = null;
	   try {
	      // A missing asset raises IOException, which is swallowed, so null comes back;
	      // decodeStream also returns null for data it cannot decode.
	      istr = assetManager.open(filePath);
	      bitmap = BitmapFactory.decodeStream(istr);
	      istr.close();
	   } catch (IOException e) {
	   }

	   return bitmap;
	}

}
