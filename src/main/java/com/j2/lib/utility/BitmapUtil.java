package com.j2.lib.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 * Static bitmap helpers. Several methods recycle the bitmap they are given, as noted at each, and
 * callers must not use that input afterwards. NewApi is suppressed because inMutable is set only
 * behind an SDK check.
 */
@SuppressLint("NewApi")
public class BitmapUtil {
    public static final String LOG_TAG = "BitmapUtil";

    // Limit to avoid out of memory errors. This should be enforced as early as possible so we don't try to create bitmaps
    // that are too large.
    public static final int BITMAP_SUBSAMPLING_WIDTH = 2400;
    /**
     * Used as the short and long side bounds when getBitmapMinLength gets 0, and as the fallback
     * size when no camera is available.
     */
    public static final int BITMAP_SUBSAMPLING_HEIGHT = 3200;

    // Images with at least this many pixels are subsampled
    public static final long BITMAP_SUBSAMPLING_THRESHOLD = 640000L;

    /**
     * 1600 x 1200 = 1,920,000 pixels.
     */
    public static final long HIGH_QUALITY_IMAGE_CUTOFF = 1600 * 1200;

    /**
     * Returns the area for a bitmap at the given URI
     *
     * @param uri
     * @return
     * @throws Exception
     */
    public static long getBitmapArea(Context context, Uri uri) throws Exception {
        // Index 0 holds the width and index 1 the height, in the order getImageDimensions adds
        // them.
        ArrayList<Integer> imageDimensions = getImageDimensions(context, verifyContentProvider(uri));
        Integer area = (imageDimensions == null ? null : imageDimensions.get(0) * imageDimensions.get(1));
        return area;
    }

    /**
     * Reads bitmap that will be optimized for size used in Fax Send, Inbox/Sent and OCR
     *
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmapForStamp(Context context, Uri uri) throws FileNotFoundException {
        return getBitmapMinLength(context, uri, 256);
    }

    /**
     * Reads bitmap that will be optimized for size used in Annotation/Edit
     *
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmapFitToScreen(Context context, Uri uri) throws FileNotFoundException {
        return getBitmapMinLength(context, uri, 1200);
    }

    /**
     * Reads bitmap that will be optimized for size used in Signing
     *
     * @param uri URI of image
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmapForSignature(Context context, Uri uri) throws FileNotFoundException {
        return getBitmapMinLength(context, uri, 128);
    }

    /**
     * Reads bitmap that will be optimized for size used in Printing
     *
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmapForPrint(Context context, Uri uri) throws FileNotFoundException {
        return getBitmapMinLength(context, uri, 512);
    }

    /**
     * Takes a URI pointing to a bitmap and decodes it with the given sample size.
     * 
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmap(Context context, Uri uri,
            int inSampleSize) throws FileNotFoundException {
        Log.d(LOG_TAG, "getBitmap inSampleSize = " + inSampleSize);

        uri = verifyContentProvider(uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // The stream must be a FileInputStream because decoding reads from its file descriptor.
        FileInputStream fis = (FileInputStream) context.getContentResolver()
                .openInputStream(uri);

        Bitmap bitmap = null;
        // inMutable exists only from API 11. On older devices it is left unset.
        if (Build.VERSION.SDK_INT >= 11) {
            options.inMutable = true;
        }
        try {
            bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
                    options);
        } catch (IOException e1) {
            // On an IOException the method returns null rather than throwing.
            Log.e(LOG_TAG, e1.getMessage());
        } finally {
            IOUtils.closeQuietly(fis);
        }

        return bitmap;
    }

    public static Bitmap getBitmap(Context context, Uri uri)
            throws FileNotFoundException {
        // Attempt to just read the bitmap first
        return getBitmap(context, uri, 1);
    }

    /**
     * Takes a URI pointing to a bitmap and a requested length and reads the
     * bitmap subsampled for that length. A length of 0 uses the default
     * subsampling dimensions; a negative length reads the full bitmap.
     *
     * @param context
     * @param uri
     * @param maxLength
     * @return
     * @throws FileNotFoundException
     */
    public static Bitmap getBitmapMinLength(Context context, Uri uri,
    		int maxLength) throws FileNotFoundException {
    	int inSampleSize = 1;
    	if (maxLength > 0) {
    		// A positive length bounds both the short and the long side, for example 256 for
    		// stamps.
    		inSampleSize = calculateInSampleSize(context, uri, maxLength, maxLength);
    	} else if (maxLength == 0) {
    		inSampleSize = calculateInSampleSize(context, uri, BITMAP_SUBSAMPLING_WIDTH, BITMAP_SUBSAMPLING_HEIGHT);
    	}

    	// inSampleSize stays 1 for a negative length, so the full image is decoded.
    	Bitmap bmp = getBitmap(context, uri, inSampleSize);

        return bmp;
    }

