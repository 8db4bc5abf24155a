/*
 * Gson fills these fields straight from the JSON, so renaming any field breaks parsing. The outer
 * has_unread is a boolean while each item's has_unread is an int, matching the two different JSON
 * shapes.
 */
package com.lormevan.feedback.bean;

import java.util.List;

/**
 * 反馈列表 (sdk/feedback/list 的 data), Gson 按字段名读取
 */
public class FeedBackBean {
    /**
     * Kept as a String, so a numeric total in the JSON is read as its text.
     */
    private String total;
    private boolean has_unread;
    private List<FeedBackList> list;

    public String getTotal() {
        return total;
    }

    public boolean isHas_unread() {
        return has_unread;
    }

    public List<FeedBackList> getList() {
        return list;
    }

    /** 列表中的一条问题; has_unread 为 1 表示有未读回复 */
    public static class FeedBackList {
        private int id;
        private String content;
        private String created_at;
        private int has_unread;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getHas_unread() {
            return has_unread;
        }
    }

    /** 反馈图片 */
    public static class FeedBackImg {
        private String url;
    }
}
