// Stand-in for the app's backend, which can't be had here: the WeChat friend circle (list, detail, like, comment, delete, send now or timed, save as a content item, retry) and adding friends.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static stubserver.Db.a;
import static stubserver.Db.i;
import static stubserver.Db.l;
import static stubserver.Db.o;
import static stubserver.Db.s;

/**
 * Circle posts are written by an employee's WeChat account (employeeId) or by a customer
 * (consumerId). status: 1 sent, 0 waiting for its time, -3 failed (the WeChat account is
 * offline). attachmentType: 0 link, 2 images, 3 video, 5 text only. Circle times go out in
 * seconds, as the circle screens multiply them by 1000. A friend request sent from here is taken
 * as accepted at once: the new customer shows up in the lists.
 */
final class CircleRoutes {
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    private CircleRoutes() {
    }

    static void register(BackendServer srv) {
        srv.on("GET", "wechat/circle/list", r -> {
            long before = r.ql("timestamp", Long.MAX_VALUE);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : visible(r)) {
                if (l(c, "createTime") <= before) {
                    rows.add(c);
                }
            }
            return o("total", rows.size(), "list", Db.map(Db.page(rows, r.qi("page", 1), r.qi("size", 10)), c -> listShape(r, c)));
        });
        srv.on("GET", "wechat/getFRClist", r -> Db.map(Db.page(visible(r), r.qi("page", 1), r.qi("size", 10)), c -> infoShape(r, c)));
        srv.on("GET", "wechat/getFRDetails", r -> infoShape(r, circle(r, r.q("circleId"))));
        srv.on("GET", "wechat/circle/fail/list", r -> {
            publishDue(r);
            return o("list", Db.map(r.db.where("circles", c -> l(c, "employeeId") == r.uid() && i(c, "status") == -3), c -> s(c, "id")));
        });
        srv.on("POST", "wechat/likeFRCircle", r -> {
            JsonObject c = circle(r, s(r.body, "circleId"));
            JsonObject me = myWechat(r);
            JsonArray likes = Db.arr(c, "likes");
            JsonObject mine = null;
            for (JsonObject lk : Db.objs(c, "likes")) {
                if (s(lk, "likeId").equals(s(me, "accountId"))) {
                    mine = lk;
                }
            }
            if (i(r.body, "like") == 1 && mine == null) {
                likes.add(o("likeId", s(me, "accountId"), "likeNick", s(me, "nick"), "likeAvatar", s(me, "avatar"), "timestamp", System.currentTimeMillis()));
            } else if (i(r.body, "like") != 1 && mine != null) {
                likes.remove(mine);
            }
            return likeShapes(c);
        });
        srv.on("POST", "wechat/commentFRCircle", r -> {
            JsonObject c = circle(r, s(r.body, "circleId"));
            String content = s(r.body, "content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(-1, "评论内容不能为空");
            }
            JsonObject me = myWechat(r);
            String reply = s(r.body, "replyWxId");
            Db.arr(c, "comments").add(o("id", "m" + UUID.randomUUID().toString().substring(0, 8), "commentWxId", s(me, "accountId"),
                    "commentNick", s(me, "nick"), "commentAvatar", s(me, "avatar"), "replayWxId", reply, "replayNick", nickOf(r.db, reply),
                    "content", content, "replyTo", s(r.body, "commentId"), "timestamp", System.currentTimeMillis()));
            return null;
        });
        srv.on("POST", "wechat/deleteFRCircle", r -> {
            JsonObject c = circle(r, s(r.body, "circleId"));
            if (l(c, "employeeId") != r.uid()) {
                throw new BackendServer.ApiError(-1, "只能删除自己的朋友圈");
            }
            r.db.remove("circles", c);
            return null;
        });
        srv.on("POST", "wechat/sendFRCircle", r -> {
            JsonObject b = r.body;
            int type = i(b, "attachmentType");
            JsonObject att = b.has("attachment") && b.get("attachment").isJsonObject() ? b.getAsJsonObject("attachment") : new JsonObject();
            String content = s(b, "content").trim();
            if (type == 0 && s(att, "linkUrl").isEmpty()) {
                throw new BackendServer.ApiError(-1, "链接地址不能为空");
            }
            if (type == 3 && s(att, "videoUrl").isEmpty()) {
                throw new BackendServer.ApiError(-1, "视频地址不能为空");
            }
            if (type != 0 && type != 3 && content.isEmpty() && Db.strings(att, "images").isEmpty()) {
                throw new BackendServer.ApiError(-1, "请填写内容或选择图片");
            }
            // executeType 2 sends at executeTime; 1, or none, sends now.
            long at = 0;
            if (i(b, "executeType") == 2) {
                at = l(b, "executeTime");
                if (at < System.currentTimeMillis() + TEN_MINUTES - 60000L) {
                    throw new BackendServer.ApiError(-1, "定时发送的时间必须晚于当前10分钟");
                }
            } else if (b.has("executeType") && i(b, "executeType") != 1) {
                throw new BackendServer.ApiError(-1, "请选择发送时间（定时发送须晚于当前10分钟）");
            }
            if (i(b, "sendType") == 3) {
                saveAsFeed(r, content, type, att);
                return null;
            }
            long feedId = i(b, "sendType") == 1 ? 0 : l(b, "feedId");
            if (feedId != 0) {
                JsonObject f = r.db.need("feeds", feedId, "草料不存在");
                f.addProperty("usetimes", i(f, "usetimes") + 1);
                if (!Db.longs(f, "usedBy").contains(r.uid())) {
                    Db.arr(f, "usedBy").add(r.uid());
                }
            }
            post(r, content, type, att, at);
            return null;
        });
        srv.on("POST", "wechat/circle/retry", r -> {
            JsonObject c = circle(r, s(r.body, "circleId"));
            if (l(c, "employeeId") != r.uid() || i(c, "status") != -3) {
                throw new BackendServer.ApiError(-1, "只能重发自己发送失败的朋友圈");
            }
            if (i(myWechat(r), "status") != 1) {
                throw new BackendServer.ApiError(-1, "微信不在线，请稍后重试");
            }
            c.addProperty("status", 1);
            c.addProperty("publishTime", System.currentTimeMillis());
            return null;
        });