    /**
     * Generates a thumbnail image to be displayed for the signature
     *
     * @param uri
     * @return
     * @throws Exception
     */
    public static Bitmap getBitmapThumbnail(Context context, Uri uri)
            throws Exception {
        // Decoded against a 128 bound, so the source is already subsampled before scaling.
        Bitmap bitmapOriginal = getBitmapForSignature(context, uri);

        // Example: 400x300 becomes 128x96. A square image matches neither branch and keeps its
        // size.
        int height = bitmapOriginal.getHeight();
        int width = bitmapOriginal.getWidth();

        // Scaling down the image to better fit the thumbnail size
        if (width > height && width > 128) {
            height = (int) (128.0 / bitmapOriginal.getWidth() * bitmapOriginal.getHeight());
            width = 128;
        } else if (height > width && height > 128) {
            width = (int) (128.0 / bitmapOriginal.getHeight() * bitmapOriginal.getWidth());
            height = 128;
        }

        return Bitmap.createScaledBitmap(bitmapOriginal, width, height, true);
    }

    /**
     * Stores JPG file at the given URL for a png.
     *
     * @param url
     * @return
     */
    public static boolean compressToJPEG(Context context, String url,
            int percentQuality) {
        FileOutputStream fos = null;

        try {
            // url has no extension: this reads url.png and writes url.jpg. A length of 0 applies
            // the 2400x3200 bounds. A failed decode leaves bitmap null, so compress throws and
            // false is returned.
            Bitmap bitmap = getBitmapMinLength(context,
                    Uri.parse("file://" + url + ".png"), 0);
            fos = new FileOutputStream(url + ".jpg");

            bitmap.compress(Bitmap.CompressFormat.JPEG, percentQuality, fos);
            BitmapUtil.recycle(bitmap);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Unable to compress " + url);
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return false;
    }

    /**
     * 
     * Subsamples the image for printing and stores a file in PNG format
     * with the same root name. Uses "_subSampled" tag instead of extension.
     * 
     * @param context
     * @param url
     * @return
     */
    public static boolean subSampleForPrint(Context context, String url) {
        FileOutputStream fos = null;

        try {
            // Reads url.png bounded to 512 and writes url_subSampled.png beside it.
            Bitmap bitmap = getBitmapForPrint(context,
                    Uri.parse("file://" + url + ".png"));
            fos = new FileOutputStream(url + "_subSampled.png");

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            BitmapUtil.recycle(bitmap);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(LOG_TAG, "Unable to compress " + url);
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return false;
    }

    /**
     * Determines if the bitmap is landscape
     *
     * @param bitmap
     * @return
     */
    public static boolean isLandscape(Bitmap bitmap) {
        return bitmap != null && bitmap.getWidth() > bitmap.getHeight();
    }

    /**
     * Evaluates whether portrait orientation should be enforced for the
     * image at the given URI
     *
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static boolean shouldRotateImage(Context context, Uri uri)
            throws FileNotFoundException {
        ArrayList<Integer> imageDimensions = getImageDimensions(context, uri);
        // Unknown dimensions count as needing rotation. Otherwise rotation is needed only when
        // both sides are positive and the width exceeds the height.
        return((imageDimensions == null)
                || ((imageDimensions.get(0) > 0) && (imageDimensions.get(1) > 0)
                        && (imageDimensions.get(0)
                        > imageDimensions.get(1))));
    }

    /**
     * Converts image to portrait orientation
     *
     * @param bitmap
     */
    public static Bitmap convertToPortrait(Bitmap bitmap) {
        if (isLandscape(bitmap)) {
            Log.d(LOG_TAG, "convertToPortrait");
            Matrix matrix = new Matrix();
            // Rotates 90 degrees clockwise, swapping width and height. The landscape input is not
            // recycled, so the caller owns both bitmaps.
            matrix.preRotate(90);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);
        }
        return bitmap;
    }

    public static boolean convertToPortrait(Context context, String filepath) {
        FileOutputStream fos = null;
        try {
            // The file is read with the 1200 bound and overwritten in place, so it may come back
            // smaller even when no rotation is needed.
            Bitmap bitmapOrig = getBitmapFitToScreen(context,
                    Uri.parse("file://" + filepath));
            Bitmap bitmapRotated = convertToPortrait(bitmapOrig);
            fos = new FileOutputStream(filepath);

            // Should keep as lossless image for transparency
            bitmapRotated.compress(Bitmap.CompressFormat.PNG, 100, fos);
            BitmapUtil.recycle(bitmapRotated);

            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "Unable to convert " + filepath.toString()
                    + " to portrait");
        } finally {
            IOUtils.closeQuietly(fos);
        }
        return false;
    }

