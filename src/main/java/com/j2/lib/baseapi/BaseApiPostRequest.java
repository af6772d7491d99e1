/*
 * Turns a request object's FieldName-annotated fields into a UTF-8 form-encoded POST entity by
 * reflection. The same pairs are also encoded as a query-style string into the public paramString
 * field.
 */
package com.j2.lib.baseapi;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.utility.AppLog;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApiPostRequest
{
    private final static String TAG= "BaseApiPostRequest";

    /**
     * Empty until the helper completes the loop, and overwritten on each call.
     */
    public String paramString = "";

    public abstract HttpEntity getHttpPostEntity() throws UnsupportedEncodingException;

    public HttpEntity getHttpPostEntity(BaseApiPostRequest apiRequest) throws UnsupportedEncodingException
    {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try
        {

            // Only the runtime class's own declared fields are scanned, not inherited ones.
            Field[] declaredFields = apiRequest.getClass().getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++)
            {
                Field field = declaredFields[i];
                field.setAccessible(true);
                // String.valueOf turns numbers and booleans into their text form and turns null
                // into the text null.
                String name = String.valueOf(field.get(apiRequest));

                FieldName myFieldAnnotation = declaredFields[i].getAnnotation(FieldName.class);
                if (myFieldAnnotation != null)
                {
                    String value = myFieldAnnotation.parameter();

                    params.add(new BasicNameValuePair(value, name));
                }
            }
            paramString = URLEncodedUtils.format(params, "UTF-8");
            AppLog.showLogI(TAG, "Request=>" + paramString);
        } catch (Exception e)
        {
            AppLog.showLogE(TAG, "getHttpEntity() Exception=>" + e);
        }
        // Created outside the try, so if the loop threw, the entity still holds the pairs gathered
        // before the failure.
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

}
