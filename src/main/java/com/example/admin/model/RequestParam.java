/*
 * Top-level request envelope combining a business id, the RequestData payload, extension
 * parameters and a signature.
 */
package com.example.admin.model;

public class RequestParam {
	public String business_id;
	public RequestData data;
	public RequestExtendParams extend_params;
	public String sign;

}
