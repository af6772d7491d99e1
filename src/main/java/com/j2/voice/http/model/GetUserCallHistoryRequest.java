/*
 * Call-history query for one user. It holds the user key, a from/to date window, a start/end row
 * range and a sort order, all as strings, and sends them under their FieldName parameter names
 * when the POST entity is built.
 */
package com.j2.voice.http.model;

import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;

import java.io.UnsupportedEncodingException;

public class GetUserCallHistoryRequest extends BaseApiPostRequest{

    @FieldName(parameter = "UserKey")
    public String mUserKey;

    @FieldName(parameter = "FromDate")
    public String mFromDate;

    @FieldName(parameter = "ToDate")
    public String mToDate;

    /**
     * StartRow and EndRow are strings, so the caller formats the paging numbers before setting
     * them.
     */
    @FieldName(parameter = "StartRow")
    public String mStartRow;

    @FieldName(parameter = "EndRow")
    public String mEndRow;

    @FieldName(parameter = "SortOrder")
    public String mSortOrder;

    public void setmUserKey(String mUserKey) {
        this.mUserKey = mUserKey;
    }

    public void setmFromDate(String mFromDate) {
        this.mFromDate = mFromDate;
    }

    public void setmToDate(String mToDate) {
        this.mToDate = mToDate;
    }

    public void setmStartRow(String mStartRow) {
        this.mStartRow = mStartRow;
    }

    public void setmEndRow(String mEndRow) {
        this.mEndRow = mEndRow;
    }

    public void setmSortOrder(String mSortOrder) {
        this.mSortOrder = mSortOrder;
    }

    /**
     * Builds the body by passing this object to the inherited overload.
     */
    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {
        return getHttpPostEntity(this);
    }
}
