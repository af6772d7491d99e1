/*
 * Holds a fax send request and turns it into a multipart HTTP body. Callers fill the fields
 * through the constructor or setters, add files with addFile or setFileList, then call
 * getHttpPostEntity. Both overloads go through buildMultipartEntity, which writes each field as a
 * text part and then each file as a binary part. The file list is read only when the body is
 * built, so files added afterwards are not in an entity already built.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;
import com.j2.lib.annotation.FieldName;
import com.j2.lib.baseapi.BaseApiPostRequest;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @Title: SendFaxRequest
 * @Package com.j2.voice.http.model
 * @Description: 发送传真请求实体类
 */
public class SendFaxRequest extends BaseApiPostRequest {


    /**
     * Text fields start as empty strings and the flags and key as false and 0, so a request made
     * with the no-argument constructor still yields a text part for all ten fields.
     */
    @SerializedName("FROM")
    @FieldName(parameter = "FROM")
    public String From = "";

    @SerializedName("TO")
    @FieldName(parameter = "TO")
    public String To = "";

    @SerializedName("FirstName")
    @FieldName(parameter = "FirstName")
    public String FirstName = "";

    @SerializedName("LastName")
    @FieldName(parameter = "LastName")
    public String LastName = "";

    @SerializedName("CompanyName")
    @FieldName(parameter = "CompanyName")
    public String CompanyName = "";

    @SerializedName("Note")
    @FieldName(parameter = "Note")
    public String Note = "";

    @SerializedName("CoverSheetEnable")
    @FieldName(parameter = "CoverSheetEnable")
    public boolean CoverSheetEnable = false;

    @SerializedName("MessageBody")
    @FieldName(parameter = "MessageBody")
    public String MessageBody = "";

    @SerializedName("UserKey")
    @FieldName(parameter = "UserKey")
    public int UserKey = 0;

    @SerializedName("SaveDefault")
    @FieldName(parameter = "SaveDefault")
    public boolean SaveDefault = false;

    /**
     * 发送传真文件列表
     * 可指定一个或多个需要传真的文件
     */
    public final ArrayList<File> mFileList = new ArrayList<>();

    public SendFaxRequest() {

    }

    /**
     * Scalar arguments are stored as given. The files are copied into the final mFileList rather
     * than keeping the caller's list, so later changes to that list do not reach the request. A
     * null list makes addAll throw NullPointerException.
     */
    public SendFaxRequest(String mFrom, String mTo, String mFirstName, String mLastName, String mCompanyName,
                          String mNote, String mMessageBody, int mMUserKey, boolean mSaveDefault, boolean mCoverSheetEnable, ArrayList<File> list) {
        this.From = mFrom;
        this.To = mTo;
        this.FirstName = mFirstName;
        this.LastName = mLastName;
        this.CompanyName = mCompanyName;
        this.Note = mNote;
        this.MessageBody = mMessageBody;
        this.UserKey = mMUserKey;
        this.SaveDefault = mSaveDefault;
        this.CoverSheetEnable = mCoverSheetEnable;

        mFileList.clear();
        mFileList.addAll(list);
    }

    public void setFrom(String mFrom) {
        this.From = mFrom;
    }

    public void setTo(String mTo) {
        this.To = mTo;
    }

    public void setFirstName(String mFirstName) {
        this.FirstName = mFirstName;
    }

    public void setLastName(String mLastName) {
        this.LastName = mLastName;
    }

    public void setCompanyName(String mCompanyName) {
        this.CompanyName = mCompanyName;
    }

    public void setNote(String mNote) {
        this.Note = mNote;
    }

    public void setMessageBody(String mMessageBody) {
        this.MessageBody = mMessageBody;
    }

    public void setUserKey(int userKey) {
        this.UserKey = userKey;
    }

    public void setSaveDefault(boolean saveDefault) {
        this.SaveDefault = saveDefault;
    }

    public void setCoverSheetEnable(boolean CoverSheetEnable) {
        this.CoverSheetEnable = CoverSheetEnable;
    }

    /**
     * The field is final, so the files are swapped by clearing and refilling it.
     */
    public void setFileList(ArrayList<File> fileList) {
        mFileList.clear();
        mFileList.addAll(fileList);
    }

    /**
     * The file is appended last and takes the highest index, so the third file added is sent as
     * File2.
     */
    public void addFile(File file) {
        mFileList.add(file);
    }

    /**
     * Each call makes a fresh builder holding the ten text parts in a fixed order, then the file
     * parts. Non-string values go through String.valueOf, so UserKey 42 becomes "42" and
     * CoverSheetEnable false becomes "false".
     */
    public MultipartEntityBuilder buildMultipartEntity() {

        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();

        multipartEntityBuilder.addTextBody("FROM", From);
        multipartEntityBuilder.addTextBody("TO", To);
        multipartEntityBuilder.addTextBody("FirstName", FirstName);
        multipartEntityBuilder.addTextBody("LastName", LastName);
        multipartEntityBuilder.addTextBody("CompanyName", CompanyName);
        multipartEntityBuilder.addTextBody("Note", Note);
        multipartEntityBuilder.addTextBody("MessageBody", MessageBody);
        multipartEntityBuilder.addTextBody("UserKey", String.valueOf(UserKey));
        multipartEntityBuilder.addTextBody("SaveDefault", String.valueOf(SaveDefault));
        multipartEntityBuilder.addTextBody("CoverSheetEnable", String.valueOf(CoverSheetEnable));

        addFilesToMultipartEntity(multipartEntityBuilder, mFileList);

        return multipartEntityBuilder;
    }

    /**
     * Each part is named by its list position, so [a.pdf, b.tif] become File0 and File1. An empty
     * list adds no binary parts.
     */
    private void addFilesToMultipartEntity(MultipartEntityBuilder builder, ArrayList<File> list) {

        for (int i = 0; i < list.size(); i++) {
            builder.addBinaryBody("File" + i, list.get(i));
        }

    }

    @Override
    public HttpEntity getHttpPostEntity() throws UnsupportedEncodingException {

        return buildMultipartEntity().build();
    }

    /**
     * Builds from this instance's fields whatever request is passed in, giving the same result as
     * the no-argument overload.
     */
    @Override
    public HttpEntity getHttpPostEntity(BaseApiPostRequest mPostRequest) throws UnsupportedEncodingException {
        return buildMultipartEntity().build();
    }
}
