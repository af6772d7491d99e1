/*
 * Builds a URL-encoded query string from a request object's fields by reflection. Each field with
 * a FieldName annotation becomes one pair, named by the annotation and valued by the field's text.
 * Subclasses supply the abstract entry point, and the helper works on whatever instance is passed
 * to it.
 */
package com.j2.lib.baseapi;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.utility.AppLog;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseApiGetRequest
{
    private final static String TAG = "BaseApiGetRequest";


    public abstract String getHttpGetEntity() throws UnsupportedEncodingException;

    public String getHttpGetEntity(BaseApiGetRequest apiRequest) throws UnsupportedEncodingException
    {

        String params = null;
        List<NameValuePair> params1 = new ArrayList<NameValuePair>();
        try
        {

            // getDeclaredFields returns only the runtime class's own fields, not inherited ones,
            // so annotated fields must be declared on the concrete subclass.
            Field[] declaredFields = apiRequest.getClass().getDeclaredFields();
            for (int i = 0; i < declaredFields.length; i++)
            {
                Field field = declaredFields[i];
                field.setAccessible(true);
                // A null field value becomes the text null.
                String name = String.valueOf(field.get(apiRequest));

                FieldName myFieldAnnotation = declaredFields[i].getAnnotation(FieldName.class);
                if (myFieldAnnotation != null)
                {
                    String value = myFieldAnnotation.parameter();

                    params1.add(new BasicNameValuePair(value, name));
                }
            }
            // create http get entity
            params = URLEncodedUtils.format(params1, "UTF-8");
            AppLog.showLogI(TAG, "Request=>" + params);
        } catch (Exception e)
        {
            AppLog.showLogE(TAG, "getHttpEntity() Exception=>" + e);
        }
        // This is null if reflection or encoding threw, because params is assigned only after the
        // loop finishes. For example, fields tagged a and b holding 1 and "x y" give a=1&b=x+y.
        return params;
    }

}
