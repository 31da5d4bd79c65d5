// Stand-in for the app's backend, which can't be had here: orders (records): input, confirm, change, delete, lists, details and returns.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.Db.a;
import static stubserver.Db.d;
import static stubserver.Db.i;
import static stubserver.Db.l;
import static stubserver.Db.o;
import static stubserver.Db.s;

/**
 * An order is put in (status 2, waiting) and then confirmed by the seller (status 1); only
 * confirmed orders count as sales and can have returns. Lines: status 1 normal, 2 returned.
 * Stock goes down when an order is put in and back up when it is deleted or a line returned.
 * A return is asked for (quit status 0) and then confirmed with its amount (quit status 1).
 */
final class OrderRoutes {
    private OrderRoutes() {
    }

    static void register(BackendServer srv) {
        srv.on("POST", "record/light", r -> {
            JsonObject customer = l(r.body, "consumerId") > 0 ? CustomerRoutes.customer(r, l(r.body, "consumerId")) : null;
            long id = r.db.nextId("orders");
            JsonObject rec = o("id", id, "recordNo", String.format("R%08d", id), "consumerId", customer == null ? 0 : l(customer, "id"),
                    "employeeId", r.uid(), "status", 2, "recordTime", System.currentTimeMillis(), "details", lines(r, Db.objs(r.body, "list"), id));
            r.db.insert("orders", rec);
            return o("recordId", String.valueOf(id));
        });
        srv.on("GET", "record/get/victory", r -> {
            List<JsonObject> list = Db.sorted(r.db.where("orders", x -> l(x, "employeeId") == r.uid() && i(x, "status") == 1),
                    Db.by("recordTime", true));
            return o("total", list.size(), "list", Db.map(list, rec -> o("consumer", l(rec, "consumerId") == 0 ? null : consumer(r.db, rec),
                    "recordId", i(rec, "id"), "recordNo", s(rec, "recordNo"), "recordTime", l(rec, "recordTime"), "amount", total(rec),
                    "recordDetail", Db.map(Db.objs(rec, "details"), det -> {
                        JsonObject g = r.db.byId("goods", l(det, "goodsId"));
                        return o("detailsNo", s(det, "detailsNo"), "goodsAmount", d(det, "amount"), "goodsName", s(g, "name"),
                                "goodsNumber", s(g, "number"), "recordNum", i(det, "recordNum"), "goodsCover", s(g, "cover"),
                                "goodsAttr", a(GoodsRoutes.attrValues(sku(g, det))), "status", i(det, "status"));
                    }))));
        });
        srv.on("GET", "record/get/victoryDetail", r -> {
            JsonObject rec = order(r, r.ql("recordId", -1));
            return o("amount", money(total(rec)), "consumer", consumer(r.db, rec), "recordDetail", Db.map(Db.objs(rec, "details"),
                    det -> line(r.db, rec, det)), "recordNo", s(rec, "recordNo"),
                    "recordId", i(rec, "id"), "recordTime", l(rec, "recordTime"), "storeName", s(AccountRoutes.store(r.db, r.user), "name"),
                    "status", i(rec, "status"));
        });
        srv.on("POST", "record/change", r -> {
            JsonObject rec = order(r, l(r.body, "recordId"));
            for (JsonObject det : Db.objs(rec, "details")) {
                if (i(det, "status") == 2) {
                    throw new BackendServer.ApiError(-1, "该订单已有退货，不能修改");
                }
            }
            if (l(r.body, "consumerId") > 0) {
                CustomerRoutes.customer(r, l(r.body, "consumerId"));
            }
            stock(r.db, rec, 1);
            try {
                rec.add("details", lines(r, Db.objs(r.body, "list"), l(rec, "id")));
            } catch (BackendServer.ApiError e) {
                stock(r.db, rec, -1);
                throw e;
            }
            if (l(r.body, "consumerId") > 0) {
                rec.addProperty("consumerId", l(r.body, "consumerId"));
            }
            return null;
        });
        srv.on("POST", "record/updateConsumer", r -> {
            JsonObject rec = order(r, l(r.body, "recordId"));
            JsonObject c = CustomerRoutes.customer(r, l(r.body, "consumerId"));
            rec.addProperty("consumerId", l(c, "id"));
            return null;
        });
        srv.on("POST", "record/confirm/{recordId}", r -> {
            JsonObject rec = order(r, r.pl("recordId"));
            if (i(rec, "status") == 1) {
                throw new BackendServer.ApiError(-1, "该订单已确认");
            }
            rec.addProperty("status", 1);
            rec.addProperty("confirmTime", System.currentTimeMillis());
            if (l(rec, "consumerId") > 0) {
                r.db.byId("customers", l(rec, "consumerId")).addProperty("lastChatTime", System.currentTimeMillis());
            }
            return null;
        });
        srv.on("POST", "record/delete/{recordId}", r -> {
            JsonObject rec = order(r, r.pl("recordId"));
            stock(r.db, rec, 1);
            r.db.remove("orders", rec);
            return null;
        });

        // ---------------------------------------------------------------- returns
        srv.on("GET", "record/cancel/list", r -> {
            List<JsonObject> list = Db.sorted(r.db.where("quits", q -> l(r.db.byId("orders", l(q, "recordId")), "employeeId") == r.uid()),
                    Db.by("createTime", true));
            return o("total", list.size(), "list", Db.map(Db.page(list, r.qi("page", 1), r.qi("size", 20)), q -> {
                JsonObject rec = r.db.byId("orders", l(q, "recordId"));
                JsonObject det = detail(rec, l(q, "recordDetailId"));
                JsonObject g = r.db.byId("goods", l(det, "goodsId"));
                return o("consumer", consumer(r.db, rec), "createTime", l(q, "createTime"), "quitId", i(q, "id"), "quitNo", s(q, "quitNo"),
                        "recordDetail", o("detailsNo", s(det, "detailsNo"), "goodsAmount", d(det, "amount"), "goodsName", s(g, "name"),
                                "goodsNumber", s(g, "number"), "recordNum", i(det, "recordNum"), "status", i(det, "status"),
                                "goodsAttrList", a(GoodsRoutes.attrValues(sku(g, det))), "goodsCover", s(g, "cover")),
                        "recordDetailId", i(q, "recordDetailId"), "recordId", i(q, "recordId"), "recordNo", s(rec, "recordNo"),
                        "amount", d(q, "amount"), "status", i(q, "status"));
            }));
        });
        srv.on("POST", "record/cancel/confirm", r -> {
            JsonObject q = quit(r, l(r.body, "quitRecordId"));
            if (i(q, "status") == 1) {
                throw new BackendServer.ApiError(-1, "该退货已处理");
            }
            JsonObject rec = r.db.byId("orders", l(q, "recordId"));
            JsonObject det = detail(rec, l(q, "recordDetailId"));
            double amount = d(r.body, "amount");
            if (amount <= 0 || amount > d(det, "amount") + 0.001) {
                throw new BackendServer.ApiError(-1, "退款金额须大于0且不超过" + money(d(det, "amount")) + "元");
            }
            q.addProperty("amount", amount);
            q.addProperty("note", s(r.body, "note"));
            q.addProperty("status", 1);
            stock(r.db, o("details", a(Collections.singletonList(det))), 1);
            det.addProperty("status", 2);
            return null;
        });
        srv.on("POST", "record/cancel/{recordDetailId}", r -> {
            long detailId = r.pl("recordDetailId");
            JsonObject rec = null;
            JsonObject det = null;
            for (JsonObject x : r.db.where("orders", x -> l(x, "employeeId") == r.uid())) {
                if (detail(x, detailId) != null) {
                    rec = x;
                    det = detail(x, detailId);
                }
            }
            if (det == null) {
                throw new BackendServer.ApiError(-1, "订单商品不存在");
            }
            if (i(rec, "status") != 1 || i(det, "status") == 2) {
                throw new BackendServer.ApiError(-1, i(det, "status") == 2 ? "该商品已退货" : "订单确认后才能退货");
            }
            JsonObject q = r.db.find("quits", "recordDetailId", String.valueOf(detailId));
            if (q == null || i(q, "status") == 1) {
                long id = r.db.nextId("quits");
                q = r.db.insert("quits", o("id", id, "quitNo", String.format("Q%08d", id), "recordId", l(rec, "id"), "recordDetailId", detailId,
                        "amount", d(det, "amount"), "note", "", "status", 0, "createTime", System.currentTimeMillis()));
            }
            return o("quitRecordId", i(q, "id"));
        });
        srv.on("GET", "record/cancel/{quitRecordId}", r -> {
            JsonObject q = quit(r, r.pl("quitRecordId"));
            JsonObject rec = r.db.byId("orders", l(q, "recordId"));
            return o("amount", (int) Math.round(d(q, "amount")), "consumer", consumer(r.db, rec), "id", i(q, "id"), "quitNo", s(q, "quitNo"),
                    "recordDetail", line(r.db, rec, detail(rec, l(q, "recordDetailId"))), "recordDetailId", i(q, "recordDetailId"),
                    "recordId", i(rec, "id"), "recordNo", s(rec, "recordNo"), "storeName", s(AccountRoutes.store(r.db, r.user), "name"),
                    "createTime", l(q, "createTime"), "note", s(q, "note"), "status", i(q, "status"));
        });
    }

