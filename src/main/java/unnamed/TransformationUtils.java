/*
 * Static helpers that produce resized, cropped or EXIF-reoriented bitmaps. Each transform builds a
 * Matrix, takes a destination bitmap of the right size from a BitmapPool and copies the source's
 * alpha flag. It then draws through drawBitmap, which holds BITMAP_DRAWABLE_LOCK for the whole
 * canvas use. The lock is a ReentrantLock only when Build.MODEL is in the listed set, and a
 * do-nothing lock otherwise. When the input already has the wanted size or orientation, the same
 * Bitmap instance is returned rather than a copy.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class TransformationUtils {
   /**
    * Flags 6 combine Paint.FILTER_BITMAP_FLAG (2) and DITHER_FLAG (4), giving smooth scaling for
    * every matrix draw.
    */
   public static final Paint DEFAULT_PAINT = new Paint(6);
   public static final Paint CIRCLE_CROP_BITMAP_PAINT;
   public static final Set<String> MODELS_REQUIRING_BITMAP_LOCK;
   public static final Lock BITMAP_DRAWABLE_LOCK;

   @NonNull
   public static Bitmap.Config getSafeConfig(@NonNull Bitmap bitmap) {
      return bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
   }

   @VisibleForTesting
   public static void applyExifOrientation(int orientation, Matrix matrix) {
      switch (orientation) {
         case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
            matrix.setScale(-1.0F, 1.0F);
            break;
         case ExifInterface.ORIENTATION_ROTATE_180:
            matrix.setRotate(180.0F);
            break;
         case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            matrix.setRotate(180.0F);
            matrix.postScale(-1.0F, 1.0F);
            break;
         case ExifInterface.ORIENTATION_TRANSPOSE:
            matrix.setRotate(90.0F);
            matrix.postScale(-1.0F, 1.0F);
            break;
         case ExifInterface.ORIENTATION_ROTATE_90:
            matrix.setRotate(90.0F);
            break;
         case ExifInterface.ORIENTATION_TRANSVERSE:
            matrix.setRotate(-90.0F);
            matrix.postScale(-1.0F, 1.0F);
            break;
         case ExifInterface.ORIENTATION_ROTATE_270:
            matrix.setRotate(-90.0F);
      }

   }

   /**
    * Scales uniformly so the image covers the whole target, then shifts it so the overflow is
    * split evenly between both sides. For example, fitting 200x100 into 100x100 gives scale 1.0
    * and dx = -50 before rounding, which crops the left and right edges.
    */
   public static Bitmap centerCrop(@NonNull BitmapPool pool, @NonNull Bitmap value, int width, int height) {
      if (value.getWidth() == width && value.getHeight() == height) {
         return value;
      } else {
         float scale;
         float dx = 0.0F;
         float dy = 0.0F;
         Matrix m = new Matrix();
         // Cross-multiplying compares the two aspect ratios without dividing. If the source is
         // relatively wider, height decides the scale and the excess width is cropped.
         if (value.getWidth() * height > value.getHeight() * width) {
            scale = (float)height / value.getHeight();
            dx = (width - value.getWidth() * scale) * 0.5F;
         } else {
            scale = (float)width / value.getWidth();
            dy = (height - value.getHeight() * scale) * 0.5F;
         }

         m.setScale(scale, scale);
         // The +0.5 and int cast snap the offsets to whole pixels.
         m.postTranslate((int)(dx + 0.5F), (int)(dy + 0.5F));
         Bitmap result = pool.get(width, height, getSafeConfig(value));
         copyAlpha(value, result);

         drawBitmap(value, result, m);
         return result;
      }
   }

   /**
    * Maps the source bounds through the orientation matrix to find the output size, then
    * translates the result back to the origin. For example, ROTATE_90 on 400x300 maps to x from
    * -300 to 0 and y from 0 to 400. That gives a 300x400 bitmap and a translation of (300, 0).
    */
   public static Bitmap rotateImageExif(@NonNull BitmapPool pool, @NonNull Bitmap toOrient, int orientation) {
      if (isExifOrientationRotated(orientation)) {
         Matrix matrix = new Matrix();
         applyExifOrientation(orientation, matrix);
         RectF newRect = new RectF(0.0F, 0.0F, toOrient.getWidth(), toOrient.getHeight());
         matrix.mapRect(newRect);
         Bitmap result = pool.get(Math.round(newRect.width()), Math.round(newRect.height()), getSafeConfig(toOrient));

         matrix.postTranslate(-newRect.left, -newRect.top);
         result.setHasAlpha(toOrient.hasAlpha());
         drawBitmap(toOrient, result, matrix);
         return result;
      } else {
         return toOrient;
      }
   }

   /**
    * The finally block releases the lock even if drawing throws. clearCanvas detaches the target
    * bitmap while the lock is still held.
    */
   public static void drawBitmap(@NonNull Bitmap bitmap, @NonNull Bitmap canvasBitmap, Matrix matrix) {
      BITMAP_DRAWABLE_LOCK.lock();

      try {
         Canvas canvas = new Canvas(canvasBitmap);
         canvas.drawBitmap(bitmap, matrix, DEFAULT_PAINT);
         clearCanvas(canvas);
      } finally {
         BITMAP_DRAWABLE_LOCK.unlock();
      }
   }

   /**
    * Returns the input untouched when it already fits in both dimensions. Otherwise fitCenter is
    * reached only when the scale factor is below 1, so this never enlarges.
    */
   public static Bitmap centerInside(@NonNull BitmapPool pool, @NonNull Bitmap value, int width, int height) {
      if (value.getWidth() <= width && value.getHeight() <= height) {
         return value;
      } else {
         return fitCenter(pool, value, width, height);
      }
   }

   public static void clearCanvas(Canvas canvas) {
      canvas.setBitmap(null);
   }

   /**
    * Scales by the smaller of the two ratios so the whole image fits. For example, 400x200 into
    * 100x100 gives min(0.25, 0.5) = 0.25 and a 100x50 result. Unlike centerCrop, no translation is
    * applied, so the image sits at the top-left of the result.
    */
   public static Bitmap fitCenter(@NonNull BitmapPool pool, @NonNull Bitmap value, int width, int height) {
      if (value.getWidth() == width && value.getHeight() == height) {
         return value;
      } else {
         float minPct = Math.min((float)width / value.getWidth(), (float)height / value.getHeight());
         int targetWidth = Math.round(minPct * value.getWidth());
         int targetHeight = Math.round(minPct * value.getHeight());
         // If rounding brings the size back to the source size, drawing would change nothing, so
         // the source is returned.
         if (value.getWidth() == targetWidth && value.getHeight() == targetHeight) {
            return value;
         } else {
            Bitmap result = pool.get((int)(value.getWidth() * minPct), (int)(value.getHeight() * minPct), getSafeConfig(value));
            copyAlpha(value, result);

            Matrix m = new Matrix();
            m.setScale(minPct, minPct);

            drawBitmap(value, result, m);
            return result;
         }
      }
   }

   /**
    * Returns the same lock that drawBitmap holds, which is a NoOpLock on unlisted models.
    */
   public static Lock getLock() {
      return BITMAP_DRAWABLE_LOCK;
   }

   /**
    * Copies only the hasAlpha flag, not any pixels.
    */
   public static void copyAlpha(Bitmap from, Bitmap to) {
      to.setHasAlpha(from.hasAlpha());
   }

   /**
    * True for the seven orientations that need a matrix. NORMAL, UNDEFINED and any other value
    * return false, and rotateImageExif then returns its input.
    */
   public static boolean isExifOrientationRotated(int exifOrientation) {
      switch (exifOrientation) {
         case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
         case ExifInterface.ORIENTATION_ROTATE_180:
         case ExifInterface.ORIENTATION_FLIP_VERTICAL:
         case ExifInterface.ORIENTATION_TRANSPOSE:
         case ExifInterface.ORIENTATION_ROTATE_90:
         case ExifInterface.ORIENTATION_TRANSVERSE:
         case ExifInterface.ORIENTATION_ROTATE_270:
            return true;
         default:
            return false;
      }
   }

   /**
    * Gives the rotation part only: FLIP_HORIZONTAL has none and returns 0. TRANSVERSE, drawn with
    * -90 in applyExifOrientation, is reported here as 270.
    */
   public static int getExifRotationDegrees(int exifOrientation) {
      switch (exifOrientation) {
         case ExifInterface.ORIENTATION_ROTATE_180:
         case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            return 180;
         case ExifInterface.ORIENTATION_TRANSPOSE:
         case ExifInterface.ORIENTATION_ROTATE_90:
            return 90;
         case ExifInterface.ORIENTATION_TRANSVERSE:
         case ExifInterface.ORIENTATION_ROTATE_270:
            return 270;
         default:
            return 0;
      }
   }

   static {
      // Flags 7 add ANTI_ALIAS_FLAG (1) to the filtering and dithering flags of DEFAULT_PAINT.
      CIRCLE_CROP_BITMAP_PAINT = new Paint(7);
      // Compared with Build.MODEL once, when the class is initialised, so the lock choice is fixed
      // for the life of the process.
      MODELS_REQUIRING_BITMAP_LOCK = new HashSet<>(Arrays.asList("XT1085", "XT1092", "XT1093", "XT1094", "XT1095", "XT1096", "XT1097", "XT1098", "XT1031", "XT1028", "XT937C", "XT1032", "XT1008", "XT1033", "XT1035", "XT1034", "XT939G", "XT1039", "XT1040", "XT1042", "XT1045", "XT1063", "XT1064", "XT1068", "XT1069", "XT1072", "XT1077", "XT1078", "XT1079"));
      // Only the listed device models get a real lock around bitmap drawing.
      BITMAP_DRAWABLE_LOCK = MODELS_REQUIRING_BITMAP_LOCK.contains(Build.MODEL) ? new ReentrantLock() : new TransformationUtils.NoOpLock();
      // SRC_IN keeps source pixels only where the destination already has coverage.
      CIRCLE_CROP_BITMAP_PAINT.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   }

   /**
    * lock and unlock do nothing and both tryLock forms report success, so on unlisted models
    * drawBitmap runs without any mutual exclusion. newCondition throws because there is no real
    * lock to wait on.
    */
   public static final class NoOpLock implements Lock {
      @Override
      public void lock() {
      }

      @Override
      public void lockInterruptibly() throws InterruptedException {
      }

      @Override
      public boolean tryLock() {
         return true;
      }

      @Override
      public boolean tryLock(long time, @NonNull TimeUnit unit) throws InterruptedException {
         return true;
      }

      @Override
      public void unlock() {
      }

      @Override
      @NonNull
      public Condition newCondition() {
         throw new UnsupportedOperationException("Should not be called");
      }
   }
}
