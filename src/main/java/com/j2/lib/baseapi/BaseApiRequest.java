/*
 * Builds a form-encoded HTTP entity from a request object's FieldName-annotated fields by
 * reflection, pairing each annotation's parameter name with the field's value as text.
 */
package com.j2.lib.baseapi;

import android.util.Log;

import com.j2.lib.annotation.FieldName;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApiRequest 
{
	public abstract HttpEntity getHttpEntity() throws UnsupportedEncodingException;
	
	public HttpEntity getHttpEntity(BaseApiRequest apiRequest) throws UnsupportedEncodingException
    {
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		  try 
		    {
			  
	        	// Only fields declared on the runtime class itself are read, not inherited ones.
	        	Field[] declaredFields = apiRequest.getClass().getDeclaredFields();
			   	for (int i = 0; i < declaredFields.length; i++) 
			   	{
			   		Field field = declaredFields[i];
			   		field.setAccessible(true);
			   	    // A null field value is sent as the text null.
			   	    String name = String.valueOf(field.get(apiRequest));
			   	    FieldName myFieldAnnotation = declaredFields[i].getAnnotation(FieldName.class); 
			   	    if (myFieldAnnotation != null) 
			   	    {
				   	    String value = myFieldAnnotation.parameter();
				   	    
			   	    	params.add(new BasicNameValuePair(value, name));
			   	    }
			   	}

	          URLEncodedUtils.format(params, "UTF-8");
	        } 
		    catch (Exception e) 
	        {
	          Log.e("AuthenticateRequest", "getHttpEntity() Exception=>" + e);
	        }
		    // Created outside the try, so an exception in the loop still yields an entity holding
		    // the pairs collected up to that point.
		    return new UrlEncodedFormEntity(params);  
    }
	
	
}
