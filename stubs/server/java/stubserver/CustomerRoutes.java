// Stand-in for the app's backend, which can't be had here: customers (lists, search, detail, assignment, hand-over, purchases) and tags.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static stubserver.Db.a;
import static stubserver.Db.d;
import static stubserver.Db.i;
import static stubserver.Db.l;
import static stubserver.Db.o;
import static stubserver.Db.s;

/**
 * Customers belong to an employee (employeeId; 0 = not yet assigned). type 1 is a WeChat friend,
 * type 2 a potential customer. Purchase figures (amount, count, last purchase) come from the
 * confirmed orders. Tag groups: type 0 the employee's own tags, 1 single choice, 2 multiple choice.
 */
final class CustomerRoutes {
    private CustomerRoutes() {
    }

    static void register(BackendServer srv) {
        srv.on("GET", "consumer/list", r -> {
            int type = r.qi("type", -1);
            String key = type == 0 ? "lastBuyTime" : type == 1 || type == 3 ? "amount" : type == 4 ? "payCount" : "createTime";
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine(r, 1)) {
                rows.add(info(r.db, c));
            }
            rows.sort(Db.by(key, r.qi("orderBy", 1) != 0).thenComparing(Db.by("id", false)));
            return o("list", a(Db.page(rows, r.qi("page", 1), r.qi("size", 20))), "total", rows.size());
        });
        srv.on("GET", "consumer/getLastAddList", r -> o("list", Db.map(Db.page(Db.sorted(mine(r, 1), Db.by("createTime", true)), 1, 10),
                c -> info(r.db, c))));
        srv.on("GET", "consumer/potential/consumerList", r -> {
            List<JsonObject> mine = Db.sorted(mine(r, 2), Db.by("createTime", true));
            return o("total", mine.size(), "list", Db.map(Db.page(mine, r.qi("page", 1), r.qi("size", 20)), c -> info(r.db, c)));
        });
        // In the order of the A–Z list that shows it: by the letter of remark-or-name, "#" last.
        srv.on("GET", "consumer/simple/consumerList", r -> o("total", mine(r, 1).size(), "list", Db.map(Db.page(Db.sorted(mine(r, 1),
                Comparator.comparing(CustomerRoutes::letter).thenComparing(Db.by("id", false))), r.qi("page", 1),
                r.qi("size", 20)), c -> o("ids", i(c, "id"), "id", i(c, "id"), "accountId", s(c, "accountId"), "avatar", avatar(c),
                "name", s(c, "name"), "remark", s(c, "remark"), "bindWxId", bindWxId(r.db, c), "weChatId", s(c, "weChatId")))));
        srv.on("GET", "consumer/latest/consumerList", r -> {
            long since = System.currentTimeMillis() - 7 * 86400000L;
            List<JsonObject> mine = Db.sorted(r.db.where("customers", c -> l(c, "employeeId") == r.uid() && l(c, "createTime") >= since),
                    Db.by("createTime", true));
            return o("total", mine.size(), "list", Db.map(Db.page(mine, r.qi("page", 1), r.qi("size", 20)), c -> o("accountId", s(c, "accountId"),
                    "alpha", alpha(s(c, "name"), s(c, "alpha")), "avatar", avatar(c), "bindWxId", bindWxId(r.db, c), "id", i(c, "id"),
                    "name", s(c, "name"), "remark", s(c, "remark"), "weChatId", s(c, "weChatId"), "employeeName", s(r.user, "name"),
                    "timestamp", l(c, "createTime"))));
        });
        srv.on("GET", "consumer/unassign", r -> {
            List<JsonObject> open = Db.sorted(r.db.where("customers", c -> l(c, "employeeId") == 0), Db.by("createTime", true));
            return o("total", open.size(), "list", Db.map(Db.page(open, r.qi("page", 1), r.qi("size", 20)), c -> o("avatar", avatar(c),
                    "createTime", l(c, "createTime"), "id", i(c, "id"), "name", s(c, "name"), "remark", s(c, "remark"))));
        });
        srv.on("GET", "consumer/search/consumerList", r -> search(r));
        srv.on("GET", "consumer/simple/account/{accountId}", r -> {
            JsonObject c = r.db.find("customers", "accountId", r.p("accountId"));
            if (c == null) {
                throw new BackendServer.ApiError(-1, "未找到该客户信息");
            }
            return o("id", i(c, "id"), "remark", s(c, "remark"), "ownConsumer", l(c, "employeeId") == r.uid(), "name", s(c, "name"),
                    "bindWxId", bindWxId(r.db, c), "ids", s(c, "id"), "alpha", alpha(s(c, "name"), s(c, "alpha")),
                    "accountId", s(c, "accountId"), "avatar", avatar(c), "weChatId", s(c, "weChatId"));
        });
        srv.on("GET", "consumer/recordList/{consumerId}", r -> {
            JsonObject c = customer(r, r.pl("consumerId"));
            return Db.map(OrderRoutes.confirmed(r.db, l(c, "id")), rec -> o("recordId", i(rec, "id"), "recordNo", s(rec, "recordNo"),
                    "recordTime", l(rec, "recordTime"), "amount", OrderRoutes.total(rec), "recordDetail", Db.map(Db.objs(rec, "details"),
                            det -> o("goodsName", s(r.db.byId("goods", l(det, "goodsId")), "name"), "recordNum", i(det, "recordNum"),
                                    "goodsAmount", d(det, "amount"), "status", i(det, "status")))));
        });
        srv.on("GET", "consumer/{consumerId}", r -> detail(r, customer(r, r.pl("consumerId"))));
        srv.on("POST", "consumer/setConsumerInfo", r -> {
            JsonObject c = customer(r, l(r.body, "id"));
            String mobile = s(r.body, "mobile").trim();
            if (r.body.has("mobile") && !mobile.isEmpty() && !mobile.matches("1\\d{10}")) {
                throw new BackendServer.ApiError(-1, "手机号格式不正确");
            }
            for (String key : new String[]{"remark", "customAvatar", "mobile", "birthday", "description"}) {
                if (Db.has(r.body, key)) {
                    c.addProperty(key, s(r.body, key).trim());
                }
            }
            return null;
        });
        srv.on("PUT", "employee/transfer", r -> {
            JsonObject to = r.db.need("employees", l(r.body, "employeeId"), "请选择要移交的同事");
            List<JsonObject> moved = new ArrayList<>();
            for (long id : Db.longs(r.body, "consumerIdList")) {
                JsonObject c = r.db.need("customers", id, "客户不存在：" + id);
                if (l(c, "employeeId") != r.uid() && l(c, "employeeId") != 0) {
                    throw new BackendServer.ApiError(-1, "只能移交自己的客户或未分配的客户");
                }
                moved.add(c);
            }
            if (moved.isEmpty()) {
                throw new BackendServer.ApiError(-1, "请选择要移交的客户");
            }
            for (JsonObject c : moved) {
                c.addProperty("employeeId", l(to, "id"));
            }
            return null;
        });

