// Stand-in for the app's backend, which can't be had here: the employee's tasks (lists by state, details of each type, marking done) and more goods / articles for a customer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.Db.a;
import static stubserver.Db.i;
import static stubserver.Db.l;
import static stubserver.Db.o;
import static stubserver.Db.s;

/**
 * Task types: 1 birthday, 2 follow-up, 3 return visit, 4 loss retrieve, 5 new goods. A task is
 * done (1), open (0) or, when still open after its end time, overdue (-1); the list's "type"
 * query is that state. The detail calls look tasks up by detailsId and type.
 */
final class TaskRoutes {
    private TaskRoutes() {
    }

    static void register(BackendServer srv) {
        srv.on("GET", "task/getTaskList", r -> {
            int state = r.qi("type", 0);
            List<JsonObject> list = r.db.where("tasks", t -> l(t, "employeeId") == r.uid() && state(t) == state);
            Comparator<JsonObject> order = state == 1 ? Db.by("finishTime", true) : state == -1 ? Db.by("endTime", true)
                    : Db.by("recommendTime", false);
            list.sort(order.thenComparing(Db.by("id", false)));
            JsonObject co = r.db.obj("company");
            return o("companyStoreType", i(co, "companyStoreType"), "storeType", i(co, "storeType"), "empTaskNum", list.size(), "list",
                    Db.map(Db.page(list, r.qi("page", 1), r.qi("size", 20)), t -> {
                        JsonObject c = r.db.byId("customers", l(t, "consumerId"));
                        return o("empTaskId", i(t, "id"), "empTaskEmployeeId", i(t, "employeeId"), "empTaskConsumerId", i(t, "consumerId"),
                                "empTaskConsumerName", s(c, "name"), "empTaskConsumerRemark", s(c, "remark"), "empTaskDetailsId", i(t, "detailsId"),
                                "empTaskType", i(t, "type"), "empTaskName", s(t, "name"), "empTaskDesc", s(t, "desc"), "empTaskIcon", s(t, "icon"),
                                "empTaskStatus", state(t), "empTaskCreateTime", l(t, "createTime"), "empTaskEndTime", l(t, "endTime"),
                                "empTaskRecommendTime", l(t, "recommendTime"), "empTaskFinishTime", l(t, "finishTime"));
                    }));
        });
        srv.on("GET", "task/getTaskDetailList", r -> {
            int type = r.qi("empTaskType", 0);
            JsonObject t = task(r, r.ql("empTaskDetailsId", -1), type);
            switch (type) {
                case 1: return birthday(r, t);
                case 2: return follow(r, t);
                case 3: return visitOrLoss(r, t, true);
                case 4: return visitOrLoss(r, t, false);
                default: return newGoods(r, t);
            }
        });
        srv.on("POST", "task/overTask", r -> {
            done(task(r, l(r.body, "detailsId"), i(r.body, "taskType")));
            return null;
        });
        srv.on("PUT", "task/changeStatus/{id}", r -> {
            done(task(r, r.pl("id"), 0));
            return null;
        });
        srv.on("GET", "task/getMoreArticleInfo", r -> {
            JsonObject c = CustomerRoutes.customer(r, r.ql("consumerId", 0));
            return o("articleList", a(Db.page(GoodsRoutes.articles(r.db, l(c, "id")), r.qi("page", 1), r.qi("size", 10))));
        });
        srv.on("GET", "task/getMoreGoodsInfo", r -> {
            JsonObject c = CustomerRoutes.customer(r, r.ql("consumerId", 0));
            JsonArray page = a(Db.page(GoodsRoutes.recommend(r.db, l(c, "id"), ""), r.qi("page", 1), r.qi("size", 10)));
            return o("goodsRecommendList", page, "list", page);
        });
    }

    static int state(JsonObject t) {
        if (i(t, "status") == 1) {
            return 1;
        }
        return l(t, "endTime") < System.currentTimeMillis() ? -1 : 0;
    }

