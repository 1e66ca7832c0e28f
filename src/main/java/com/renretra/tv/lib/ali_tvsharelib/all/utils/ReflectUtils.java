/*
 * Reads and writes fields by name through reflection, and tests whether a class can be loaded.
 * Every accessor goes through findField, which resolves the field on the given class and makes it
 * accessible before the get or set. Lookup and access errors are passed on to the caller as
 * checked exceptions.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

	public static boolean isClassPresent(String className) {
		Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(className));
		boolean present = false;
		try {
			// Class.forName also initializes the class, so its static initializers run on the
			// first successful check.
			Class.forName(className);
			present = true;
		} catch (ClassNotFoundException e) {
			// not present
		}
		return present;
	}

	/**
	 * Pass null as target for a static field. clazz must be the class that declares the field,
	 * because inherited fields are not searched.
	 */
	public static int getIntField(Object target, Class<?> clazz, String fieldName) throws IllegalAccessException, NoSuchFieldException {
		Field field = findField(clazz, fieldName);
		return field.getInt(target);
	}

	public static void setIntField(Object target, Class<?> clazz, String fieldName, int value) throws IllegalAccessException, NoSuchFieldException {
		findField(clazz, fieldName).setInt(target, value);
	}

	public static String getStringField(Object target, Class<?> clazz, String fieldName) throws IllegalAccessException, NoSuchFieldException {
		Field field = findField(clazz, fieldName);
		// Throws ClassCastException if the field holds a non-String value.
		String value = (String) field.get(target);
		return value;
	}

	public static void setStringField(Object target, Class<?> clazz, String fieldName, String value) throws IllegalAccessException, NoSuchFieldException {
		findField(clazz, fieldName).set(target, value);
	}

	public static Object getField(Object target, Class<?> clazz, String fieldName) throws IllegalAccessException, NoSuchFieldException {
		Field field = findField(clazz, fieldName);
		Object value = field.get(target);
		return value;
	}

	public static void setField(Object target, Class<?> clazz, String fieldName, Object value) throws IllegalAccessException, NoSuchFieldException {
		findField(clazz, fieldName).set(target, value);
	}

	private static Field findField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
		Preconditions.checkNotEmptyFlag(clazz != null);
		Preconditions.checkNotEmptyFlag(StringUtils2.isNotEmpty(fieldName));
		// getDeclaredField finds only fields declared directly on clazz, so a field of a
		// superclass raises NoSuchFieldException. setAccessible then allows private fields to be
		// read and written.
		Field field = clazz.getDeclaredField(fieldName);
		field.setAccessible(true);
		return field;
	}
}
