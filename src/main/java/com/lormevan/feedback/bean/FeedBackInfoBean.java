/*
 * Gson target for one feedback thread: the question with its text, time and image strings, plus
 * the list of answers.
 */
package com.lormevan.feedback.bean;

import java.util.List;

/**
 * 反馈详情 (sdk/feedback/info 的 data): 问题和官方回复, 没有回复时 answer 为 null
 */
public class FeedBackInfoBean {
    private QuestionBean question;
    private List<AnswerBean> answer;

    public QuestionBean getQuestion() {
        return question;
    }

    /**
     * Null when the response has no answer key or a null value, so check it before iterating.
     */
    public List<AnswerBean> getAnswer() {
        return answer;
    }

    public static class QuestionBean {
        private String content;
        private String created_at;
        private List<String> images;

        public String getContent() {
            return content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public List<String> getImages() {
            return images;
        }
    }

    public static class AnswerBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
