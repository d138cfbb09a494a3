package com.eldera.sevenedit.print;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.print.attribute.standard.MediaSizeName;

/**
 * Converts paper sizes to the names stored in the print settings (e.g. "iso-a4") and back.
 */
public class MediaSizeHelper {

	public static String getName(MediaSizeName mediaSizeName) {
		// Gives the name, e.g. "iso-a4", that findByName matches.
		return mediaSizeName != null ? mediaSizeName.toString() : null;
	}

	/**
	 * The paper size of the standard ones with the given name; null for an unknown name.
	 */
	public static MediaSizeName findByName(String name) {
		if (name == null)
			return null;
		// Walks the public constants of MediaSizeName by reflection and compares their names.
		for (Field field : MediaSizeName.class.getFields()) {
			// Skips instance fields and fields of other types.
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != MediaSizeName.class)
				continue;
			try {
				MediaSizeName mediaSizeName = (MediaSizeName) field.get(null);
				if (name.equals(mediaSizeName.toString()))
					return mediaSizeName;
			} catch (IllegalAccessException e) {
				// public constants are always readable
			}
		}
		return null;
	}
}
