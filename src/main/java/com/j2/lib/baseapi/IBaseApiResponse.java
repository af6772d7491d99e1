/*
 * Callback contract through which API calls report a processed response, an error code, or a lost
 * connection or timeout.
 */
package com.j2.lib.baseapi;

public interface IBaseApiResponse
{

	public void apiResponseProcessing(String baseClassName, String requestTag, int statusCode, String response, boolean isSucess);

	public void apiResponseError(int apiCode,int requestCode);

	public void apiNoIntenet_ConnectionTimeout(int requestCode);
	
}
