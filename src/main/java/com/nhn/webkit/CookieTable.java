/*
 * Holds one cookie row read from a Cursor, filling each public field from the column whose name
 * equals the field name. setData walks the object's public fields by reflection, so a new public
 * field with a matching column name is loaded with no other change. Fields with no matching column
 * keep their current value.
 */
package com.nhn.webkit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class CookieTable {
	public long expires_utc;
	public String host_key;
	public int httponly;
	public String name;
	public String path;
	public int persistent;
	public int secure;
	public String value;
	
	int[] cindex = new int[getClass().getFields().length];		
	
	public CookieTable(Cursor cursor) {
		setData(this, cursor);
	}
	
	public void setData(Cursor cursor) {
		setData(this, cursor);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setData(Object obj, Cursor cursor) {
		Field[] fields = obj.getClass().getFields();
		cindex = new int[fields.length];
		for (int i = 0; i < fields.length; i ++) {
			Field f = fields[i];
			int col = cursor.getColumnIndex(f.getName());
			if (col != -1) {
				f.setAccessible(true);
				Class<?> type = f.getType();
				
				try {
					// Primitive fields use the typed getter for int, long, float or double; other
					// primitive types are left alone.
					if (type.isPrimitive()) {
						if (type.getName().equals("int")) {
							f.setInt(obj, cursor.getInt(col));
						} else if (type.getName().equals("long")) {
							f.setLong(obj, cursor.getLong(col));
						} else if (type.getName().equals("float")) {
							f.setFloat(obj, cursor.getFloat(col));
						} else if (type.getName().equals("double")) {
							f.setDouble(obj, cursor.getDouble(col));
						}

					} else {
						// For object fields the value is chosen by the column's stored type. Float
						// and null columns leave the field unchanged, and an integer column is set
						// as a Long.
						int fieldType = cursor.getType(col);
						switch (fieldType) {
						case Cursor.FIELD_TYPE_BLOB:
							f.set(obj, cursor.getBlob(col));
							break;
						case Cursor.FIELD_TYPE_INTEGER:
							f.set(obj, cursor.getLong(col));
							break;
						case Cursor.FIELD_TYPE_FLOAT:
						case Cursor.FIELD_TYPE_NULL:
							break;
						case Cursor.FIELD_TYPE_STRING:
							f.set(obj, cursor.getString(col));
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
