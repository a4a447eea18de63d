/*
 * Lets a model fill its own public fields from a JSON string.
 */
package com.syriria.zige.pojo;

public interface JSONSupport {
	public void parsefromJSON(String json);
}