    /**
     * Converts image to landscape orientation
     *
     * @param bitmap
     */
    public static Bitmap convertToLandscape(Bitmap bitmap) {
        // Square or already landscape bitmaps are returned unchanged. When a rotation happens, the
        // input is recycled and must not be used again.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            Bitmap bitmapRotated = Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            BitmapUtil.recycle(bitmap);
            return bitmapRotated;
        }
        return bitmap;
    }

    /**
     * Takes a desired width & height within the specifications and returns the
     * subsample based on the original bitmap's decoded height & width.
     *
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static int calculateInSampleSize(Context context, Uri uri,
            int shortSideLength, int longSideLength) throws FileNotFoundException {
        // The loop below halves the requested sides while a 4-byte-per-pixel bitmap of that size
        // would not fit. The 1000 check comes after halving, so the last step can fall below 1000;
        // for example, 1200 becomes 600.
        Log.d(LOG_TAG, "calculateInSampleSize for width: " + shortSideLength + " and height: "
                + longSideLength);

        // If the requested bitmap will be too large, reduce the dimensions
        while (checkBitmapFitsInMemory(shortSideLength, longSideLength, 4) == false) {
            shortSideLength = shortSideLength / 2;
            longSideLength = longSideLength / 2;

            // Don't resample down beyond 1000
            if (shortSideLength < 1000) {
                break;
            }
        }

        uri = verifyContentProvider(uri);

        FileInputStream fis = (FileInputStream) context.getContentResolver()
                .openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Update values of options excluding the actual bitmap
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {

            // Read only the bounds of the bitmap from the uri
            BitmapFactory.decodeFileDescriptor(fis.getFD(), null,
                    options);

            // Raw height and width of image
            final int rawHeight = options.outHeight;
            final int rawWidth = options.outWidth;
            int inSampleSize = 1;
            // Picks the axis whose raw length is farther from its requested length.
            boolean shortAxisDecrease = Math.abs(rawHeight
            		- longSideLength) >= Math.abs(rawWidth - shortSideLength);

            // Images under 640,000 pixels keep inSampleSize 1 whatever size is requested.
            if ((rawHeight * rawWidth) >= BITMAP_SUBSAMPLING_THRESHOLD) {
                Log.d(LOG_TAG, "calculateInSampleSize Image Subsampled");
                double ratio;

                // Integer division of the raw length by the requested length
                if (shortAxisDecrease) {
                	ratio = (double) (rawHeight / longSideLength);
                } else {
                	ratio = rawWidth / shortSideLength;
                }
                // Rounds the ratio down to a power of two. Example: raw 3000x4000 with 1200x1200
                // requested differs by 2800 in height and 1800 in width, so ratio = 4000 / 1200 =
                // 3 and inSampleSize = 2, decoding 1500x2000. A raw side shorter than the
                // requested one gives ratio 0, whose log is negative infinity, and the result is
                // 0.
                inSampleSize = (int) Math.pow(2,
                        Math.floor(Math.log(ratio) / Math.log(2)));
            }
            // This could be an inSampleSize of 0, which may result in a null
            // bitmap.
            return inSampleSize;
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage());
            // Returns 0 when the descriptor cannot be read.
            return 0;
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }

    /**
     * Takes a URI for a bitmap and returns the subsample based on the dimensions
     * defined by getMaxImageDimensions()
     * width & height.
     *
     * @param uri
     * @return
     * @throws FileNotFoundException
     */
    public static int calculateMaxInSampleSize(Context context, Uri uri)
            throws FileNotFoundException {
        // The camera's picture dimensions serve as the width and height bounds.
        ArrayList<Integer> dimensions = BitmapUtil.getMaxImageDimensions();

        return calculateInSampleSize(context, uri, dimensions.get(0),
                dimensions.get(1));
    }

    /**
     * Cache for getMaxImageDimensions, holding width then height once filled.
     */
    public static ArrayList<Integer> maxImageDimensions = new ArrayList<Integer>();

    /**
     * Returns dimensions of camera's largest photo
     *
     * @return
     */
    public static ArrayList<Integer> getMaxImageDimensions() {
        // Return cached values
        if ((maxImageDimensions != null) && (maxImageDimensions.size() == 2)) {
            return maxImageDimensions;
        }

        // Cache response
        if (maxImageDimensions == null) {
            maxImageDimensions = new ArrayList<Integer>();
        }

        int largestWidth = BITMAP_SUBSAMPLING_WIDTH;
        int largestHeight = BITMAP_SUBSAMPLING_HEIGHT;

        Camera c = null;
        // Camera.open() returns null when the device has no back-facing camera, and the 2400x3200
        // defaults are kept.
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Unable to open camera", e);
        }

        if (c != null) {
            largestWidth = 1;
            largestHeight = 1;

            Camera.Parameters camParams = c.getParameters();

            // Parse through array and return largest height & width
            for (Camera.Size size : camParams.getSupportedPictureSizes()) {
                // A size replaces the current one when its area is larger, so the first of
                // equal-area sizes is kept. For example, 4000x3000 followed by 3000x4000 ends at
                // 4000x3000.
                if ((long) size.width * size.height
                        > (long) largestWidth * largestHeight) {
                    largestWidth = size.width;
                    largestHeight = size.height;
                }
            }

            c.release(); // release the camera for other applications
        }

        Log.d(LOG_TAG, "getMaxImageDimensions width = " + largestWidth
                + " , height = " + largestHeight);

        // Once the list holds two values, later calls return it without opening the camera.
        maxImageDimensions.add(largestWidth);
        maxImageDimensions.add(largestHeight);

        return maxImageDimensions;
    }

    /**
     * Returns the width & height of a bitmap
     *
     * @param context
     * @param uri
     *
     * @return <Integer> containing image width & height
     */
    public static ArrayList<Integer> getImageDimensions(Context context,
            Uri uri) {
        return getImageDimensions(context, uri, false);
    }

    /**
     * Returns the width & height of a bitmap
     *
     * @param uri
     * @param downsampleToShorterSideOf256
     *
     * @return <Integer> containing image width & height
     */
    public static ArrayList<Integer> getImageDimensions(Context context,
            Uri uri, boolean downsampleToShorterSideOf256) {
        // Returns [width, height], or null on any exception, including a missing file.
        FileInputStream fis = null;
        try {
            uri = verifyContentProvider(uri);
            fis = (FileInputStream) context
                    .getContentResolver().openInputStream(uri);
            ArrayList<Integer> dimensions = new ArrayList<Integer>();

            // Obtain size of the image without having to load it into active
            // memory
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            // Subsample for a length of 256 on both sides
            if (downsampleToShorterSideOf256) {
                // With this set, outWidth and outHeight report the subsampled size, not the raw
                // one.
                options.inSampleSize = calculateInSampleSize(context,
                        uri, 256, 256);
            }

            options.inPurgeable = true;
            options.inInputShareable = true;

            BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);

            dimensions.add(options.outWidth);
            dimensions.add(options.outHeight);

            Log.i(LOG_TAG, "Image Dimensions: " + dimensions.toString());

            return dimensions;
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage());
        } finally {
            IOUtils.closeQuietly(fis);
        }
        return null;
    }

    /**
     * Makes sure a URI without a scheme is referenced as a file URI
     *
     * @param uri
     * @return
     */
    public static Uri verifyContentProvider(Uri uri) {
        // Only scheme-less URIs are rewritten. Content and file URIs pass through unchanged.
        if (uri.getScheme() == null) {
            uri = Uri.parse("file://" + uri.getPath());
        }
        return uri;
    }

    /**
     * Crops the signature image to w x h and stores it in a temporary file
     *
     * @param imagePath
     * @param w
     * @param h
     * @param grayScale
     */
    public static void cropImage(Context context, String imagePath, int w,
            int h, boolean grayScale) {
        Bitmap bitmapOriginal = null;
        Bitmap bitmap = null;
        Bitmap bitmapNew = null;
        try {
            bitmapOriginal = getBitmapMinLength(context,
                    Uri.parse("file://" + imagePath), w);
            bitmapNew = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            if (grayScale) {
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.set(new float[] { 0.5f, 0.5f, 0.5f, 0.0f, 0.0f,
                        0.5f, 0.5f, 0.5f, 0.0f, 0.0f, 0.5f, 0.5f, 0.5f, 0.0f,
                        0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f });

                colorMatrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
                        colorMatrix);
                paint.setColorFilter(filter);
            }

            final RectF rectF = new RectF(0, 0, w, h);

            // Set clip region
            Canvas canvas = new Canvas(bitmapNew);

            Path path = new Path();
            path.addRect(rectF, Path.Direction.CW);
            canvas.clipPath(path);

            // The source is scaled to width w with its aspect ratio kept and drawn from the
            // top-left. Anything below h is clipped, and a short image leaves the rest
            // transparent. Example: 600x400 with w = 300 is drawn as 300x200.
            float scaleWidth = (float) w;
            float scaleHeight = bitmapOriginal.getHeight() * scaleWidth
                    / bitmapOriginal.getWidth();

            canvas.drawBitmap(bitmapOriginal, new Rect(0, 0,
                    bitmapOriginal.getWidth(), bitmapOriginal.getHeight()),
                    new Rect(0, 0, w, (int) scaleHeight), paint);

            Matrix matrix = new Matrix();
            // resize the bit map
            matrix.postScale(1.0f, 1.0f);

            // Recreate the new Bitmap
            bitmap = Bitmap.createBitmap(bitmapNew, 0, 0, w, h, matrix, true);
            FileOutputStream fos = new FileOutputStream(
                    Environment.getExternalStorageDirectory()
                            + "/Voice/tempFile.jpg");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            IOUtils.closeQuietly(fos);

        } catch (FileNotFoundException exception) {
            // Only a FileNotFoundException is logged. Other exceptions propagate after the finally
            // block recycles whatever was created.
            Log.e(LOG_TAG, "Unable to crop signature image: "
                    + exception.toString());
            exception.printStackTrace();
        } finally {

            // Start clean up
            if (bitmapOriginal != null) {
                BitmapUtil.recycle(bitmapOriginal);
            }

            if (bitmapNew != null) {
                BitmapUtil.recycle(bitmapNew);
            }
            if (bitmap != null) {
                BitmapUtil.recycle(bitmap);
            }
        }
    }

    /**
     * Converts a bitmap to gray scale
     *
     * @param bitmap
     * @return
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();

        // The output is ARGB_8888 at the same size. The input is recycled, so callers keep only
        // the returned bitmap.
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);

        BitmapUtil.recycle(bitmap);

        return bmpGrayscale;
    }

    /**
     * Increases contrast of an image
     *
     * @param bitmap image to apply change
     * @param value amount to increase contrast
     * @return
     */
    public static Bitmap createContrast(Bitmap bitmap, double value) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bmp.setHasAlpha(true);
        // Example: value 50 gives contrast 1.5^2 = 2.25, midPoint 0.4167 and redThreshold about
        // 106. The raw red channel is compared, not newPixel, so value 0 gives threshold 0 and
        // every pixel with any red becomes transparent. The input is not recycled.
        double contrast = Math.pow((value + 100) / 100, 2);

        /* Convert pixel from grey scale to black and white */
        // This method uses the int value of the red pixel to determine whether
        // to paint that pixel black
        // The threshold is a third of (contrast - 1), scaled to 255.
        double midPoint = (contrast - 1) / 3;
        int multiplier = 255;
        double redThreshold = midPoint * multiplier;

        // Range of the contrast-adjusted red values; not used further.
        int maxRed = 0;
        int minRed = multiplier;
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int grayScale = bitmap.getPixel(i, j);
                int red = Color.red(grayScale);
                int newPixel = (int) (((((double) red / multiplier) - .5)
                        * contrast + .5) * multiplier);
                if (newPixel < 0) {
                    newPixel = 0;
                } else if (newPixel > multiplier) {
                    newPixel = multiplier;
                }

                if (newPixel > maxRed) {
                    maxRed = newPixel;
                }
                if (newPixel < minRed) {
                    minRed = newPixel;
                }

                // Pixels above the threshold become transparent, the rest black
                // with the original alpha
                if (red > redThreshold) {
                    bmp.setPixel(i, j, 0);
                } else {
                    bmp.setPixel(i, j, Color.argb(Color.alpha(grayScale),
                            0, 0, 0));
                }
            }
        }

        return bmp;
    }

    /**
     * Save memory allocation of an immutable bitmap by writing to storage
     *
     * @param context
     * @param immutableBitmap
     * @return
     */
    public static Bitmap convertToMutable(Context context,
            Bitmap immutableBitmap) {
        int width = immutableBitmap.getWidth();
        int height = immutableBitmap.getHeight();
        Bitmap.Config config = immutableBitmap.getConfig();
        File file = null;
        RandomAccessFile randomAccessFile = null;
        try {
            File cacheDir = context.getCacheDir();
            file = File.createTempFile(Long.toString(System.currentTimeMillis()),
                    null, cacheDir);
            file.deleteOnExit();

            // Pixels pass through a memory-mapped file in the cache directory, so the input can be
            // recycled before the mutable copy is allocated. Example: 100x50 ARGB_8888 has 400 row
            // bytes, mapping 20,000 bytes.
            randomAccessFile = new RandomAccessFile(file, "rw");

            FileChannel channel = randomAccessFile.getChannel();
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0,
                    immutableBitmap.getRowBytes() * height);
            immutableBitmap.copyPixelsToBuffer(map);
            // The input is recycled here, before the copy exists. If a later step throws, null is
            // returned and the input is already gone.
            immutableBitmap.recycle();

            Bitmap mutableBitmap = Bitmap.createBitmap(width, height, config);
            // copyPixelsToBuffer advanced the position, so rewinding lets copyPixelsFromBuffer
            // read from the first byte.
            map.position(0);
            mutableBitmap.copyPixelsFromBuffer(map);

            // close the file
            channel.close();
            randomAccessFile.close();
            file.delete();

            return mutableBitmap;

        } catch (Exception e) {
            // Any failure returns null, and the temp file is deleted in finally either way.
            Log.e(LOG_TAG, "Unable to convert bitmap to mutable", e);
            return null;
        } finally {
            IOUtils.closeQuietly(randomAccessFile);
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Recycle bitmap
     *
     * @param bitmap
     */
    public static void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped, so a second call does nothing.
        if ((bitmap != null) && (bitmap.isRecycled() == false)) {
            bitmap.recycle();
        }
    }


    /**
     * If the bitmap size*bytes per pixel is smaller than available memory,
     * return true.
     *
     * @param width
     * @param height
     * @param bytesPerPixel
     * @return
     */
    public static boolean checkBitmapFitsInMemory(long width, long height, int bytesPerPixel) {
        // getNativeHeapAllocatedSize accounts for the bitmap memory allocation
        // Minimum reserve memory is 4 MB
        long reserveMemory = (long) Math.max(4 * 1024 * 1024, (double) (Runtime.getRuntime().maxMemory()) * 0.1);
        // The reserve is the larger of 4 MB and 10% of the maximum heap. Example: a 64 MB heap
        // reserves 6,710,886 bytes. A 2400x3200 request at 4 bytes needs 30,720,000, so it fits
        // only while native allocation stays below 29,677,978 bytes. Width and height are long, so
        // the product does not overflow int.
        if ((width * height * bytesPerPixel) + Debug.getNativeHeapAllocatedSize() + reserveMemory < Runtime.getRuntime().maxMemory()) {
            return true;
        }
        return false;
    }

}
