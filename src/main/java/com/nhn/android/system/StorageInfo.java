/*
 * Reports storage size and free space from StatFs for the system root directory, external storage
 * or a given path. The root-directory methods return whole megabytes, the SD card methods return
 * bytes, and getFree and getTotal return readable strings. getLibPath gives the app's native
 * library path and hasStorage tells whether external storage is mounted. Each block count is cast
 * to long before being multiplied by the block size, so large volumes do not overflow int.
 */
package com.nhn.android.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.File;

public class StorageInfo {

       /**
        * 내부 메모리 상태 읽기
        */
       public static long getBusyMemory() {
           File root = Environment.getRootDirectory();
           StatFs sfs = new StatFs( root.getAbsolutePath() );
           @SuppressWarnings("deprecation")
		int totalBlocks  = sfs.getBlockCount();
           @SuppressWarnings("deprecation")
		int availBlocks = sfs.getAvailableBlocks();
           @SuppressWarnings("deprecation")
		int blockSize = sfs.getBlockSize();
           // Each size is truncated to whole MB before the subtraction: with 1000 total and 300
           // free blocks of 4096 bytes, the totals come to 3 and 1 MB, so 2 is returned while the
           // exact difference is about 2.7 MB.
           long totalSize = (((long)totalBlocks)*((long)blockSize)) / (1024l*1024l) ;
           long availSize = (((long)availBlocks)*((long)blockSize)) / (1024l*1024l) ;
           return (totalSize - availSize);
       }

       public static String getFree(Context ctx, File pathFile){

           StatFs fs = new StatFs( pathFile.getPath());
           @SuppressWarnings("deprecation")
		int availBlocks   = fs.getAvailableBlocks();
           @SuppressWarnings("deprecation")
		int blockSize     = fs.getBlockSize();
           long availSize = ((long)availBlocks*(long)blockSize);
           // formatFileSize turns the byte count into a localized string in units scaled to its
           // size.
           return Formatter.formatFileSize(ctx, availSize);
       }

       /**
        * 사용가능 메모리 상태 읽기
        */
      public static long getFreeMemory() {
           File root = Environment.getRootDirectory();
           StatFs sfs = new StatFs( root.getAbsolutePath() );
           @SuppressWarnings("deprecation")
		int availBlocks = sfs.getAvailableBlocks();
           @SuppressWarnings("deprecation")
		int blockSize = sfs.getBlockSize();
           // Integer division truncates to whole megabytes.
           long size = (((long)availBlocks)*((long)blockSize)) / (1024l*1024l) ;
           return size;
      }

      // library 경로
      public static String getLibPath(Context ctx)
      {
          String path = "";
          PackageManager pm = ctx.getPackageManager();

          try
          {
              ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
              // The path is the app's data directory plus "/lib/"; "" is returned when the package
              // lookup fails.
              path = ai.dataDir + "/lib/";
          } catch (PackageManager.NameNotFoundException e)
          {
              e.printStackTrace();
          }
          return path;

      }

      /**
       * SD Card의 남은 용량 체크
       */
      public static long getSDCardFree() {
          StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
          @SuppressWarnings("deprecation")
		int blockSize     = stat.getBlockSize();
          @SuppressWarnings("deprecation")
		int availBlocks = stat.getAvailableBlocks();
          // The result is in bytes, unlike the MB values of the root-directory methods.
          return ((long)availBlocks*(long)blockSize);

      }

      /**
       * SD Card의 전체용량 체크
       */
      public static long getSDCardTot() {
          StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
          @SuppressWarnings("deprecation")
		int blockSize     = stat.getBlockSize();
          @SuppressWarnings("deprecation")
		int totBlocks = stat.getBlockCount();
          return ((long)totBlocks*(long)blockSize);

      }

      public static String getTotal(Context ctx, File pathFile){
          StatFs fs = new StatFs( pathFile.getPath());
          @SuppressWarnings("deprecation")
		int totalBlocks   = fs.getBlockCount();
          @SuppressWarnings("deprecation")
		int blockSize     = fs.getBlockSize();
          long totalSize = ((long)totalBlocks*(long)blockSize);
          return Formatter.formatFileSize(ctx, totalSize);
      }


      /**
       * 전체 메모리 용량 체크
       */
      public static long getTotalMemory() {
           File root = Environment.getRootDirectory();
           StatFs sfs = new StatFs( root.getAbsolutePath() );
           @SuppressWarnings("deprecation")
		int totalBlocks  = sfs.getBlockCount();
           @SuppressWarnings("deprecation")
		int blockSize = sfs.getBlockSize();
           long totalSize = (((long)totalBlocks)*((long)blockSize)) / (1024l*1024l) ;
           return totalSize;
      }

	public static boolean hasStorage(boolean requireWriteAccess) {
		String state = Environment.getExternalStorageState();
		// A read-only mount counts only when write access is not required; any other state, such
		// as unmounted or removed, returns false.
		if (Environment.MEDIA_MOUNTED.equals(state) || (!requireWriteAccess && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))) {
			return true;
		}
		return false;
	}

}