    // -------------------------------------------------------------------- helpers

    /** Confirmed orders of a customer, newest first. */
    static List<JsonObject> confirmed(Db db, long consumerId) {
        List<JsonObject> list = db.where("orders", x -> consumerId != 0 && l(x, "consumerId") == consumerId && i(x, "status") == 1);
        list.sort(Db.by("recordTime", true));
        return list;
    }

    /** The order's amount without returned lines. */
    static double total(JsonObject rec) {
        double sum = 0;
        for (JsonObject det : Db.objs(rec, "details")) {
            if (i(det, "status") != 2) {
                sum += d(det, "amount");
            }
        }
        return Math.round(sum * 100) / 100.0;
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** A whole number goes out as an integer (the update screen reads discount as Int). */
    private static Number num(double v) {
        return v == Math.rint(v) ? (Number) (long) v : (Number) v;
    }

    private static JsonObject order(BackendServer.Req r, long id) {
        JsonObject rec = r.db.byId("orders", id);
        if (rec == null || l(rec, "employeeId") != r.uid()) {
            throw new BackendServer.ApiError(-1, "订单不存在");
        }
        return rec;
    }

    private static JsonObject quit(BackendServer.Req r, long id) {
        JsonObject q = r.db.byId("quits", id);
        JsonObject rec = q == null ? null : r.db.byId("orders", l(q, "recordId"));
        if (rec == null || l(rec, "employeeId") != r.uid()) {
            throw new BackendServer.ApiError(-1, "退货单不存在");
        }
        return q;
    }

    private static JsonObject detail(JsonObject rec, long detailsId) {
        for (JsonObject det : Db.objs(rec, "details")) {
            if (l(det, "detailsId") == detailsId) {
                return det;
            }
        }
        return null;
    }

    private static JsonObject sku(JsonObject g, JsonObject det) {
        JsonObject sku = GoodsRoutes.findSku(g, l(det, "skuId"));
        return sku != null ? sku : Db.objs(g, "skus").isEmpty() ? null : Db.objs(g, "skus").get(0);
    }

    /** The consumer block of the order screens; "某客户" when none is set yet. */
    private static JsonObject consumer(Db db, JsonObject rec) {
        JsonObject c = db.byId("customers", l(rec, "consumerId"));
        if (c == null) {
            return o("consumerAvatar", "", "consumerGender", 0, "consumerId", 0, "consumerName", "某客户", "consumerRemark", "");
        }
        return o("consumerAvatar", CustomerRoutes.avatar(c), "consumerGender", i(c, "gender"), "consumerId", i(c, "id"),
                "consumerName", s(c, "name"), "consumerRemark", s(c, "remark"));
    }

    /** One line for the detail, result and return screens (fields of all three). */
    private static JsonObject line(Db db, JsonObject rec, JsonObject det) {
        JsonObject g = db.byId("goods", l(det, "goodsId"));
        return o("amount", d(det, "amount"), "detailsId", i(det, "detailsId"), "detailsNo", s(det, "detailsNo"), "discount", num(d(det, "discount")),
                "goodsAttrList", a(GoodsRoutes.attrValues(sku(g, det))), "goodsCover", s(g, "cover"), "goodsId", i(g, "id"),
                "goodsName", s(g, "name"), "goodsNumber", s(g, "number"), "goodsPrice", i(det, "goodsPrice"), "goodsSkuId", i(det, "skuId"),
                "recordNum", i(det, "recordNum"), "recordTime", l(rec, "recordTime"), "status", i(det, "status"));
    }

    /**
     * Order lines from the request list ({goodsId, skuId?, recordNum | saleNum, discount?, amount?}),
     * checked against goods and stock, which they take.
     */
    private static JsonArray lines(BackendServer.Req r, List<JsonObject> items, long recordId) {
        if (items.isEmpty()) {
            throw new BackendServer.ApiError(-1, "请选择商品");
        }
        List<JsonObject> out = new ArrayList<>();
        long detailsId = 1;
        for (JsonObject x : r.db.rows("orders")) {
            for (JsonObject det : Db.objs(x, "details")) {
                detailsId = Math.max(detailsId, l(det, "detailsId") + 1);
            }
        }
        for (JsonObject item : items) {
            JsonObject g = GoodsRoutes.goods(r.db, l(item, "goodsId"));
            JsonObject sku = Db.has(item, "skuId") && l(item, "skuId") > 0 ? GoodsRoutes.findSku(g, l(item, "skuId")) : Db.objs(g, "skus").get(0);
            if (sku == null) {
                throw new BackendServer.ApiError(-1, s(g, "name") + "：规格不存在");
            }
            int num = Db.has(item, "recordNum") ? i(item, "recordNum") : i(item, "saleNum");
            if (num <= 0) {
                throw new BackendServer.ApiError(-1, s(g, "name") + "：数量须大于0");
            }
            if (num > i(sku, "stock")) {
                throw new BackendServer.ApiError(-1, s(g, "name") + "：库存不足（剩余" + i(sku, "stock") + "件）");
            }
            double discount = Db.has(item, "discount") && d(item, "discount") > 0 ? d(item, "discount") : 1;
            double amount = Db.has(item, "amount") ? d(item, "amount") : Math.round(i(sku, "price") * num * discount * 100) / 100.0;
            if (amount < 0) {
                throw new BackendServer.ApiError(-1, s(g, "name") + "：金额不能为负");
            }
            out.add(o("detailsId", detailsId, "detailsNo", String.format("R%08d-%d", recordId, out.size() + 1), "goodsId", l(g, "id"),
                    "skuId", l(sku, "skuId"), "recordNum", num, "goodsPrice", i(sku, "price"), "discount", discount, "amount", amount, "status", 1));
            detailsId++;
        }
        JsonObject probe = o("details", a(out));
        stock(r.db, probe, -1);
        return probe.getAsJsonArray("details");
    }

    /** Puts the pieces of the order's lines (returned ones left out) back into stock (+1) or takes them (-1). */
    private static void stock(Db db, JsonObject rec, int sign) {
        for (JsonObject det : Db.objs(rec, "details")) {
            JsonObject sku = GoodsRoutes.findSku(db.byId("goods", l(det, "goodsId")), l(det, "skuId"));
            if (sku != null && i(det, "status") != 2) {
                sku.addProperty("stock", i(sku, "stock") + sign * i(det, "recordNum"));
            }
        }
    }
}
