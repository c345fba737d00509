package com.nhn.android.calendar.agreement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Fills a response model (fields named like the JSON keys, nested objects as inner classes) from a
 * JSON body. Lenient parsing ignores text around the JSON object, as some servers wrap it.
 */
class ResponseParser {

    private static ResponseParser instance;

    private boolean lenient;

    static synchronized ResponseParser getInstance() {
        if (instance == null) {
            instance = new ResponseParser();
        }
        return instance;
    }

    ResponseParser setLenient(boolean lenient) {
        this.lenient = lenient;
        return this;
    }

    <T> T parse(String body, Class<T> type) throws JSONException, ReflectiveOperationException {
        String json = body == null ? "" : body.trim();
        if (lenient) {
            int start = json.indexOf('{');
            int end = json.lastIndexOf('}');
            if (start >= 0 && end > start) {
                json = json.substring(start, end + 1);
            }
        }
        return fill(new JSONObject(json), type, null);
    }

    private <T> T fill(JSONObject json, Class<T> type, Object outer) throws JSONException, ReflectiveOperationException {
        T model = newInstance(type, outer);
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || field.isSynthetic() || !json.has(field.getName())
                    || json.isNull(field.getName())) {
                continue;
            }
            field.setAccessible(true);
            Object value = json.get(field.getName());
            Class<?> fieldType = field.getType();
            if (fieldType == String.class) {
                field.set(model, String.valueOf(value));
            } else if (fieldType == int.class || fieldType == Integer.class) {
                field.set(model, json.getInt(field.getName()));
            } else if (fieldType == long.class || fieldType == Long.class) {
                field.set(model, json.getLong(field.getName()));
            } else if (fieldType == boolean.class || fieldType == Boolean.class) {
                field.set(model, json.getBoolean(field.getName()));
            } else if (fieldType == double.class || fieldType == Double.class) {
                field.set(model, json.getDouble(field.getName()));
            } else if (value instanceof JSONObject) {
                field.set(model, fill((JSONObject) value, fieldType, model));
            } else if (value instanceof JSONArray && fieldType == String[].class) {
                JSONArray array = (JSONArray) value;
                String[] strings = new String[array.length()];
                for (int i = 0; i < strings.length; i++) {
                    strings[i] = array.getString(i);
                }
                field.set(model, strings);
            }
        }
        return model;
    }

    /**
     * Inner (non-static) model classes take their enclosing model as the constructor argument.
     */
    private <T> T newInstance(Class<T> type, Object outer) throws ReflectiveOperationException {
        if (type.getEnclosingClass() != null && !Modifier.isStatic(type.getModifiers())) {
            Constructor<T> constructor = type.getDeclaredConstructor(type.getEnclosingClass());
            constructor.setAccessible(true);
            return constructor.newInstance(outer);
        }
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