    /** The employee's task with this detailsId (and type, unless 0). */
    private static JsonObject task(BackendServer.Req r, long detailsId, int type) {
        for (JsonObject t : r.db.where("tasks", t -> l(t, "employeeId") == r.uid() && l(t, "detailsId") == detailsId)) {
            if (type == 0 || i(t, "type") == type) {
                return t;
            }
        }
        throw new BackendServer.ApiError(-1, "任务不存在");
    }

    private static void done(JsonObject t) {
        if (i(t, "status") != 1) {
            t.addProperty("status", 1);
            t.addProperty("finishTime", System.currentTimeMillis());
        }
    }

    private static JsonObject weather(BackendServer.Req r) {
        return r.db.obj("company").getAsJsonObject("weather");
    }

    private static JsonObject birthday(BackendServer.Req r, JsonObject t) {
        JsonObject c = r.db.byId("customers", l(t, "consumerId"));
        List<JsonObject> tips = new ArrayList<>();
        int n = 0;
        for (String tip : Db.strings(t, "tips")) {
            tips.add(o("id", l(t, "detailsId") * 10 + (++n), "type", 1, "content", tip, "createTime", l(t, "createTime")));
        }
        return o("taskBirthdayId", l(t, "detailsId"), "taskBirthdayEmployeeId", l(t, "employeeId"), "taskBirthdayConsumerId", l(c, "id"),
                "taskBirthdayConsumerName", CustomerRoutes.showName(c), "taskBirthday", s(c, "birthday"),
                "taskBirthdayConsumerAvatar", CustomerRoutes.avatar(c), "taskBirthdayDescription", s(t, "desc"), "taskBirthdayText", s(t, "text"),
                "completeStatus", state(t), "taskBirthdayCreateTime", l(t, "createTime"), "empTaskRecommendTime", l(t, "recommendTime"),
                "empTaskEndTime", l(t, "endTime"), "empTaskIcon", s(t, "icon"), "commonTipList", a(tips));
    }

    /** FollwTaskEntry, with the keys of the Call model FollowTaskDetail as well. */
    private static JsonObject follow(BackendServer.Req r, JsonObject t) {
        JsonObject c = r.db.byId("customers", l(t, "consumerId"));
        JsonObject g = r.db.byId("goods", l(t, "goodsId"));
        JsonObject art = null;
        for (JsonObject x : GoodsRoutes.articles(r.db, l(c, "id"))) {
            if (s(x, "articleId").equals(s(t, "articleId"))) {
                art = x;
            }
        }
        JsonObject rule = art == null ? o("appIcon", "", "appId", "", "appName", "", "appPath", "", "articleId", "", "articleUrl", "",
                "consumerId", s(c, "id"), "qrCodeUrl", "", "shareAppId", "", "shareType", 0, "sourceId", "", "title", "") : art;
        rule.addProperty("ruleFollowText", s(t, "tip"));
        rule.addProperty("ruleFollowLinkText", s(rule, "title"));
        rule.addProperty("ruleFollowLink", s(rule, "articleUrl"));
        rule.add("ruleFollowImages", new JsonArray());
        rule.addProperty("ruleFollowVideo", "");
        String category = "";
        for (JsonObject cat : Db.objs(g, "categoryList")) {
            category = s(cat, "name");
        }
        JsonObject entity = o("completeStatus", state(t), "consumerSex", i(c, "gender"), "empTaskIcon", s(t, "icon"),
                "empTaskRecommendTime", l(t, "recommendTime"), "taskFollowConsumerAvatar", CustomerRoutes.avatar(c),
                "taskFollowConsumerId", i(c, "id"), "taskFollowConsumerName", CustomerRoutes.showName(c), "taskFollowDescription", s(t, "desc"),
                "taskFollowGoodsCateGory", category, "taskFollowGoodsId", i(g, "id"), "taskFollowGoodsName", s(g, "name"),
                "taskFollowGoodsNumber", s(g, "number"), "taskFollowId", i(t, "detailsId"), "taskFollowTip", s(t, "tip"));
        return o("ruleFollowUpEntity", rule, "taskFollowEntity", entity);
    }

