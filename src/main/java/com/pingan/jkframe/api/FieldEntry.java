/*
 * Holds one collected request field: its name, its string value, and the annotation class that
 * tells ApiClient how to send it. Being a NameValuePair, it can go straight into a form entity.
 */
package com.pingan.jkframe.api;

import com.google.common.base.MoreObjects;

import java.io.Serializable;

import org.apache.http.NameValuePair;

public class FieldEntry implements Serializable, Comparable<FieldEntry>,
		NameValuePair {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	/**
	 * ApiClient compares this by identity against TextParam, FileParam and PathParam.
	 */
	private final Class<?> fieldType;

	public FieldEntry(Class<?> fieldType) {
		this.fieldType = fieldType;
	}

	@Override
	public int compareTo(FieldEntry another) {
		// Orders by name only; a null name on either side throws NullPointerException.
		return name.compareTo(another.name);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || !getClass().equals(obj.getClass())) {
			return false;
		}
		// Equality and hashCode both go through toString, so two entries match only when type,
		// name and value all match. Changing the name or value after putting an entry in a hash
		// set changes its hash.
		return toString().equals(obj.toString());
	}

	public Class<?> getFieldType() {
		return fieldType;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("filedType", fieldType).add("name", name)
				.add("value", value).toString();
	}

}
