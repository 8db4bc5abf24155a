/*
 * Stand-in server: the feedback endpoints of the SDK's server (FeedBack_Baseurl): sdk/feedback/list
 * (pages, newest first, with the unread mark of answered questions), add, info (which marks the
 * answers read) and sdk/upload (keeps each picture, answers its URL and serves it). Questions live
 * in memory per open_id; a question without an open_id (nobody logged in) is refused. Answers are
 * {"code":..,"msg":..,"data":..}. The client signs these bodies with the literal secret
 * "YOUR_SIGN_SECRET"; the stand-in does not check it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackEndpoints {

    private static class Question {
        final int id;
        final String openId;
        final String content;
        final Object images;
        final String createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        final List<String> answers = new CopyOnWriteArrayList<>();
        volatile boolean unread;

        Question(int id, String openId, String content, Object images) {
            this.id = id;
            this.openId = openId;
            this.content = content;
            this.images = images;
        }
    }

    private static final Map<Integer, Question> questions = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger();
    private static final List<byte[]> files = new CopyOnWriteArrayList<>();

    /** Keeps a question as if open_id had asked it (pictures: their URLs, or null); returns its id. */
    public static int ask(String openId, String content, Object images) {
        Question question = new Question(nextId.incrementAndGet(), openId, content, images);
        questions.put(question.id, question);
        return question.id;
    }

    /** Answers a question as the support staff would: its row gets the unread mark. */
    public static void answer(int questionId, String text) {
        Question question = questions.get(questionId);
        question.answers.add(text);
        question.unread = true;
    }

    /** True when one of open_id's questions has an answer not read yet. */
    static boolean hasUnread(String openId) {
        for (Question question : questions.values()) {
            if (question.openId.equals(openId) && question.unread) {
                return true;
            }
        }
        return false;
    }

    /** The ids of the questions that open_id has asked, oldest first. */
    private static List<Integer> questionsOf(String openId) {
        List<Integer> ids = new ArrayList<>();
        for (Question question : questions.values()) {
            if (question.openId.equals(openId)) {
                ids.add(question.id);
            }
        }
        ids.sort(null);
        return ids;
    }

    static void register(StandInServer server) {
        server.route("sdk/feedback/list", request -> {
            JSONObject body = new JSONObject(request.body);
            String openId = openId(server, body);
            if (openId == null) {
                return code(401, "未登录", null);
            }
            int page = Integer.parseInt(body.optString("current_page", "1"));
            int size = Integer.parseInt(body.optString("page_size", "10"));
            List<Integer> ids = questionsOf(openId);
            JSONArray list = new JSONArray();
            boolean unread = false;
            for (int i = ids.size() - 1; i >= 0; i--) {
                Question question = questions.get(ids.get(i));
                unread |= question.unread;
                int index = ids.size() - 1 - i;
                if (index >= (page - 1) * size && index < page * size) {
                    list.put(new JSONObject().put("id", question.id).put("content", question.content)
                            .put("created_at", question.createdAt).put("has_unread", question.unread ? 1 : 0));
                }
            }
            return code(0, "ok", new JSONObject().put("total", ids.size()).put("has_unread", unread).put("list", list));
        });
        server.route("sdk/feedback/add", request -> {
            JSONObject body = new JSONObject(request.body);
            String openId = openId(server, body);
            if (openId == null) {
                return code(401, "未登录", null);
            }
            if (body.optString("content").trim().isEmpty()) {
                return code(400, "反馈内容不能为空", null);
            }
            return code(0, "ok", new JSONObject().put("id", ask(openId, body.getString("content"), body.opt("images"))));
        });
        server.route("sdk/feedback/info", request -> {
            JSONObject body = new JSONObject(request.body);
            String openId = openId(server, body);
            Question question = questions.get(body.optInt("question_id"));
            if (openId == null || question == null || !question.openId.equals(openId)) {
                return code(404, "问题不存在", null);
            }
            question.unread = false;
            JSONArray answers = new JSONArray();
            for (String text : question.answers) {
                answers.put(new JSONObject().put("content", text));
            }
            return code(0, "ok", new JSONObject()
                    .put("question", new JSONObject().put("content", question.content)
                            .put("created_at", question.createdAt).put("images", question.images))
                    .put("answer", answers.length() > 0 ? answers : null));
        });
        server.route("sdk/upload", request -> {
            if (request.method.equals("GET")) {
                request.file = files.get(Integer.parseInt(request.tail("sdk/upload/").replace(".png", "")));
                return "image/png";
            }
            JSONArray fds = new JSONObject(request.body).getJSONArray("fds");
            JSONArray urls = new JSONArray();
            for (int i = 0; i < fds.length(); i++) {
                synchronized (files) {
                    files.add(Base64.getDecoder().decode(fds.getJSONObject(i).getString("data")));
                    urls.put(server.metaData.get("FeedBack_Baseurl") + "sdk/upload/" + (files.size() - 1) + ".png");
                }
            }
            return code(0, "ok", new JSONObject().put("urls", urls));
        });
    }

    /** The asker's open_id from the body's header, or null when it names another app or nobody. */
    private static String openId(StandInServer server, JSONObject body) {
        JSONObject header = body.optJSONObject("header");
        String openId = header == null ? "" : header.optString("open_id");
        return header == null || !server.appId().equals(header.optString("app_id")) || openId.isEmpty() ? null : openId;
    }

    private static String code(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
    }
}
