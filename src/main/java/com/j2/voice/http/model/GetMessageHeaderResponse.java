/*
 * Gson target for a message header listing: a return code, an error description and a list of
 * MailHeaders entries, each field bound to its JSON key through @SerializedName. A MailHeaders
 * entry holds one message's addressing, date, subject, size and priority, a set of message type
 * flags and a group of XPMI_ keyed values. It also has a selected flag with no @SerializedName
 * key. Keys absent from the reply leave Strings and the list null, booleans false and the size 0.
 */
package com.j2.voice.http.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMessageHeaderResponse {
    @SerializedName("ReturnCode")
    private String returnCode;

    @SerializedName("ErrorDescription")
    private String errorDescription;

    /**
     * Null when the reply lacks a MailHeaders key and empty for an empty array; the getter returns
     * this list itself, not a copy, so sorting or removing through it changes the response.
     */
    @SerializedName("MailHeaders")
    private ArrayList<MailHeaders> mailHeaders;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public ArrayList<MailHeaders> getMailHeaders() {
        return mailHeaders;
    }

    /**
     * Stores the given list itself, so the caller and this response share it afterwards.
     */
    public void setMailHeaders(ArrayList<MailHeaders> mailHeaders) {
        this.mailHeaders = mailHeaders;
    }

    /**
     * Each instance mirrors one JSON object in the MailHeaders array; accessor prefixes vary
     * between get, is and has, so hasAttachments() and isMessageStatus() are the boolean readers
     * for HasAttachments and MessageStatus.
     */
    public class MailHeaders {
        @SerializedName("MessageID")
        private String messageID;

        @SerializedName("MailFolder")
        private String mailFolder;

        @SerializedName("MessageFrom")
        private String messageFrom;

        @SerializedName("MessageTo")
        private String messageTo;

        @SerializedName("MessageCc")
        private String messageCc;

        @SerializedName("MessageDate")
        private String messageDate;

        @SerializedName("MessageSubject")
        private String messageSubject;

        @SerializedName("HasAttachments")
        private boolean hasAttachments;

        /**
         * MessageStatus is mapped to a boolean, so Gson expects true or false under that key
         * rather than a text status.
         */
        @SerializedName("MessageStatus")
        private boolean messageStatus;

        /**
         * MAIL_CUSTOM is held as an opaque String; nothing in this class reads into it.
         */
        @SerializedName("MAIL_CUSTOM")
        private String mailCustom;

        /**
         * MessagePriority is a String here, and the separate XPMI_PRIORITY key below gets its own
         * field, so the two are never merged.
         */
        @SerializedName("MessagePriority")
        private String messagePriority;

        /**
         * An int, so an absent MessageSize key leaves 0, which cannot be told apart from a real
         * size of 0.
         */
        @SerializedName("MessageSize")
        private int messageSize;

        /**
         * The five type flags VoiceMail, SMS, CallRecordedMail, Email and FaxMail are separate
         * booleans, each defaulting to false, so an entry whose JSON omits them all matches no
         * type.
         */
        @SerializedName("VoiceMail")
        private boolean isVoiceMail;

        @SerializedName("SMS")
        private boolean isSMS;

        @SerializedName("CallRecordedMail")
        private boolean isCallRecordedMail;

        @SerializedName("Email")
        private boolean isEmail;

        @SerializedName("FaxMail")
        private boolean isFaxMail;

        /**
         * The XPMI_ values are kept as raw Strings with no parsing; only XPMI_PRIVATE and
         * XPMI_SENTASFAX are booleans.
         */
        @SerializedName("XPMI_TO")
        private String XPMITo;
        @SerializedName("XPMI_CUSTOMERNUMBER")
        private String XPMICustomerNumber;
        @SerializedName("XPMI_CALLBACKNUMBER")
        private String XPMICallbackNumber;
        @SerializedName("XPMI_NAMEFILE")
        private String XPMINameFile;
        @SerializedName("XPMI_MSGFILE")
        private String XPMIMSGFile;
        @SerializedName("XPMI_COPYTOSENT")
        private String XPMICopyToSent;
        /**
         * XPMI_DATETIMEINFO stays a String separate from MessageDate, and no conversion links the
         * two.
         */
        @SerializedName("XPMI_DATETIMEINFO")
        private String XPMIDateTimeInfo;
        @SerializedName("XPMI_PRIORITY")
        private String XPMIPriority;
        @SerializedName("XPMI_PRIVATE")
        private boolean isXPMIPrivate;
        @SerializedName("XPMI_SENTASFAX")
        private boolean isXPMISentAsFAX;
        @SerializedName("XPMI_V2TTEXT")
        private String mXpmi_V2TTEXT;
        private boolean selected = false;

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
         * Reads the HasAttachments key; unlike most getters here it has neither a get nor an is
         * prefix.
         */
        public boolean hasAttachments() {
            return hasAttachments;
        }

        public void setHasAttachments(boolean hasAttachments) {
            this.hasAttachments = hasAttachments;
        }

        public String getMailCustom() {
            return mailCustom;
        }

        public void setMailCustom(String mailCustom) {
            this.mailCustom = mailCustom;
        }

        public String getMailFolder() {
            return mailFolder;
        }

        public void setMailFolder(String mailFolder) {
            this.mailFolder = mailFolder;
        }

        public String getMessageCc() {
            return messageCc;
        }

        public void setMessageCc(String messageCc) {
            this.messageCc = messageCc;
        }

        public String getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(String messageDate) {
            this.messageDate = messageDate;
        }

        public String getMessageFrom() {
            return messageFrom;
        }

        public void setMessageFrom(String messageFrom) {
            this.messageFrom = messageFrom;
        }

        public String getMessageID() {
            return messageID;
        }

        public void setMessageID(String messageID) {
            this.messageID = messageID;
        }

        public String getMessagePriority() {
            return messagePriority;
        }

        public void setMessagePriority(String messagePriority) {
            this.messagePriority = messagePriority;
        }

        public int getMessageSize() {
            return messageSize;
        }

        public void setMessageSize(int messageSize) {
            this.messageSize = messageSize;
        }

        public boolean isMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(boolean messageStatus) {
            this.messageStatus = messageStatus;
        }

        public String getMessageSubject() {
            return messageSubject;
        }

        public void setMessageSubject(String messageSubject) {
            this.messageSubject = messageSubject;
        }

        public String getMessageTo() {
            return messageTo;
        }

        public void setMessageTo(String messageTo) {
            this.messageTo = messageTo;
        }

        public boolean isSMS() {
            return isSMS;
        }

        public void setSMS(boolean SMS) {
            isSMS = SMS;
        }

        public boolean isVoiceMail() {
            return isVoiceMail;
        }

        public void setVoiceMail(boolean voiceMail) {
            isVoiceMail = voiceMail;
        }

        public String getXPMICallbackNumber() {
            return XPMICallbackNumber;
        }

        public void setXPMICallbackNumber(String XPMICallbackNumber) {
            this.XPMICallbackNumber = XPMICallbackNumber;
        }

        public String getXPMICopyToSent() {
            return XPMICopyToSent;
        }

        public void setXPMICopyToSent(String XPMICopyToSent) {
            this.XPMICopyToSent = XPMICopyToSent;
        }

        public String getXPMICustomerNumber() {
            return XPMICustomerNumber;
        }

        public void setXPMICustomerNumber(String XPMICustomerNumber) {
            this.XPMICustomerNumber = XPMICustomerNumber;
        }

        public String getXPMIDateTimeInfo() {
            return XPMIDateTimeInfo;
        }

        public void setXPMIDateTimeInfo(String XPMIDateTimeInfo) {
            this.XPMIDateTimeInfo = XPMIDateTimeInfo;
        }

        public String getXPMIMSGFile() {
            return XPMIMSGFile;
        }

        public void setXPMIMSGFile(String XPMIMSGFile) {
            this.XPMIMSGFile = XPMIMSGFile;
        }

        public String getXPMINameFile() {
            return XPMINameFile;
        }

        public void setXPMINameFile(String XPMINameFile) {
            this.XPMINameFile = XPMINameFile;
        }

        public String getXPMIPriority() {
            return XPMIPriority;
        }

        public void setXPMIPriority(String XPMIPriority) {
            this.XPMIPriority = XPMIPriority;
        }

        public boolean isXPMIPrivate() {
            return isXPMIPrivate;
        }

        public void setXPMIPrivate(boolean XPMIPrivate) {
            isXPMIPrivate = XPMIPrivate;
        }

        public boolean isXPMISentAsFAX() {
            return isXPMISentAsFAX;
        }

        public void setXPMISentAsFAX(boolean XPMISentAsFAX) {
            isXPMISentAsFAX = XPMISentAsFAX;
        }

        public String getXPMITo() {
            return XPMITo;
        }

        public void setXPMITo(String XPMITo) {
            this.XPMITo = XPMITo;
        }

        /**
         * Reports only what setSelected stored; for example, after setSelected(true) on the third
         * entry of getMailHeaders(), only that entry returns true.
         */
        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        /**
         * These accessors keep the field's m and underscore spelling, getmXpmi_V2TTEXT, unlike the
         * XPMI getters above.
         */
        public String getmXpmi_V2TTEXT() {
            return mXpmi_V2TTEXT;
        }

        public void setmXpmi_V2TTEXT(String mXpmi_V2TTEXT) {
            this.mXpmi_V2TTEXT = mXpmi_V2TTEXT;
        }
    }
}
