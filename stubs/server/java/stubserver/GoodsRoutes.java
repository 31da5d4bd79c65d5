// Stand-in for the app's backend, which can't be had here: goods (lists, search, detail, SKUs, barcodes, texts, images, comments, recommendations) and grass feeds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Db.a;
import static stubserver.Db.i;
import static stubserver.Db.l;
import static stubserver.Db.o;
import static stubserver.Db.s;

/**
 * Goods carry their SKUs, images, texts and comments; sales counts come from the confirmed orders.
 * Feeds ("grass") have showType 1 images, 2 link, 3 video and sourceType 1 official account,
 * 2 weibo, 3 created here, 4 instagram.
 */
final class GoodsRoutes {
    private static final int FEED_PAGE = 10;

    private GoodsRoutes() {
    }

    static void register(BackendServer srv) {
        // ---------------------------------------------------------------- feeds
        srv.on("GET", "feeds/list", r -> {
            long since = System.currentTimeMillis() - r.qi("day_type", 30) * 86400000L;
            int source = r.qi("source_type", 0);
            List<JsonObject> list = Db.sorted(r.db.where("feeds", f -> l(f, "createTime") >= since && (source == 0 || i(f, "sourceType") == source)),
                    r.qi("type", 1) == 2 ? Db.by("createTime", true) : Db.by("usetimes", true).thenComparing(Db.by("createTime", true)));
            return o("list", Db.map(Db.page(list, r.qi("page", 1), FEED_PAGE), f -> feed(r, f)));
        });
        srv.on("POST", "feeds/createFeeds", r -> {
            JsonObject g = goods(r.db, l(r.body, "goods_id"));
            String content = s(r.body, "content").trim();
            List<String> images = Db.strings(r.body, "images");
            if (content.isEmpty() && images.isEmpty()) {
                throw new BackendServer.ApiError(-1, "请填写内容或选择图片");
            }
            boolean toCircle = i(r.body, "createType") == 1;
            r.db.insert("feeds", o("authorId", r.uid(), "goodsId", l(g, "id"), "showType", 1, "sourceType", 3, "content", content,
                    "createTime", System.currentTimeMillis(), "usetimes", toCircle ? 1 : 0, "images", a(images), "likedBy", new JsonArray(),
                    "usedBy", toCircle ? a(Collections.singletonList(r.uid())) : new JsonArray()));
            if (toCircle) {
                CircleRoutes.post(r, content, images.isEmpty() ? 5 : 2, o("images", a(images)), 0);
            }
            return null;
        });
        srv.on("DELETE", "feeds/del/{id}", r -> {
            JsonObject f = r.db.need("feeds", r.pl("id"), "草料不存在");
            if (l(f, "authorId") != r.uid()) {
                throw new BackendServer.ApiError(-1, "只能删除自己创建的草料");
            }
            r.db.remove("feeds", f);
            return null;
        });
        srv.on("GET", "goods/feeds", r -> {
            JsonObject g = goods(r.db, r.ql("goods_id", 0));
            return o("list", Db.map(feedsOf(r.db, l(g, "id")), f -> {
                JsonObject full = feed(r, f);
                full.remove("goods");
                full.remove("link");
                full.add("video", new JsonObject());
                return full;
            }));
        });

        // ---------------------------------------------------------------- goods
        srv.on("GET", "goods/lastShelve", r -> {
            long since = System.currentTimeMillis() - 7 * 86400000L;
            return Db.map(Db.sorted(r.db.where("goods", g -> i(g, "status") == 1 && l(g, "shelveTime") >= since), Db.by("shelveTime", true)),
                    g -> spu(r.db, g));
        });
        srv.on("GET", "goods/spu/search", r -> {
            List<JsonObject> list = Db.sorted(r.db.where("goods", g -> i(g, "status") == 1 && matches(g, r.q("keyword"))), Db.by("shelveTime", true));
            return o("total", list.size(), "list", Db.map(Db.page(list, r.qi("page", 1), r.qi("size", 20)), g -> spu(r.db, g)));
        });
        srv.on("GET", "goods/sku/search", r -> {
            String k = r.q("keyword");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject g : r.db.where("goods", g -> i(g, "status") == 1)) {
                for (JsonObject sku : Db.objs(g, "skus")) {
                    if (matches(g, k) || Db.matches(k, s(sku, "code"), s(sku, "barcode"))) {
                        out.add(sku(r.db, g, sku));
                    }
                }
            }
            return o("list", a(Db.page(out, r.qi("page", 1), r.qi("size", 20))), "total", out.size());
        });
        srv.on("GET", "goods/barcode", r -> {
            String code = r.q("barcode").trim();
            for (JsonObject g : r.db.rows("goods")) {
                for (JsonObject sku : Db.objs(g, "skus")) {
                    if (!code.isEmpty() && code.equals(s(sku, "barcode"))) {
                        return sku(r.db, g, sku);
                    }
                }
            }
            throw new BackendServer.ApiError(-1, "未找到该条码对应的商品");
        });
        srv.on("GET", "goods/texts", r -> Db.arr(goods(r.db, r.ql("goods_id", 0)), "texts"));
        srv.on("GET", "goods/images", r -> Db.arr(goods(r.db, r.ql("goods_id", 0)), "images"));
        srv.on("GET", "goods/comments/{goodsId}", r -> comments(goods(r.db, r.pl("goodsId"))));
        srv.on("GET", "goods/{goodsId}", r -> detail(r, goods(r.db, r.pl("goodsId"))));
        srv.on("GET", "goods/chat/moreGoodsInfo", r -> {
            List<JsonObject> list = recommend(r.db, r.ql("consumerId", 0), r.q("keyword"));
            return o("list", a(Db.page(list, r.qi("page", 1), r.qi("size", 20))), "total", list.size());
        });
    }

    // -------------------------------------------------------------------- shapes

    static JsonObject goods(Db db, long id) {
        return db.need("goods", id, "商品不存在");
    }

    private static List<JsonObject> feedsOf(Db db, long goodsId) {
        return Db.sorted(db.where("feeds", f -> l(f, "goodsId") == goodsId), Db.by("createTime", true));
    }

    private static boolean matches(JsonObject g, String keyword) {
        return Db.matches(keyword, s(g, "name"), s(g, "number"), s(g, "brandName"), s(g, "sellPoint"));
    }

    /** Pieces sold in confirmed orders, returns left out. */
    static int saleNum(Db db, long goodsId) {
        int n = 0;
        for (JsonObject rec : db.where("orders", x -> i(x, "status") == 1)) {
            for (JsonObject det : Db.objs(rec, "details")) {
                if (l(det, "goodsId") == goodsId && i(det, "status") != 2) {
                    n += i(det, "recordNum");
                }
            }
        }
        return n;
    }

    static int[] priceRange(JsonObject g) {
        int low = Integer.MAX_VALUE;
        int high = 0;
        for (JsonObject sku : Db.objs(g, "skus")) {
            low = Math.min(low, i(sku, "price"));
            high = Math.max(high, i(sku, "price"));
        }
        return new int[]{low == Integer.MAX_VALUE ? 0 : low, high};
    }

    static List<String> attrValues(JsonObject sku) {
        List<String> out = new ArrayList<>();
        for (JsonObject at : Db.objs(sku, "attrs")) {
            out.add(s(at, "value"));
        }
        return out;
    }

    static JsonObject findSku(JsonObject g, long skuId) {
        for (JsonObject sku : Db.objs(g, "skus")) {
            if (l(sku, "skuId") == skuId) {
                return sku;
            }
        }
        return null;
    }

    /** goods.entry.GoodsInfo. */
    private static JsonObject spu(Db db, JsonObject g) {
        int[] p = priceRange(g);
        return o("brandId", i(g, "brandId"), "brandName", s(g, "brandName"), "categoryList", Db.arr(g, "categoryList"), "cover", s(g, "cover"),
                "goodsId", i(g, "id"), "highPrice", p[1], "lowPrice", p[0], "name", s(g, "name"), "sellPoint", s(g, "sellPoint"),
                "status", i(g, "status"), "saleNum", saleNum(db, l(g, "id")));
    }

    /** OrderGoodsInfo: one SKU as the order screens read it. */
    static JsonObject sku(Db db, JsonObject g, JsonObject sku) {
        return o("attrList", a(attrValues(sku)), "barCode", s(sku, "barcode"), "goodsCode", s(sku, "code"), "goodsCover", s(g, "cover"),
                "goodsId", i(g, "id"), "goodsName", s(g, "name"), "goodsPrice", i(sku, "price"), "saleNum", saleNum(db, l(g, "id")),
                "skuId", i(sku, "skuId"), "stock", i(sku, "stock"));
    }

    private static JsonArray comments(JsonObject g) {
        List<JsonObject> list = Db.objs(g, "comments");
        list.sort(Db.by("timestamp", true));
        return a(list);
    }

    /** GrassInfo (snake_case keys as the feed screens read them). */
    private static JsonObject feed(BackendServer.Req r, JsonObject f) {
        JsonObject author = r.db.byId("employees", l(f, "authorId"));
        JsonObject g = r.db.byId("goods", l(f, "goodsId"));
        List<JsonObject> images = new ArrayList<>();
        for (String url : Db.strings(f, "images")) {
            images.add(o("big", url, "small", url));
        }
        JsonObject link = f.has("link") ? f.getAsJsonObject("link") : o("cover", "", "text", "", "url", "");
        JsonObject video = f.has("video") ? f.getAsJsonObject("video") : o("cover", "", "text", "", "url", "");
        return o("author_avatar", s(author, "avatar"), "author_id", i(f, "authorId"), "author_name", s(author, "name"),
                "create_time", l(f, "createTime"), "feed_id", i(f, "id"),
                "goods", o("cover", s(g, "cover"), "number", s(g, "number"), "name", s(g, "name"), "goods_id", i(g, "id")),
                "grass", o("images", a(images), "content", s(f, "content")),
                "isMadeMine", Db.longs(f, "usedBy").contains(r.uid()) ? 1 : 0, "isLike", Db.longs(f, "likedBy").contains(r.uid()) ? 1 : 0,
                "link", link, "show_type", i(f, "showType"), "store_name", s(AccountRoutes.store(r.db, author), "name"),
                "usetimes", i(f, "usetimes"), "video", video);
    }

    /** GoodsDetailsData. */
    private static JsonObject detail(BackendServer.Req r, JsonObject g) {
        Map<String, Map<Long, String>> attrs = new LinkedHashMap<>();
        List<JsonObject> skus = new ArrayList<>();
        for (JsonObject sku : Db.objs(g, "skus")) {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject at : Db.objs(sku, "attrs")) {
                attrs.computeIfAbsent(s(at, "type"), k -> new LinkedHashMap<>()).put(l(at, "valueId"), s(at, "value"));
                data.add(o("type", s(at, "type"), "typeId", i(at, "typeId"), "value", s(at, "value"), "valueId", i(at, "valueId"), "isSelect", false));
            }
            skus.add(o("data", a(data), "barcode", s(sku, "barcode"), "code", s(sku, "code"), "price", i(sku, "price"), "stock", i(sku, "stock"),
                    "skuId", i(sku, "skuId"), "specifications", String.join(",", attrValues(sku))));
        }
        List<JsonObject> attrList = new ArrayList<>();
        for (Map.Entry<String, Map<Long, String>> en : attrs.entrySet()) {
            List<JsonObject> values = new ArrayList<>();
            for (Map.Entry<Long, String> v : en.getValue().entrySet()) {
                values.add(o("value", v.getValue(), "valueId", v.getKey(), "isSelect", false, "isNone", false));
            }
            attrList.add(o("type", en.getKey(), "valueList", a(values)));
        }
        List<String> images = new ArrayList<>();
        for (JsonObject img : Db.objs(g, "images")) {
            images.add(s(img, "big"));
        }
        JsonArray feeds = Db.map(feedsOf(r.db, l(g, "id")), f -> {
            JsonObject author = r.db.byId("employees", l(f, "authorId"));
            List<String> pics = Db.strings(f, "images");
            String cover = !pics.isEmpty() ? pics.get(0) : f.has("video") ? s(f.getAsJsonObject("video"), "cover") : s(f.getAsJsonObject("link"), "cover");
            return o("authorAvatar", s(author, "avatar"), "authorName", s(author, "name"), "cover", cover, "images", String.join(",", pics),
                    "timestamp", s(f, "createTime"), "type", i(f, "showType"), "video", f.has("video") ? s(f.getAsJsonObject("video"), "url") : "");
        });
        List<String> texts = Db.strings(g, "texts");
        JsonArray comments = comments(g);
        int[] p = priceRange(g);
        int sold = saleNum(r.db, l(g, "id"));
        JsonObject app = r.db.obj("company").getAsJsonObject("miniApp");
        return o("attrList", a(attrList), "brandId", i(g, "brandId"), "brandName", s(g, "brandName"), "categoryList", Db.arr(g, "categoryList"),
                "comments", o("data", comments, "total", comments.size()), "cover", s(g, "cover"), "description", s(g, "description"),
                "goodsId", i(g, "id"), "images", o("data", a(images), "total", images.size()), "name", s(g, "name"),
                "sellPoint", s(g, "sellPoint"), "skuList", a(skus), "texts", o("data", a(texts), "total", texts.size()),
                "amount", (float) p[0], "saleNum", sold, "feeds", o("data", feeds, "total", feeds.size()),
                "lowPrice", p[0], "highPrice", p[1], "appId", s(app, "appId"), "sourceId", s(app, "sourceId"), "shareAppId", s(app, "shareAppId"),
                "appPath", s(app, "appPath") + s(g, "id"), "qrCodeUrl", s(app, "qrCodeUrl"), "appName", s(app, "appName"),
                "appIcon", s(app, "appIcon"), "shareType", i(app, "shareType"));
    }

    /**
     * Goods to recommend to a customer (GoodsRecommendEntity, with the Call model's salesNum too):
     * goods on sale the customer has not bought yet, best sellers first.
     */
    static List<JsonObject> recommend(Db db, long consumerId, String keyword) {
        List<Long> bought = new ArrayList<>();
        for (JsonObject rec : OrderRoutes.confirmed(db, consumerId)) {
            for (JsonObject det : Db.objs(rec, "details")) {
                bought.add(l(det, "goodsId"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Db.sorted(db.where("goods", g -> i(g, "status") == 1 && !bought.contains(l(g, "id")) && matches(g, keyword)),
                Db.by("shelveTime", true))) {
            out.add(recommendation(db, g, consumerId));
        }
        return Db.sorted(out, Db.by("saleNum", true));
    }

    static JsonObject recommendation(Db db, JsonObject g, long consumerId) {
        JsonObject app = db.obj("company").getAsJsonObject("miniApp");
        int[] p = priceRange(g);
        int sold = saleNum(db, l(g, "id"));
        return o("consumerId", consumerId, "appId", s(app, "appId"), "appPath", s(app, "appPath") + s(g, "id"), "goodsCover", s(g, "cover"),
                "goodsId", i(g, "id"), "goodsName", s(g, "name"), "goodsNumber", s(g, "number"), "goodsPrice", p[0],
                "qrCodeUrl", s(app, "qrCodeUrl"), "reason", s(g, "reason"), "recommendId", consumerId * 10000 + l(g, "id"), "recordNum", 0,
                "saleNum", sold, "salesNum", sold, "shareAppId", s(app, "shareAppId"), "sourceId", s(app, "sourceId"), "appName", s(app, "appName"),
                "appIcon", s(app, "appIcon"), "goodsUrl", "https://shop.example/goods/" + s(g, "id"), "shareType", i(app, "shareType"),
                "highPrice", p[1]);
    }

    /** Articles for a customer (ArticleFeedEntity, with the Call model's articalTitle too). */
    static List<JsonObject> articles(Db db, long consumerId) {
        JsonObject app = db.obj("company").getAsJsonObject("miniApp");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject art : db.rows("articles")) {
            out.add(o("appId", s(app, "appId"), "appPath", "pages/article/detail?id=" + s(art, "articleId"), "articleId", s(art, "articleId"),
                    "qrCodeUrl", s(app, "qrCodeUrl"), "title", s(art, "title"), "articalTitle", s(art, "title"), "shareAppId", s(app, "shareAppId"),
                    "sourceId", s(app, "sourceId"), "articleUrl", s(art, "articleUrl"), "consumerId", String.valueOf(consumerId),
                    "appName", s(app, "appName"), "appIcon", s(app, "appIcon"), "shareType", i(app, "shareType")));
        }
        return out;
    }
}
