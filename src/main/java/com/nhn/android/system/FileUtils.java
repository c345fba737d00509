/*
 * Static helpers for files on device storage: capture a view to a PNG, copy, delete, measure and
 * zip files or whole directory trees, and turn a content URI into a filesystem path. The tree
 * operations (copyDir, delete, getFolderSize, zip) recurse through subdirectories.
 * getAbsoulutPathFromUri picks one of three path lookups by platform level. Several helpers report
 * failure by printing the stack trace and returning false, null or nothing, while delete, zip and
 * zipDirectory throw instead. nioCopyFile is the only method here that takes DATA_LOCK, so
 * concurrent callers of it copy one file at a time.
 */
package com.nhn.android.system;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtils {
	/**
	 * Monitor object for nioCopyFile; an empty array gives a unique object to synchronize on, and
	 * being public it lets other code hold the same lock to wait out those copies.
	 */
	public static final Object[] DATA_LOCK = new Object[0];

	/**
	 * View 크기로 캡쳐한 결과를 파일로 저장
	 * 
	 * @param aView
	 * @param aQuality
	 * @return
	 */
	public static boolean captureToFile(View aView, int aQuality) {

		// Turning the drawing cache on lets getDrawingCache return a bitmap of the view at its
		// current size; the flag is left on afterwards.
		aView.setDrawingCacheEnabled(true);

		Bitmap bitmap = android.graphics.Bitmap.createBitmap(aView.getDrawingCache());
		String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		// The directory is not created here; if it is missing, opening the stream fails, the error
		// is printed, and false is returned.
		String fileFullPath = String.format("%s/napp_cs/log/", rootPath);
		// The name carries the current time in milliseconds, e.g. screenshot-12345.png, so
		// captures taken at different milliseconds get different files.
		File outputFile = new File(fileFullPath, String.format("screenshot-%d.png", System.currentTimeMillis()));
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(outputFile);
			// PNG is lossless, so Bitmap.compress ignores aQuality for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, aQuality, fos);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Reached only when the file was written.
		return true;
	}

	/**
	 * Copies a file or a whole tree: a directory is recreated in dst and each child is copied by
	 * recursing, and any non-directory goes to copyFile. mkdir makes one level only, which is
	 * enough because the recursion creates each parent before its children. Failures are not
	 * reported to the caller.
	 */
	public static void copyDir(File src, File dst) {

		if (src.isDirectory()) {
			if (!dst.exists()) {
				dst.mkdir();
			}
			for (String child : src.list()) {
				copyDir(new File(src, child), new File(dst, child));
			}
		} else {
			copyFile(src, dst);
		}
	}

	// 파일 복사
	public static void copyFile(File src, File dst) {
		// Copies one byte per read and write call until read returns -1 at end of file. An
		// IOException is printed and swallowed, so the caller cannot tell a failed or partial copy
		// from a full one.
		FileInputStream in;
		try {
			in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dst);

			while (true) {
				int c = in.read();
				if (c == -1)
					break;
				out.write(c);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	static public void delete(File target) throws FileNotFoundException {
		// Children are deleted first because File.delete fails on a directory that is not empty.
		if (target.isDirectory()) {
			File[] files = target.listFiles();
			for (File file : files) {
				delete(file);
			}
		}
		// The first failure stops the walk with an exception; entries already deleted stay
		// deleted.
		if (!target.delete()) {
			throw new FileNotFoundException("Failed to delete file: " + target);
		}
	}

	/**
	 * URI -> 이미지 절대 경로 변환
	 * 
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public static String getAbsoulutPathFromUri(Context context, Uri contentUri) {
		// Below API 11 the plain query path is used; CursorLoader needs API 11 and
		// DocumentsContract needs API 19, which set the other two bounds.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			return getRealPathFromURI10(context, contentUri);

		// SDK >= 11 && SDK < 19
		else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
			return getRealPathFromURI18(context, contentUri);

		// SDK >= 19 (Android 4.4)
		else
			return getRealPathFromURI19(context, contentUri);
	}

	/**
	 * 디렉토리 내부의 파일 리스트 반환
	 * 
	 * @param aDirectoryPath
	 * @return
	 */
	public static List<File> getDirFileList(String aDirectoryPath) {
		File source = new File(aDirectoryPath);
		// A missing path gives null rather than an empty list; the list returned is the fixed-size
		// view from Arrays.asList, so it cannot grow or shrink.
		if (source.exists()) {
			File[] list = source.listFiles();
			return Arrays.asList(list);
		} else {
			return null;
		}
	}

	/**
	 * Returns the full absolute path.
	 */
	public static String getAbsolutePath(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * 확장자 분리
	 * 
	 * @param aFileName
	 * @return
	 */
	public static String getFileExt(String aFileName) {
		String extension = null;
		// The last dot decides: "a.tar.gz" gives "gz", "name." gives "", ".bashrc" gives "bashrc",
		// and a name with no dot returns null.
		int i = aFileName.lastIndexOf(".");
		if (i >= 0) {
			extension = aFileName.substring(i + 1);
		}

		return extension;
	}

	/**
	 * Sums the lengths of the regular files under dir, recursing into subdirectories; directory
	 * entries themselves add nothing. A null dir gives 0, and any exception inside one level, for
	 * example files.length when listFiles returned null, ends that level with what it had summed
	 * so far.
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		if (dir != null) {
			File[] files = dir.listFiles();
			try {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						size += getFolderSize(files[i]);
					} else {
						size += files[i].length();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	/**
	 * Queries the media DATA column for the URI and returns the value in the first row; used below
	 * API 11.
	 */
	public static String getRealPathFromURI10(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * loadInBackground runs the query on the calling thread here, and a null cursor gives null.
	 */
	public static String getRealPathFromURI18(Context context, Uri contentUri) {
		String ret = null;
		String[] proj = { MediaStore.Images.Media.DATA };

		CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			ret = cursor.getString(column_index);
		}

		return ret;
	}

	/**
	 * 
	 * Android 4.4 version
	 * 
	 * @param context
	 * @param contentUri
	 * @return
	 */
	public static String getRealPathFromURI19(Context context, Uri contentUri) {
		// The default "" is returned when a document ID does not split into exactly two parts or
		// the lookup finds no row.
		String ret = "";

		if (DocumentsContract.isDocumentUri(context, contentUri)) {
			final String docId = DocumentsContract.getDocumentId(contentUri);
			// Document IDs of the form "type:id", e.g. "image:42", give the row ID "42", which is
			// then matched against _ID in the external images table.
			final String[] split = docId.split(":");
			if (split.length == 2) {
				final String id = split[1];
				final String columns[] = { MediaStore.Images.Media.DATA };
				final String selection = BaseColumns._ID + "=?";
				final String[] selectionArgs = new String[] { id };
				Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						columns, selection, selectionArgs, null);
				int index = cursor.getColumnIndex(columns[0]);
				if (cursor.moveToFirst()) {
					ret = cursor.getString(index);
				}
				cursor.close();
			}
		} else {
			// Content URIs are looked up in the media store; other URIs give the URI path.
			if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(contentUri.getScheme())) {
				ret = getRealPathFromURI18(context, contentUri);
			} else {
				ret = contentUri.getPath();
			}
		}

		return ret;
	}

	/**
	 * @param aSrcFile
	 * @param aDstFile
	 * @return 성공적으로 복사가 되었는지 여부를 반환
	 */
	public static boolean nioCopyFile(File aSrcFile, File aDstFile) {
		// Returns true only when transferTo finishes without an IOException; any IOException
		// leaves false. Both channels are closed in finally whether or not the copy went through.
		FileChannel src = null;
		FileChannel dst = null;
		boolean ret = false;
		// 파일 복사는 한 번에 하나씩만 수행
		synchronized (DATA_LOCK) {
			try {

				src = new FileInputStream(aSrcFile).getChannel();
				dst = new FileOutputStream(aDstFile).getChannel();

				src.transferTo(0, src.size(), dst);
				ret = true;
			} catch (IOException e) {
			} finally {
				if (src != null && src.isOpen())
					try {
						src.close();
					} catch (IOException e) {
					}
				;
				if (dst != null && dst.isOpen()) {
					try {
						dst.close();
					} catch (IOException e) {
					}
					;
				}
			}
		}
		return ret;
	}

	/**
	 * 특정 폴더를 Zip 파일 형태로 변환
	 * 
	 * @param dir
	 * @param root
	 * @param zos
	 * @throws IOException
	 */
	public static final void zip(File dir, File root, ZipOutputStream zos) throws IOException {
		// Only files get entries; directories are walked but add no entry of their own, so an
		// empty directory does not appear in the archive. The 8 KB buffer is reused for every file
		// read in this call.
		File[] files = dir.listFiles();
		byte[] buf = new byte[8192];
		for (int i = 0, length = files.length; i < length; i++) {
			if (!files[i].isDirectory()) {
				FileInputStream fis = new FileInputStream(files[i]);
				// Entry names are paths relative to root: the root path plus one separator
				// character is cut off, so root /a/b and file /a/b/c/d.txt give "c/d.txt". Every
				// file reached must therefore lie under root.
				ZipEntry ze = new ZipEntry(files[i].getPath().substring(root.getPath().length() + 1));
				zos.putNextEntry(ze);
				int bytesRead;
				while ((bytesRead = fis.read(buf)) != -1) {
					zos.write(buf, 0, bytesRead);
				}
				fis.close();
			} else {
				// Go recursive for subdir
				zip(files[i], root, zos);
			}
		}
	}

	/**
	 * 특정 폴더를 압축
	 * 
	 * @param dir
	 * @param zipDirName
	 * @throws IOException
	 */
	public static final void zipDirectory(File dir, File zipDirName) throws IOException {
		// dir is passed as both start and root so entry names are relative to it, and close
		// finishes the archive by writing its central directory.
		ZipOutputStream os = new ZipOutputStream(new FileOutputStream(zipDirName));
		// Start zip from the base folder
		zip(dir, dir, os);
		os.close();
	}

	/**
	 * 입력 파일을 압축
	 * 
	 * @param file
	 * @param zipFileName
	 */
	public static void zipSingleFile(File file, String zipFileName) {

		try {

			FileOutputStream fos = new FileOutputStream(zipFileName);
			ZipOutputStream zipOut = new ZipOutputStream(fos);

			// The entry takes only the file's name, so the archive holds one entry with no folder
			// path. Errors are printed, not thrown.
			ZipEntry ze = new ZipEntry(file.getName());
			zipOut.putNextEntry(ze);

			FileInputStream fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];

			int len;
			while ((len = fis.read(buffer)) > 0) {
				zipOut.write(buffer, 0, len);
			}

			zipOut.closeEntry();
			zipOut.close();

			fis.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
