/*
 * Wraps an optional map of extra string key/value pairs; getExtension hands it back as a raw Map.
 */
package com.example.admin.model;

import java.util.Map;

public class RequestExtendParams {
	public Map<String, String> extension;

	public Map getExtension() {
		return extension;
	}
}