    /** ReturnVisitEntry (type 3) or LossRetrieveEntry (type 4), both with goods and articles. */
    private static JsonObject visitOrLoss(BackendServer.Req r, JsonObject t, boolean visit) {
        JsonObject c = r.db.byId("customers", l(t, "consumerId"));
        List<JsonObject> goods = GoodsRoutes.recommend(r.db, l(c, "id"), "");
        List<JsonObject> articles = GoodsRoutes.articles(r.db, l(c, "id"));
        List<JsonObject> orders = OrderRoutes.confirmed(r.db, l(c, "id"));
        long last = orders.isEmpty() ? l(c, "createTime") : l(orders.get(0), "recordTime");
        int days = (int) ((System.currentTimeMillis() - last) / 86400000L);
        JsonObject out = o("articleFeedEntity", a(Db.page(articles, 1, 3)), "articleNum", articles.size(), "goodsNum", goods.size(),
                "goodsRecommendEntity", a(Db.page(goods, 1, 3)), "weatherEntity", weather(r));
        if (visit) {
            int pieces = 0;
            for (JsonObject det : orders.isEmpty() ? new ArrayList<JsonObject>() : Db.objs(orders.get(0), "details")) {
                pieces += i(det, "recordNum");
            }
            out.add("taskConsumerReturnEntity", o("consumerId", i(c, "id"), "empTaskIcon", s(t, "icon"), "taskConReAvatar", CustomerRoutes.avatar(c),
                    "taskConReCreateTime", l(t, "createTime"), "taskConReDescription", s(t, "desc"), "taskConReEndTime", l(t, "endTime"),
                    "taskConReId", i(t, "detailsId"), "taskConReLastBuyDay", days, "taskConReLastBuyNum", pieces,
                    "taskConReRecommendTime", l(t, "recommendTime"), "taskConReSex", i(c, "gender"), "taskConReShowName", CustomerRoutes.showName(c),
                    "taskConReStatus", state(t)));
        } else {
            out.add("taskRetrieveConsumerEntity", o("consumerId", i(c, "id"), "empTaskIcon", s(t, "icon"), "taskRetConAvatar", CustomerRoutes.avatar(c),
                    "taskRetConDescription", s(t, "desc"), "taskRetConEndTime", l(t, "endTime"), "taskRetConId", i(t, "detailsId"),
                    "taskRetConLossDay", days, "taskRetConRecommendTime", l(t, "recommendTime"), "taskRetConShowName", CustomerRoutes.showName(c),
                    "taskRetConStatus", state(t)));
        }
        return out;
    }

    private static JsonObject newGoods(BackendServer.Req r, JsonObject t) {
        JsonObject c = r.db.byId("customers", l(t, "consumerId"));
        List<JsonObject> goods = new ArrayList<>();
        for (long id : Db.longs(t, "goodsIds")) {
            JsonObject g = r.db.byId("goods", id);
            if (g != null) {
                goods.add(GoodsRoutes.recommendation(r.db, g, l(c, "id")));
            }
        }
        return o("goodsRecommendEntity", a(goods), "taskRecommendNewGoodsEntity", o("consumerAvatar", CustomerRoutes.avatar(c),
                "consumerId", i(c, "id"), "consumerShowName", CustomerRoutes.showName(c), "empTaskIcon", s(t, "icon"),
                "taskRecoNeGoId", i(t, "detailsId"), "taskRecoNeGoNum", goods.size(), "taskRecoNeGoRecommendTime", l(t, "recommendTime"),
                "taskRecoNeGoStatus", state(t), "taskRecommendNewGoodsDescription", s(t, "desc")));
    }
}