        // ---------------------------------------------------------------- add friend
        srv.on("GET", "add/searchFriendForward", r -> {
            String k = r.q("weChatAccount").trim();
            JsonObject c = k.isEmpty() ? null : r.db.find("customers", "weChatId", k);
            JsonObject u = c != null && l(c, "employeeId") == r.uid() ? o("userName", s(c, "weChatId"), "alias", s(c, "weChatId"),
                    "nickName", s(c, "name"), "avatar", CustomerRoutes.avatar(c), "gender", i(c, "gender"), "province", s(c, "province"),
                    "city", s(c, "city"), "country", "中国", "text", "") : wechatUser(r.db, k);
            if (u == null) {
                return new JsonObject();
            }
            return searchInfo(r, u);
        });
        srv.on("POST", "add/addFriendForward", r -> {
            String userName = s(r.body, "searchFrUserName").trim();
            JsonObject u = wechatUser(r.db, userName.isEmpty() ? s(r.body, "addFriendAccount") : userName);
            if (u == null) {
                throw new BackendServer.ApiError(-1, "未找到该微信用户");
            }
            if (customerOf(r.db, u) != null) {
                throw new BackendServer.ApiError(-1, "对方已经是你的好友");
            }
            r.db.insert("friendRequests", o("employeeId", r.uid(), "userName", s(u, "userName"), "message", s(r.body, "addFriendMessage"),
                    "createTime", System.currentTimeMillis(), "status", 1));
            long now = System.currentTimeMillis();
            long id = r.db.nextId("customers");
            r.db.insert("customers", o("id", id, "name", s(u, "nickName"), "remark", "", "avatar", s(u, "avatar"), "gender", i(u, "gender"),
                    "province", s(u, "province"), "city", s(u, "city"), "mobile", "", "birthday", "", "description", "",
                    "weChatId", s(u, "alias").isEmpty() ? s(u, "userName") : s(u, "alias"), "wxUserName", s(u, "userName"),
                    "accountId", "acc_" + id, "employeeId", r.uid(), "type", 1, "status", 1, "createTime", now, "lastChatTime", now,
                    "tagIds", new JsonArray()));
            r.db.insert("notices", o("employeeId", r.uid(), "noticeType", 5, "senderId", id, "name", s(u, "nickName"), "avatar", s(u, "avatar"),
                    "content", "新客户" + s(u, "nickName") + "添加了你的微信", "coverType", 1, "coverUrl", "", "redirectId", "", "status", 0,
                    "createTime", now));
            return null;
        });
        srv.on("POST", "add/addFriendAfterDel", r -> {
            JsonObject c = CustomerRoutes.customer(r, l(r.body, "consumerId"));
            r.db.insert("friendRequests", o("employeeId", r.uid(), "consumerId", l(c, "id"), "weChatId", s(r.body, "weChatId"),
                    "message", s(r.body, "message"), "createTime", System.currentTimeMillis(), "status", 1));
            c.addProperty("status", 1);
            return null;
        });
    }

    // -------------------------------------------------------------------- helpers

    static JsonObject myWechat(BackendServer.Req r) {
        JsonObject w = r.db.find("wechats", "employeeId", String.valueOf(r.uid()));
        if (w == null) {
            throw new BackendServer.ApiError(-1, "当前账号未绑定微信");
        }
        return w;
    }

    /** Makes a post of the employee; at = 0 sends now, else at that time. Returns the post. */
    static JsonObject post(BackendServer.Req r, String content, int type, JsonObject attachment, long at) {
        JsonObject w = myWechat(r);
        long now = System.currentTimeMillis();
        JsonObject c = o("id", "c" + UUID.randomUUID().toString().replace("-", "").substring(0, 10), "employeeId", r.uid(), "consumerId", 0,
                "publishId", s(w, "accountId"), "content", content, "attachmentType", type, "attachment", attachment,
                "status", at > 0 ? 0 : 1, "createTime", now, "publishTime", at > 0 ? at : now, "likes", new JsonArray(), "comments", new JsonArray());
        r.db.table("circles").add(c);
        if (at == 0) {
            deliver(r, c);
        }
        return c;
    }

    /** 保存到草料 (sendType 3): the composed post becomes the employee's own content item, not a post. */
    private static void saveAsFeed(BackendServer.Req r, String content, int type, JsonObject att) {
        JsonObject f = o("authorId", r.uid(), "goodsId", 0, "showType", type == 0 ? 2 : type == 3 ? 3 : 1, "sourceType", 3,
                "content", content, "createTime", System.currentTimeMillis(), "usetimes", 0, "images", a(Db.strings(att, "images")),
                "likedBy", new JsonArray(), "usedBy", new JsonArray());
        if (type == 0) {
            f.add("link", o("cover", s(att, "thumbImg"), "text", s(att, "description"), "url", s(att, "linkUrl")));
        } else if (type == 3) {
            f.add("video", o("cover", s(att, "thumbImg"), "text", content, "url", s(att, "videoUrl")));
        }
        r.db.insert("feeds", f);
    }

    /** Sends a due post: it fails when the employee's WeChat account is offline. */
    private static void deliver(BackendServer.Req r, JsonObject c) {
        JsonObject w = myWechat(r);
        if (i(w, "status") == 1) {
            c.addProperty("status", 1);
            return;
        }
        c.addProperty("status", -3);
        r.db.insert("notices", o("employeeId", r.uid(), "noticeType", 4, "senderId", r.uid(), "name", s(w, "nick"), "avatar", s(w, "avatar"),
                "content", "朋友圈发送失败：微信不在线", "coverType", 1, "coverUrl", "", "redirectId", s(c, "id"), "status", 0,
                "createTime", System.currentTimeMillis()));
    }

    /** Timed posts whose time has come are sent now. */
    private static void publishDue(BackendServer.Req r) {
        long now = System.currentTimeMillis();
        for (JsonObject c : r.db.where("circles", c -> l(c, "employeeId") == r.uid() && i(c, "status") == 0 && l(c, "publishTime") <= now)) {
            deliver(r, c);
        }
    }

    /** Posts the query asks for: own ones (isSelf), a customer's, an account's, or the whole circle. */
    private static List<JsonObject> visible(BackendServer.Req r) {
        publishDue(r);
        List<Long> mine = new ArrayList<>();
        for (JsonObject c : r.db.where("customers", c -> l(c, "employeeId") == r.uid())) {
            mine.add(l(c, "id"));
        }
        String self = String.valueOf(r.uid());
        List<JsonObject> list;
        if ("1".equals(r.q("isSelf"))) {
            list = r.db.where("circles", c -> s(c, "employeeId").equals(self));
        } else if (!r.q("consumerId").isEmpty()) {
            list = r.db.where("circles", c -> s(c, "consumerId").equals(r.q("consumerId")));
        } else if (!r.q("weChatId").isEmpty()) {
            list = r.db.where("circles", c -> s(c, "publishId").equals(r.q("weChatId")) && i(c, "status") == 1);
        } else {
            list = r.db.where("circles", c -> s(c, "employeeId").equals(self) || (mine.contains(l(c, "consumerId")) && i(c, "status") == 1));
        }
        list.sort(Db.by("publishTime", true));
        return list;
    }

    private static JsonObject circle(BackendServer.Req r, String id) {
        JsonObject c = r.db.find("circles", "id", id);
        if (c == null) {
            throw new BackendServer.ApiError(-1, "朋友圈不存在或已删除");
        }
        return c;
    }

    /** {name, avatar, account} of whoever wrote the post. */
    private static String[] publisher(Db db, JsonObject c) {
        if (l(c, "employeeId") != 0) {
            JsonObject w = db.find("wechats", "employeeId", s(c, "employeeId"));
            return new String[]{s(w, "nick"), s(w, "avatar"), s(w, "accountId")};
        }
        JsonObject cu = db.byId("customers", l(c, "consumerId"));
        return new String[]{CustomerRoutes.showName(cu), CustomerRoutes.avatar(cu), s(cu, "weChatId")};
    }

    private static String nickOf(Db db, String wxId) {
        if (wxId == null || wxId.isEmpty()) {
            return "";
        }
        JsonObject w = db.find("wechats", "accountId", wxId);
        if (w != null) {
            return s(w, "nick");
        }
        JsonObject c = db.find("customers", "weChatId", wxId);
        return c == null ? "" : CustomerRoutes.showName(c);
    }

    private static boolean likedByMe(BackendServer.Req r, JsonObject c) {
        JsonObject w = r.db.find("wechats", "employeeId", String.valueOf(r.uid()));
        for (JsonObject lk : Db.objs(c, "likes")) {
            if (s(lk, "likeId").equals(s(w, "accountId"))) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray likeShapes(JsonObject c) {
        return Db.map(Db.objs(c, "likes"), lk -> o("likeId", s(lk, "likeId"), "likeNick", s(lk, "likeNick"), "likeAvatar", s(lk, "likeAvatar"),
                "timestamp", l(lk, "timestamp") / 1000));
    }

    private static JsonArray commentShapes(JsonObject c) {
        return Db.map(Db.objs(c, "comments"), m -> o("id", s(m, "id"), "commentWxId", s(m, "commentWxId"), "commentNick", s(m, "commentNick"),
                "commentAvatar", s(m, "commentAvatar"), "replayWxId", s(m, "replayWxId"), "replayNick", s(m, "replayNick"), "content", s(m, "content"),
                "timestamp", l(m, "timestamp") / 1000));
    }

    /** FriendListData of /wechat/circle/list. */
    private static JsonObject listShape(BackendServer.Req r, JsonObject c) {
        JsonObject att = c.getAsJsonObject("attachment");
        List<JsonObject> images = new ArrayList<>();
        int n = 0;
        for (String url : Db.strings(att, "images")) {
            images.add(o("mediaId", s(c, "id") + "-" + (n++), "thumbUrl", url, "url", url));
        }
        String[] p = publisher(r.db, c);
        return o("attachmentType", i(c, "attachmentType"), "circleId", s(c, "id"), "commentList", commentShapes(c), "content", s(c, "content"),
                "createTime", l(c, "createTime") / 1000, "employeeId", i(c, "employeeId"), "imageAttachment", o("images", a(images)),
                "isLike", likedByMe(r, c) ? 1 : 0, "isSelf", l(c, "employeeId") == r.uid() ? 1 : 0, "likeList", likeShapes(c),
                "linkAttachment", o("description", s(att, "description"), "linkUrl", s(att, "linkUrl"), "thumbImg", s(att, "thumbImg")),
                "publishAvatar", p[1], "publishId", s(c, "publishId"), "publishName", p[0], "publishTime", l(c, "publishTime") / 1000,
                "status", i(c, "status"), "videoAttachment", o("thumbImg", s(att, "thumbImg"), "videoUrl", s(att, "videoUrl")));
    }

    /**
     * model.FriendCircleInfo of the Call generation: "attachment" is the JSON text of the
     * attachment as sent; imageInfo / linkInfo / shortVideoInfo are the same already parsed.
     */
    private static JsonObject infoShape(BackendServer.Req r, JsonObject c) {
        JsonObject att = c.getAsJsonObject("attachment");
        String[] p = publisher(r.db, c);
        return o("id", s(c, "id"), "employeeId", l(c, "employeeId"), "consumerId", l(c, "consumerId"), "name", p[0], "avatar", p[1],
                "wxId", p[2], "content", s(c, "content"), "timestamp", l(c, "publishTime") / 1000, "self", l(c, "employeeId") == r.uid() ? 1 : 0,
                "like", likedByMe(r, c) ? 1 : 0, "status", i(c, "status"), "attachmentType", i(c, "attachmentType"), "attachment", att.toString(),
                "imageInfo", o("images", a(Db.strings(att, "images"))),
                "linkInfo", o("thumbImg", s(att, "thumbImg"), "description", s(att, "description"), "linkUrl", s(att, "linkUrl")),
                "shortVideoInfo", o("thumbImg", s(att, "thumbImg"), "videoUrl", s(att, "videoUrl")),
                "likeList", likeShapes(c), "commentList", commentShapes(c));
    }

    /** A WeChat user of the search directory, by user name or alias. */
    static JsonObject wechatUser(Db db, String account) {
        String k = account == null ? "" : account.trim();
        for (JsonObject u : db.rows("wechatUsers")) {
            if (!k.isEmpty() && (k.equalsIgnoreCase(s(u, "userName")) || k.equalsIgnoreCase(s(u, "alias")))) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject customerOf(Db db, JsonObject u) {
        JsonObject c = db.find("customers", "wxUserName", s(u, "userName"));
        return c != null ? c : db.find("customers", "weChatId", s(u, "alias"));
    }

    /** WeixinSearchInfo / model.WechatInfo of a directory user. */
    static JsonObject searchInfo(BackendServer.Req r, JsonObject u) {
        JsonObject c = customerOf(r.db, u);
        boolean friend = c != null && l(c, "employeeId") == r.uid();
        return o("accountId", s(c, "accountId"), "consumerId", c == null ? 0 : l(c, "id"), "searchFrAlias", s(u, "alias"),
                "searchFrAvatar", s(u, "avatar"), "searchFrCity", s(u, "city"), "searchFrCountry", s(u, "country"),
                "searchFrGender", i(u, "gender"), "searchFrIsFriend", friend, "searchFrNickName", s(u, "nickName"),
                "searchFrProvince", s(u, "province"), "searchFrText", s(u, "text"), "searchFrUserName", s(u, "userName"),
                "searchFrweChatId", s(u, "alias"), "showName", c == null ? s(u, "nickName") : CustomerRoutes.showName(c));
    }
}
