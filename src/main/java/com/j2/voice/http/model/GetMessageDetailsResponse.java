/*
 * Gson target for a message details reply: a return code, an error description and a list of
 * MailDetails entries, each field bound to its JSON key through @SerializedName. Every field is
 * private and reached only through getters and setters. Keys absent from the JSON leave Strings
 * and the list null and booleans false. MailDetails is a non-static inner class, so Java code can
 * only create one through an enclosing GetMessageDetailsResponse instance.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMessageDetailsResponse {
    /**
     * ReturnCode and ErrorDescription are plain Strings; nothing here interprets them, so callers
     * decide which value means success.
     */
    @SerializedName("ReturnCode")
    private String mReturnCode;

    @SerializedName("ErrorDescription")
    private String mErrorDescription;

    /**
     * Null when the reply has no MailDetails key, but an empty list for an empty JSON array, so
     * callers must check both cases.
     */
    @SerializedName("MailDetails")
    private ArrayList<MailDetails> mMailDetails;

    public String getReturnCode() {
        return mReturnCode;
    }

    public void setReturnCode(String mReturnCode) {
        this.mReturnCode = mReturnCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }

    public void setErrorDescription(String mErrorDescription) {
        this.mErrorDescription = mErrorDescription;
    }

    public ArrayList<MailDetails> getMailDetails() {
        return mMailDetails;
    }

    /**
     * Named setMailHeaders but writes mMailDetails, the list getMailDetails returns; it keeps the
     * caller's list itself, so later changes to that list show through the getter.
     */
    public void setMailHeaders(ArrayList<MailDetails> mMailDetails) {
        this.mMailDetails = mMailDetails;
    }

    /**
     * One message's detail record from the MailDetails array; its three type flags
     * (CallRecordedMail, Email, FaxMail) are independent booleans, so nothing here stops more than
     * one being true or all being false.
     */
    public class MailDetails {
        @SerializedName("HasAttachments")
        private boolean hasAttachments;

        @SerializedName("MailFolder")
        private String mMailFolder;

        @SerializedName("MessageID")
        private String mMessageID;

        @SerializedName("MessageCc")
        private String mMessageCc;

        /**
         * The date stays the String the server sent; no parsing or time zone handling happens in
         * this class.
         */
        @SerializedName("MessageDate")
        private String mMessageDate;

        @SerializedName("MessageFrom")
        private String mMessageFrom;

        @SerializedName("MessageSubject")
        private String mMessageSubject;

        @SerializedName("MessageTo")
        private String mMessageTo;

        /**
         * Bound to the raw key XPMI_V2TTEXT and kept as text with no processing.
         */
        @SerializedName("XPMI_V2TTEXT")
        private String mXPMIV2TText;

        @SerializedName("MessageReplyTo")
        private String mMessageReplyTo;

        /**
         * The header is one String, a single block of text rather than parsed fields.
         */
        @SerializedName("MessageHeader")
        private String mMessageHeader;

        @SerializedName("CallRecordedMail")
        private boolean isCallRecordedMail;

        @SerializedName("Email")
        private boolean isEmail;

        @SerializedName("FaxMail")
        private boolean isFaxMail;

        public String getmMessageHeader() {
            return mMessageHeader;
        }

        public void setmMessageHeader(String mMessageHeader) {
            this.mMessageHeader = mMessageHeader;
        }

        public String getmMessageReplyTo() {
            return mMessageReplyTo;
        }

        public void setmMessageReplyTo(String mMessageReplyTo) {
            this.mMessageReplyTo = mMessageReplyTo;
        }

        public boolean isCallRecordedMail() {
            return isCallRecordedMail;
        }

        public void setCallRecordedMail(boolean callRecordedMail) {
            isCallRecordedMail = callRecordedMail;
        }

        public boolean isEmail() {
            return isEmail;
        }

        public void setEmail(boolean email) {
            isEmail = email;
        }

        public boolean isFaxMail() {
            return isFaxMail;
        }

        public void setFaxMail(boolean faxMail) {
            isFaxMail = faxMail;
        }

        /**
         * The boolean getter is named isHasAttachments, while GetMessageHeaderResponse.MailHeaders
         * reads the same key through hasAttachments.
         */
        public boolean isHasAttachments() {
            return hasAttachments;
        }

        public void setHasAttachments(boolean hasAttachments) {
            this.hasAttachments = hasAttachments;
        }

        public String getmMailFolder() {
            return mMailFolder;
        }

        public void setmMailFolder(String mMailFolder) {
            this.mMailFolder = mMailFolder;
        }

        public String getmMessageCc() {
            return mMessageCc;
        }

        public void setmMessageCc(String mMessageCc) {
            this.mMessageCc = mMessageCc;
        }

        public String getmMessageDate() {
            return mMessageDate;
        }

        public void setmMessageDate(String mMessageDate) {
            this.mMessageDate = mMessageDate;
        }

        public String getmMessageFrom() {
            return mMessageFrom;
        }

        public void setmMessageFrom(String mMessageFrom) {
            this.mMessageFrom = mMessageFrom;
        }

        public String getmMessageID() {
            return mMessageID;
        }

        public void setmMessageID(String mMessageID) {
            this.mMessageID = mMessageID;
        }

        public String getmMessageSubject() {
            return mMessageSubject;
        }

        public void setmMessageSubject(String mMessageSubject) {
            this.mMessageSubject = mMessageSubject;
        }

        public String getmMessageTo() {
            return mMessageTo;
        }

        public void setmMessageTo(String mMessageTo) {
            this.mMessageTo = mMessageTo;
        }

        public String getmXPMIV2TText() {
            return mXPMIV2TText;
        }

        public void setmXPMIV2TText(String mXPMIV2TText) {
            this.mXPMIV2TText = mXPMIV2TText;
        }
    }
}
