package com.lormevan.feedback.bean;

/**
 * 上传的一个文件 (sdk/upload 的 fds 中的一项): data 为 Base64, type 为扩展名
 */
public class FileUploadBean {
    /**
     * Sent by field name; only setters exist because this object is only written.
     */
    private String data;
    private String type;

    public void setData(String data) {
        this.data = data;
    }

    public void setType(String type) {
        this.type = type;
    }
}
