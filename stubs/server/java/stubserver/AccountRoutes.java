// Stand-in for the app's backend, which can't be had here: sign-in, employees, upgrade, upload data, home figures and rankings, notices, quick phrases, money, coupons, feedback.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Db.a;
import static stubserver.Db.d;
import static stubserver.Db.i;
import static stubserver.Db.l;
import static stubserver.Db.o;
import static stubserver.Db.s;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(BackendServer srv) {
        // ---------------------------------------------------------------- account
        srv.open("POST", "account/sendCode", r -> {
            srv.makeCode(s(employee(r), "mobile"));
            return null;
        });
        srv.open("POST", "account/login/mobile", r -> {
            JsonObject e = employee(r);
            srv.checkCode(s(e, "mobile"), s(r.body, "code"));
            return user(r.db, e, srv.newSession(l(e, "id")));
        });
        srv.on("GET", "account/get/userinfo", r -> {
            JsonObject e = r.user;
            JsonObject store = store(r.db, e);
            JsonObject c = r.db.obj("company");
            return o("accountId", s(e, "accountId"), "avatar", s(e, "avatar"), "companyId", i(c, "id"), "companyName", s(c, "name"),
                    "companyStoreType", i(c, "companyStoreType"), "id", i(e, "id"), "jobNum", s(e, "jobNum"), "mobile", s(e, "mobile"),
                    "name", s(e, "name"), "roleType", i(e, "roleType"), "storeId", i(store, "id"), "storeName", s(store, "name"),
                    "storeType", i(c, "storeType"), "token", r.token, "weChatStatus", i(e, "weChatStatus"));
        });
        srv.on("POST", "employee/sendChangeCode", r -> {
            String mobile = mobile(r.body);
            JsonObject other = r.db.find("employees", "mobile", mobile);
            if (other != null) {
                throw new BackendServer.ApiError(-3, other == r.user ? "新手机号与当前手机号相同" : "该手机号已被其他账号使用");
            }
            srv.makeCode(mobile);
            return null;
        });
        srv.on("POST", "employee/confirmChangeMobile", r -> {
            String mobile = mobile(r.body);
            if (r.db.find("employees", "mobile", mobile) != null) {
                throw new BackendServer.ApiError(-3, "该手机号已被其他账号使用");
            }
            srv.checkCode(mobile, s(r.body, "code"));
            r.user.addProperty("mobile", mobile);
            return user(r.db, r.user, r.token);
        });
        srv.on("PUT", "employee/changeEmpCover", r -> {
            String avatar = s(r.body, "avatar").trim();
            if (avatar.isEmpty()) {
                throw new BackendServer.ApiError(-1, "头像地址为空");
            }
            r.user.addProperty("avatar", avatar);
            return null;
        });
        srv.on("GET", "employee/guideAndManager", r -> colleagues(r, ""));
        srv.on("GET", "employee/search", r -> colleagues(r, r.q("keyword")));
        srv.on("GET", "wechat/list", r -> o("list", Db.map(r.db.where("wechats", w -> l(w, "employeeId") == r.uid()), w -> o(
                "accountId", s(w, "accountId"), "avatar", s(w, "avatar"), "id", i(w, "id"), "nick", s(w, "nick"), "status", i(w, "status"),
                "consumerNum", CustomerRoutes.mine(r, 1).size(), "storeName", s(store(r.db, r.user), "name")))));
        srv.on("GET", "add/getAppQr", r -> {
            JsonObject c = r.db.obj("company");
            return o("companyLogo", s(c, "logo"), "url", s(c, "qrBase") + r.uid());
        });

        // ---------------------------------------------------------------- upgrade, upload data
        srv.open("GET", "upgrade/get", r -> {
            // The newest release, with the package that files/apk/<versionCode>.apk serves and its MD5.
            JsonObject release = Db.sorted(r.db.rows("releases"), Db.by("versionCode", true)).get(0);
            return o("versionCode", i(release, "versionCode"), "buildTime", l(release, "buildTime"), "desc", s(release, "desc"),
                    "packageUrl", srv.getBaseUrl() + "files/apk/" + i(release, "versionCode") + ".apk",
                    "checkCode", BackendServer.md5(srv.releasePackage(i(release, "versionCode"))));
        });
        srv.on("GET", "file/getUploadData", r -> o("upLoadToken", srv.uploadToken(), "upLoadPrefix", srv.getBaseUrl() + "upload",
                "downLoadPrefix", srv.getBaseUrl() + "files/"));

        // ---------------------------------------------------------------- home and rankings
        srv.on("GET", "home/getMydata", r -> home(r));
        srv.on("GET", "home/getMyDataDetail", r -> ranking(r));

        // ---------------------------------------------------------------- notices
        srv.on("GET", "notice/list", r -> {
            List<JsonObject> mine = Db.sorted(r.db.where("notices", n -> l(n, "employeeId") == r.uid()), Db.by("createTime", true));
            return o("total", mine.size(), "list", Db.map(Db.page(mine, r.qi("page", 1), r.qi("size", 20)), n -> o("avatar", s(n, "avatar"),
                    "content", s(n, "content"), "coverType", i(n, "coverType"), "coverUrl", s(n, "coverUrl"), "createTime", l(n, "createTime"),
                    "employeeId", i(n, "employeeId"), "id", i(n, "id"), "name", s(n, "name"), "noticeType", i(n, "noticeType"),
                    "redirectId", s(n, "redirectId"), "senderId", i(n, "senderId"), "status", i(n, "status"), "updateTime", l(n, "createTime"))));
        });
        srv.on("GET", "notice/num", r -> o("num", r.db.where("notices", n -> l(n, "employeeId") == r.uid() && i(n, "status") == 0).size()));
        srv.on("PUT", "notice/status", r -> {
            for (JsonObject n : r.db.where("notices", n -> l(n, "employeeId") == r.uid())) {
                n.addProperty("status", 1);
            }
            return null;
        });

        // ---------------------------------------------------------------- quick phrases
        srv.on("GET", "quickTalk/getAllGroups", r -> o("list", Db.map(Db.page(r.db.rows("phraseGroups"), r.qi("page", 1), r.qi("size", 10)),
                g -> o("count", r.db.where("phrases", p -> l(p, "groupId") == l(g, "id")).size(), "id", i(g, "id"), "name", s(g, "name")))));
        srv.on("GET", "quickTalk/getTalksByGroupId", r -> o("list", Db.map(Db.page(r.db.where("phrases", p -> l(p, "groupId") == r.ql("groupId", 0)),
                r.qi("page", 1), r.qi("size", 10)), p -> o("content", s(p, "content"), "groupId", i(p, "groupId"), "id", i(p, "id"),
                "imgUrl", s(p, "imgUrl"), "type", i(p, "type"), "isReadMore", false))));

        // ---------------------------------------------------------------- red envelopes and transfers
        srv.on("POST", "wechat/takeMoney", r -> {
            JsonObject m = money(r, s(r.body, "moneyKey"), l(r.body, "consumerId"));
            if (i(m, "status") == 1) {
                throw new BackendServer.ApiError(-1, i(m, "moneyType") == 1 ? "红包已被领取" : "已确认收款");
            }
            m.addProperty("status", 1);
            m.addProperty("receiveTime", System.currentTimeMillis());
            return o("money", i(m, "money"), "moneyKey", s(m, "moneyKey"));
        });
        srv.on("GET", "wechat/weChatMoney/consumer", r -> o("list", Db.map(r.db.where("money", m -> l(m, "consumerId") == r.ql("consumerId", 0)),
                m -> o("moneyKey", s(m, "moneyKey"), "status", i(m, "status")))));
        srv.on("GET", "wechat/weChatMoney/get", r -> {
            JsonObject m = money(r, r.q("moneyKey"), r.ql("consumerId", 0));
            JsonObject c = r.db.byId("customers", l(m, "consumerId"));
            return o("consumerAvatar", s(c, "avatar"), "consumerName", CustomerRoutes.showName(c), "createTime", l(m, "createTime"),
                    "money", i(m, "money"), "moneyKey", s(m, "moneyKey"), "receiveTime", l(m, "receiveTime"), "status", i(m, "status"),
                    "title", s(m, "title"));
        });
        srv.on("GET", "wechat/weChatMoney/list", r -> {
            String dateType = r.q("dateType");
            long now = System.currentTimeMillis();
            long from = "year".equals(dateType) ? start(now, Calendar.DAY_OF_YEAR) : "month".equals(dateType) ? start(now, Calendar.DAY_OF_MONTH) : 0;
            List<JsonObject> taken = Db.sorted(r.db.where("money", m -> l(m, "employeeId") == r.uid() && i(m, "status") == 1
                    && l(m, "receiveTime") >= from), Db.by("receiveTime", true));
            long total = 0;
            for (JsonObject m : taken) {
                total += l(m, "money");
            }
            return o("avatar", s(r.user, "avatar"), "name", s(r.user, "name"), "moneyTotal", total / 100.0, "total", taken.size(),
                    "paymentDetail", Db.map(Db.page(taken, r.qi("page", 1), r.qi("size", 1000)), m -> o("name",
                            CustomerRoutes.showName(r.db.byId("customers", l(m, "consumerId"))), "money", l(m, "money") / 100.0,
                            "receiveTime", l(m, "receiveTime"), "type", i(m, "moneyType"))));
        });

        // ---------------------------------------------------------------- coupons, feedback, IM images
        srv.on("GET", "coupon/list", r -> {
            int expiry = r.qi("expiryType", 1);
            long now = System.currentTimeMillis();
            List<JsonObject> list = Db.sorted(r.db.where("coupons", c -> (l(c, "endTime") < now ? 2 : 1) == expiry), Db.by("startTime", true));
            return o("total", list.size(), "list", Db.map(Db.page(list, r.qi("page", 1), r.qi("size", 20)), c -> o("applyType", i(c, "applyType"),
                    "checkId", i(r.db.find("couponChecks", "couponId", s(c, "id")), "id"), "condition", i(c, "condition"),
                    "conditionValue", i(c, "conditionValue"), "consumerType", i(c, "consumerType"), "couponDesc", s(c, "couponDesc"),
                    "couponId", i(c, "id"), "couponName", s(c, "couponName"), "couponType", i(c, "couponType"), "couponValue", i(c, "couponValue"),
                    "endTime", l(c, "endTime"), "expiryType", expiry, "icon", s(c, "icon"), "id", i(c, "id"), "startTime", l(c, "startTime"),
                    "stock", i(c, "stock"))));
        });
        srv.on("GET", "coupon/detail/{couponId}", r -> coupon(r, r.db.need("coupons", r.pl("couponId"), "优惠券不存在"), null));
        srv.on("GET", "coupon/get", r -> {
            JsonObject check = r.db.byId("couponChecks", r.ql("checkId", -1));
            if (check == null) {
                throw new BackendServer.ApiError(-1, "核销码无效");
            }
            return coupon(r, r.db.need("coupons", l(check, "couponId"), "优惠券不存在"), check);
        });
        srv.on("POST", "coupon/check", r -> {
            JsonObject check = r.db.byId("couponChecks", l(r.body, "checkId"));
            if (check == null) {
                throw new BackendServer.ApiError(-1, "核销码无效");
            }
            JsonObject c = r.db.need("coupons", l(check, "couponId"), "优惠券不存在");
            if (i(check, "status") == 1) {
                throw new BackendServer.ApiError(-1, "该优惠券已核销");
            }
            if (l(c, "endTime") < System.currentTimeMillis()) {
                throw new BackendServer.ApiError(-1, "该优惠券已过期");
            }
            check.addProperty("status", 1);
            check.addProperty("checkTime", System.currentTimeMillis());
            check.addProperty("employeeId", r.uid());
            return null;
        });
        srv.on("POST", "complaint/feedback", r -> {
            String content = s(r.body, "content").trim();
            if (content.isEmpty()) {
                throw new BackendServer.ApiError(-1, "请填写反馈内容");
            }
            r.db.insert("feedback", o("employeeId", r.uid(), "content", content, "imgList", Db.arr(r.body, "imgList"),
                    "mark", i(r.body, "mark"), "createTime", System.currentTimeMillis()));
            return null;
        });
        srv.on("GET", "message/bigImage", r -> {
            JsonObject img = r.db.find("imImages", "msgId", r.q("msgId"));
            if (img == null) {
                throw new BackendServer.ApiError(-1, "图片不存在");
            }
            return o("imageUrl", s(img, "imageUrl"), "msgId", s(img, "msgId"));
        });
    }

    // -------------------------------------------------------------------- helpers

    /** The mobile of the body: -300 when it is not an 11-digit mainland number. */
    static String mobile(JsonObject body) {
        String mobile = s(body, "mobile").replace(" ", "").trim();
        if (mobile.isEmpty()) {
            throw new BackendServer.ApiError(-300, "请输入手机号");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(-300, "手机号格式不正确");
        }
        return mobile;
    }

    /** The employee who may sign in with the body's mobile: -3 when none. */
    private static JsonObject employee(BackendServer.Req r) {
        JsonObject e = r.db.find("employees", "mobile", mobile(r.body));
        if (e == null || !e.get("canLogin").getAsBoolean()) {
            throw new BackendServer.ApiError(-3, e == null ? "该手机号未注册" : "该账号没有登录权限");
        }
        return e;
    }

    static JsonObject store(Db db, JsonObject employee) {
        return db.byId("stores", l(employee, "storeId"));
    }

    /** The login answer (model.User): ids as strings, as the app stores them. */
    private static JsonObject user(Db db, JsonObject e, String token) {
        JsonObject store = store(db, e);
        JsonObject c = db.obj("company");
        boolean admin = e.get("loginAdmin").getAsBoolean();
        return o("id", s(e, "id"), "token", token, "rongCloudToken", "im-" + s(e, "id") + "-" + token.substring(0, 8), "name", s(e, "name"),
                "jobNum", s(e, "jobNum"), "mobile", s(e, "mobile"), "avatar", s(e, "avatar"), "storeId", s(store, "id"),
                "storeName", s(store, "name"), "accountId", s(e, "accountId"), "roleType", i(e, "roleType"), "companyId", i(c, "id"),
                "companyStoreType", i(c, "companyStoreType"), "storeType", i(c, "storeType"), "isLoginAdmin", admin, "loginAdmin", admin);
    }

    private static JsonObject colleagues(BackendServer.Req r, String keyword) {
        return o("list", Db.map(r.db.where("employees", e -> l(e, "id") != r.uid() && Db.matches(keyword, s(e, "name"), s(e, "jobNum"),
                s(e, "mobile"))), e -> o("avatar", s(e, "avatar"), "id", i(e, "id"), "jobNum", s(e, "jobNum"), "name", s(e, "name"),
                "storeName", s(store(r.db, e), "name"))));
    }

    private static JsonObject money(BackendServer.Req r, String key, long consumerId) {
        JsonObject m = r.db.find("money", "moneyKey", key);
        if (m == null || (consumerId != 0 && l(m, "consumerId") != consumerId)) {
            throw new BackendServer.ApiError(-1, "红包不存在");
        }
        return m;
    }

    private static JsonObject coupon(BackendServer.Req r, JsonObject c, JsonObject check) {
        int sent = r.db.where("couponChecks", k -> l(k, "couponId") == l(c, "id") && l(k, "employeeId") == r.uid()).size();
        return o("applyList", Db.arr(c, "applyList"), "applyType", i(c, "applyType"), "bgimgId", i(c, "bgimgId"), "bgimgName", s(c, "bgimgName"),
                "bgimgUrl", s(c, "bgimgUrl"), "checkId", check == null ? 0 : i(check, "id"), "checkTime", check == null ? 0 : l(check, "checkTime"),
                "condition", i(c, "condition"), "conditionValue", i(c, "conditionValue"), "consumerType", i(c, "consumerType"),
                "couponCode", s(c, "couponCode"), "couponDesc", s(c, "couponDesc"), "couponName", s(c, "couponName"),
                "couponType", i(c, "couponType"), "couponValue", i(c, "couponValue"), "employeeQrcode", s(r.db.obj("company"), "qrBase") + r.uid(),
                "endTime", l(c, "endTime"), "expiryType", l(c, "endTime") < System.currentTimeMillis() ? 2 : 1, "icon", s(c, "icon"),
                "selfSendNum", sent, "startTime", l(c, "startTime"), "status", check == null ? 0 : i(check, "status"), "stock", i(c, "stock"));
    }

    /** Midnight starting the day of t, or its month / year when field is DAY_OF_MONTH / DAY_OF_YEAR. */
    private static long start(long t, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (field != 0) {
            cal.set(field, 1);
        }
        return cal.getTimeInMillis();
    }

    /** Figures of one employee in [from, to): sales, orders, pieces, new friends, chats, circle posts. */
    private static double[] figures(Db db, long employeeId, long from, long to) {
        double money = 0;
        double orders = 0;
        double pieces = 0;
        for (JsonObject rec : db.where("orders", x -> l(x, "employeeId") == employeeId && i(x, "status") == 1
                && l(x, "recordTime") >= from && l(x, "recordTime") < to)) {
            orders++;
            for (JsonObject det : Db.objs(rec, "details")) {
                if (i(det, "status") != 2) {
                    money += d(det, "amount");
                    pieces += i(det, "recordNum");
                }
            }
        }
        double added = db.where("customers", c -> l(c, "employeeId") == employeeId && l(c, "createTime") >= from && l(c, "createTime") < to).size();
        double chats = db.where("customers", c -> l(c, "employeeId") == employeeId && l(c, "lastChatTime") >= from && l(c, "lastChatTime") < to).size();
        double posts = db.where("circles", c -> l(c, "employeeId") == employeeId && i(c, "status") == 1
                && l(c, "publishTime") >= from && l(c, "publishTime") < to).size();
        return new double[]{money, orders, pieces, added, chats, posts};
    }

    /** Rank (from 1) of the employee by sales in the period among the employees given. */
    private static int rank(Db db, List<JsonObject> among, long employeeId, long from, long to) {
        double mine = figures(db, employeeId, from, to)[0];
        int rank = 1;
        for (JsonObject e : among) {
            if (l(e, "id") != employeeId && figures(db, l(e, "id"), from, to)[0] > mine) {
                rank++;
            }
        }
        return rank;
    }

    private static JsonObject home(BackendServer.Req r) {
        long now = System.currentTimeMillis();
        long today = start(now, 0);
        long yesterday = today - 86400000L;
        long month = start(now, Calendar.DAY_OF_MONTH);
        long week = today - 6 * 86400000L;
        JsonObject t = r.db.obj("targets");
        JsonObject c = r.db.obj("company");
        List<JsonObject> store = r.db.where("employees", e -> l(e, "storeId") == l(r.user, "storeId"));
        double[] day = figures(r.db, r.uid(), today, now + 1);
        double[] last = figures(r.db, r.uid(), yesterday, today);
        double[] mon = figures(r.db, r.uid(), month, now + 1);
        return o("addWechatNumFinish", (int) day[3], "addWechatNumPoint", i(t, "addWechatNumPoint"), "companyStoreType", i(c, "companyStoreType"),
                "dayRank", rank(r.db, store, r.uid(), today, now + 1), "lastSale", last[0], "lastSaleNum", (int) last[1],
                "lastStoreRank", rank(r.db, store, r.uid(), yesterday, today), "monthAddNumFinish", (int) mon[3],
                "monthAddNumPoint", i(t, "monthAddNumPoint"), "monthSaleFinish", mon[0], "monthSalePoint", d(t, "monthSalePoint"),
                "monthSalesPoint", i(t, "monthSalePoint"), "salesDayMoney", (int) Math.round(day[0]), "salesMonthMoney", (int) Math.round(mon[0]),
                "sendFrcNumFinish", (int) day[5], "sendFrcirclePoint", i(t, "sendFrcirclePoint"), "storeType", i(c, "storeType"),
                "talkToConNumFinish", (int) day[4], "talkToConNumPoint", i(t, "talkToConNumPoint"), "todayCircleNumFinish", (int) day[5],
                "todayCircleNumPoint", i(t, "sendFrcirclePoint"), "todaySale", day[0], "todaySaleNum", (int) day[1],
                "todayStoreRank", rank(r.db, store, r.uid(), today, now + 1), "todayTalkNumFinish", (int) day[4],
                "todayTalkNumPoint", i(t, "talkToConNumPoint"), "weekRank", rank(r.db, store, r.uid(), week, now + 1));
    }

    /**
     * Ranking of home/getMyDataDetail: searchType 1 this store, 2 the whole company; contentType 1
     * sales, 2 new WeChat friends, 3 customers talked to, 4 sales per order, 5 orders, 6 pieces.
     */
    private static JsonObject ranking(BackendServer.Req r) {
        long now = System.currentTimeMillis();
        long from = r.ql("start", start(now, 0));
        long to = r.ql("end", now);
        if (to <= from) {
            to = now;
        }
        int content = r.qi("contentType", 1);
        boolean company = r.qi("searchType", 1) == 2;
        List<JsonObject> among = company ? r.db.rows("employees") : r.db.where("employees", e -> l(e, "storeId") == l(r.user, "storeId"));
        Map<Long, double[]> values = new HashMap<>();
        for (JsonObject e : among) {
            double[] f = figures(r.db, l(e, "id"), from, to + 1);
            double value;
            switch (content) {
                case 2: value = f[3]; break;
                case 3: value = f[4]; break;
                case 4: value = f[1] == 0 ? 0 : Math.round(f[0] / f[1] * 100) / 100.0; break;
                case 5: value = f[1]; break;
                case 6: value = f[2]; break;
                default: value = f[0];
            }
            values.put(l(e, "id"), new double[]{value, f[1]});
        }
        among.sort((x, y) -> Double.compare(values.get(l(y, "id"))[0], values.get(l(x, "id"))[0]));
        List<JsonObject> list = new ArrayList<>();
        int myRank = 0;
        double myValue = 0;
        int myNum = 0;
        for (int k = 0; k < among.size(); k++) {
            JsonObject e = among.get(k);
            double[] v = values.get(l(e, "id"));
            boolean self = l(e, "id") == r.uid();
            if (self) {
                myRank = k + 1;
                myValue = v[0];
                myNum = (int) v[1];
            }
            list.add(o("rank", k + 1, "employeeName", s(e, "name"), "money", v[0], "num", (int) (content == 1 || content == 4 ? v[1] : v[0]),
                    "oneSelf", self ? 1 : 0, "id", i(e, "id"), "employeeAvatar", s(e, "avatar")));
        }
        JsonObject c = r.db.obj("company");
        return o("storeType", i(c, "storeType"), "companyStoreType", i(c, "companyStoreType"), "rank", myRank, "money", myValue,
                "num", myNum, "total", list.size(), "list", a(list));
    }
}
