/*
 * Holds the return code and error description fields, bound by Gson to the JSON keys ReturnCode
 * and ErrorDescription.
 */
package com.j2.lib.baseapi;

import com.google.gson.annotations.SerializedName;

public class BaseApiResponse
{
    @SerializedName("ReturnCode")
    public
    String	returnCode;

    @SerializedName("ErrorDescription")
    public
    String	errorDescription;

}