        // ---------------------------------------------------------------- tags
        srv.on("GET", "tag/getTagManageList", r -> {
            return Db.map(r.db.rows("tagGroups"), g -> o("tagGroupId", l(g, "id"), "tagGroupName", s(g, "name"),
                    "tagGroupCreateTime", l(g, "createTime"), "tagGroupType", i(g, "type"), "tagList", Db.map(tagsOf(r.db, l(g, "id")),
                            t -> o("tagId", l(t, "id"), "tagName", s(t, "name"), "tagGroupId", l(g, "id"), "tagCreateTime", l(t, "createTime"),
                                    "tagUseNumFrEmp", tagged(r, l(t, "id")).size()))));
        });
        srv.on("GET", "tag/getTagList", r -> {
            JsonObject c = customer(r, r.ql("consumerId", 0));
            List<Long> marked = Db.longs(c, "tagIds");
            return Db.map(r.db.rows("tagGroups"), g -> o("tagGroupId", l(g, "id"), "tagGroupName", s(g, "name"), "tagGroupType", i(g, "type"),
                    "tagList", Db.map(tagsOf(r.db, l(g, "id")), t -> o("tagId", l(t, "id"), "tagName", s(t, "name"), "tagGroupId", l(g, "id"),
                            "isMark", marked.contains(l(t, "id")) ? 1 : 2))));
        });
        srv.on("PUT", "tag/optionSingleTag", r -> {
            JsonObject c = customer(r, l(r.body, "consumerId"));
            JsonObject t = tag(r, l(r.body, "tagId"));
            Set<Long> ids = new HashSet<>(Db.longs(c, "tagIds"));
            boolean had = ids.contains(l(t, "id"));
            for (JsonObject other : tagsOf(r.db, l(t, "groupId"))) {
                ids.remove(l(other, "id"));
            }
            if (!had) {
                ids.add(l(t, "id"));
            }
            c.add("tagIds", a(ids));
            return null;
        });
        srv.on("PUT", "tag/optionTag", r -> {
            JsonObject c = customer(r, l(r.body, "consumerId"));
            JsonObject t = tag(r, l(r.body, "tagId"));
            Set<Long> ids = new HashSet<>(Db.longs(c, "tagIds"));
            if (i(r.body, "type") == 2) {
                ids.add(l(t, "id"));
            } else {
                ids.remove(l(t, "id"));
            }
            c.add("tagIds", a(ids));
            return null;
        });
        srv.on("POST", "tag/createTag", r -> {
            JsonObject c = customer(r, l(r.body, "consumerId"));
            JsonObject t = ownTag(r, s(r.body, "tagName"), true);
            Set<Long> ids = new HashSet<>(Db.longs(c, "tagIds"));
            ids.add(l(t, "id"));
            c.add("tagIds", a(ids));
            return o("tagId", l(t, "id"), "tagName", s(t, "name"), "tagGroupId", l(t, "groupId"), "isMark", 1);
        });
        srv.on("PUT", "tag/updateTagConsumerList", r -> {
            String name = s(r.body, "tagName").trim();
            JsonObject t;
            if (i(r.body, "changeType") == 2 || !Db.has(r.body, "tagId")) {
                t = ownTag(r, name, false);
            } else {
                t = tag(r, l(r.body, "tagId"));
                if (name.isEmpty()) {
                    throw new BackendServer.ApiError(-1, "标签名称为空");
                }
                for (JsonObject same : tagsOf(r.db, l(t, "groupId"))) {
                    if (same != t && s(same, "name").equals(name)) {
                        throw new BackendServer.ApiError(-1, "标签名称已存在");
                    }
                }
                t.addProperty("name", name);
            }
            List<Long> members = Db.longs(r.body, "cousumerList");
            for (JsonObject c : r.db.where("customers", c -> l(c, "employeeId") == r.uid() || members.contains(l(c, "id")))) {
                Set<Long> ids = new HashSet<>(Db.longs(c, "tagIds"));
                if (members.contains(l(c, "id"))) {
                    ids.add(l(t, "id"));
                } else {
                    ids.remove(l(t, "id"));
                }
                c.add("tagIds", a(ids));
            }
            return null;
        });
        srv.on("GET", "tag/getConsumerByTagId", r -> {
            JsonObject t = tag(r, r.ql("tagId", 0));
            JsonObject g = r.db.byId("tagGroups", l(t, "groupId"));
            return o("tagId", l(t, "id"), "tagName", s(t, "name"), "tagGroupName", s(g, "name"), "tagGroupType", i(g, "type"), "consumerList",
                    Db.map(tagged(r, l(t, "id")), c -> o("consumerId", l(c, "id"), "consumerAvatar", avatar(c), "showName", showName(c))));
        });
    }

    // -------------------------------------------------------------------- shapes and lookups

    /** The employee's own customers of the type (1 friends, 2 potential), by id. */
    static List<JsonObject> mine(BackendServer.Req r, int type) {
        return r.db.where("customers", c -> l(c, "employeeId") == r.uid() && i(c, "type") == type && i(c, "status") != 0);
    }

    /** A customer of this employee or one not yet assigned, else an error. */
    static JsonObject customer(BackendServer.Req r, long id) {
        JsonObject c = r.db.byId("customers", id);
        if (c == null) {
            throw new BackendServer.ApiError(-1, "客户不存在");
        }
        if (l(c, "employeeId") != r.uid() && l(c, "employeeId") != 0) {
            throw new BackendServer.ApiError(-1, "该客户不是你的客户");
        }
        return c;
    }

    static String showName(JsonObject c) {
        return s(c, "remark").isEmpty() ? s(c, "name") : s(c, "remark");
    }

    static String avatar(JsonObject c) {
        return s(c, "customAvatar").isEmpty() ? s(c, "avatar") : s(c, "customAvatar");
    }

    /** The index letter of the text: its first Latin letter, or the pinyin initial of a GB2312 level-1 character, else "#". */
    static String alpha(String text, String given) {
        if (!given.isEmpty()) {
            return given;
        }
        char first = text.isEmpty() ? '#' : Character.toUpperCase(text.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        byte[] gb = String.valueOf(first).getBytes(Charset.forName("GB2312"));
        int code = gb.length < 2 ? 0 : ((gb[0] & 0xff) - 0xa0) * 100 + ((gb[1] & 0xff) - 0xa0);
        for (int k = 0; k < GB_LETTERS.length(); k++) {
            if (code >= GB_CODES[k] && code < GB_CODES[k + 1]) {
                return String.valueOf(GB_LETTERS.charAt(k));
            }
        }
        return "#";
    }

    /** First GB2312 area-position code of each pinyin initial (I, U, V have none), then the end of level 1. */
    private static final int[] GB_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730,
            3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /** The A–Z list's letter of the customer, from remark-or-name; "#" sorts after Z. */
    private static String letter(JsonObject c) {
        String letter = alpha(showName(c), s(c, "remark").isEmpty() ? s(c, "alpha") : "");
        return letter.equals("#") ? "[" : letter;
    }

    /** The WeChat account of the customer's employee that the customer is a friend of. */
    static String bindWxId(Db db, JsonObject c) {
        JsonObject w = db.find("wechats", "employeeId", s(c, "employeeId"));
        return s(w, "accountId");
    }

    static List<String> tagNames(Db db, JsonObject c) {
        List<String> out = new ArrayList<>();
        for (long id : Db.longs(c, "tagIds")) {
            JsonObject t = db.byId("tags", id);
            if (t != null) {
                out.add(s(t, "name"));
            }
        }
        return out;
    }

    /** {amount, count, last purchase time} of the customer's confirmed orders. */
    static double[] purchases(Db db, long consumerId) {
        double amount = 0;
        double last = 0;
        List<JsonObject> orders = OrderRoutes.confirmed(db, consumerId);
        for (JsonObject rec : orders) {
            amount += OrderRoutes.total(rec);
            last = Math.max(last, l(rec, "recordTime"));
        }
        return new double[]{Math.round(amount * 100) / 100.0, orders.size(), last};
    }

    /** model.CustomerInfo of the Deferred customer lists. */
    static JsonObject info(Db db, JsonObject c) {
        double[] p = purchases(db, l(c, "id"));
        JsonObject e = db.byId("employees", l(c, "employeeId"));
        JsonObject w = db.find("wechats", "employeeId", s(c, "employeeId"));
        return o("id", i(c, "id"), "name", s(c, "name"), "remark", s(c, "remark"), "avatar", avatar(c), "type", i(c, "type"),
                "nameAlpha", alpha(s(c, "name"), s(c, "alpha")), "remarkAlpha", s(c, "remark").isEmpty() ? "" : alpha(s(c, "remark"), ""),
                "lastBuyTime", (long) p[2], "amount", p[0], "province", s(c, "province"), "city", s(c, "city"), "weChatName", s(c, "name"),
                "tags", a(tagNames(db, c)), "gender", i(c, "gender"), "status", i(c, "status"), "employeeId", s(c, "employeeId"),
                "employeeName", s(e, "name"), "accountId", s(c, "accountId"), "bindWxId", s(w, "accountId"), "weChatId", s(c, "weChatId"),
                "mobile", s(c, "mobile"), "storeName", s(db.byId("stores", l(e, "storeId")), "name"), "bindWxName", s(w, "nick"),
                "payCount", (int) p[1], "createTime", l(c, "createTime"));
    }

    private static JsonObject detail(BackendServer.Req r, JsonObject c) {
        double[] p = purchases(r.db, l(c, "id"));
        List<JsonObject> goods = GoodsRoutes.recommend(r.db, l(c, "id"), "");
        List<JsonObject> articles = GoodsRoutes.articles(r.db, l(c, "id"));
        JsonObject weather = r.db.obj("company").getAsJsonObject("weather");
        JsonObject smart = o("articleFeedEntity", a(Db.page(articles, 1, 3)), "articleNum", articles.size(),
                "goodsNum", goods.size(), "goodsRecommendEntity", a(Db.page(goods, 1, 3)),
                "todayDescription", s(weather, "todayDescription"), "tomorrowDescription", s(weather, "tomorrowDescription"));
        return o("accountId", s(c, "accountId"), "amount", p[0], "avatar", avatar(c), "birthday", s(c, "birthday"), "city", s(c, "city"),
                "description", s(c, "description"), "gender", i(c, "gender"), "id", i(c, "id"), "lastBuyTime", (long) p[2],
                "mobile", s(c, "mobile"), "name", s(c, "name"), "province", s(c, "province"), "remark", s(c, "remark"),
                "tagList", a(tagNames(r.db, c)), "taskSmartRecommendInfo", smart, "bindWxId", bindWxId(r.db, c));
    }

    /** resultType 0: matching customers of the employee (ExistFriend = CustomerInfo keys); 1: a WeChat user found by account. */
    private static JsonObject search(BackendServer.Req r) {
        String k = r.q("keyword").trim();
        if (k.isEmpty()) {
            return o("existFriendList", new JsonArray(), "resultType", 0, "total", 0);
        }
        List<JsonObject> found = r.db.where("customers", c -> l(c, "employeeId") == r.uid()
                && Db.matches(k, s(c, "name"), s(c, "remark"), s(c, "weChatId"), s(c, "mobile")));
        if (!found.isEmpty()) {
            return o("existFriendList", Db.map(found, c -> info(r.db, c)), "resultType", 0, "total", found.size());
        }
        JsonObject u = CircleRoutes.wechatUser(r.db, k);
        if (u == null) {
            return o("existFriendList", new JsonArray(), "resultType", 0, "total", 0);
        }
        return o("existFriendList", new JsonArray(), "resultType", 1, "total", 1, "weixinSearchInfo", CircleRoutes.searchInfo(r, u));
    }

    /** The employee's customers carrying the tag. */
    private static List<JsonObject> tagged(BackendServer.Req r, long tagId) {
        return r.db.where("customers", c -> l(c, "employeeId") == r.uid() && Db.longs(c, "tagIds").contains(tagId));
    }

    private static List<JsonObject> tagsOf(Db db, long groupId) {
        List<JsonObject> out = db.where("tags", t -> l(t, "groupId") == groupId);
        out.sort(Comparator.comparingLong((JsonObject t) -> l(t, "createTime")).reversed().thenComparing(Db.by("id", false)));
        return out;
    }

    private static JsonObject tag(BackendServer.Req r, long id) {
        JsonObject t = r.db.byId("tags", id);
        if (t == null) {
            throw new BackendServer.ApiError(-1, "标签不存在");
        }
        return t;
    }

    /** The employee's own tag (group type 0) with this name; made when missing unless it must be new. */
    private static JsonObject ownTag(BackendServer.Req r, String name, boolean reuse) {
        String n = name == null ? "" : name.trim();
        if (n.isEmpty()) {
            throw new BackendServer.ApiError(-1, "标签名称为空");
        }
        if (n.length() > 10) {
            throw new BackendServer.ApiError(-1, "标签名称不能超过10个字");
        }
        JsonObject group = r.db.find("tagGroups", "type", "0");
        for (JsonObject t : tagsOf(r.db, l(group, "id"))) {
            if (s(t, "name").equals(n)) {
                if (reuse) {
                    return t;
                }
                throw new BackendServer.ApiError(-1, "标签名称已存在");
            }
        }
        return r.db.insert("tags", o("groupId", l(group, "id"), "name", n, "createTime", System.currentTimeMillis()));
    }
}
