// Stand-in for the shop's back end (no such service can be had): the home page's flash sale and the app's APK download.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import stub.server.Store.Goods;
import stub.server.Store.Promotion;
import stub.server.Store.PromotionSku;
import stub.server.Store.Sku;

class HomeRoutes {
    static void register(Server s) {
        s.routes.put("GET promotion/getPromotionLimit", r -> promotionLimit(s.store));
        // The APK of the store's latest version (a placeholder of a plausible size).
        Object url = s.store.version == null ? null : s.store.version.get("apkUrl");
        if (url != null) s.store.files.put(URI.create(url.toString()).getPath().substring(1), new byte[300 * 1024]);
    }

    /** The running sale (eventFlag 2) and the next one (1), both 3; 0 for none. Countdowns in ms. */
    private static Map<String, Object> promotionLimit(Store store) {
        long now = System.currentTimeMillis(), nextStart = Long.MAX_VALUE;
        Map<String, Object> going = null, next = null;
        for (Promotion p : store.promotions) {
            long start = millis(p.startTime), end = millis(p.endTime);
            if (going == null && start <= now && now < end) going = event(store, p, end - now);
            else if (start > now && start < nextStart) {
                nextStart = start;
                next = event(store, p, start - now);
            }
        }
        return Server.ok(Server.map("eventFlag", (going == null ? 0 : 2) + (next == null ? 0 : 1), "onGoingEvent", going, "preHotEvent", next));
    }

    private static Map<String, Object> event(Store store, Promotion p, long countdown) {
        List<Object> skus = new ArrayList<>();
        for (PromotionSku ps : p.skus)
            for (Goods g : store.goods)
                for (Sku k : g.skus)
                    if (k.skuId.equals(ps.skuId))
                        skus.add(Server.map("skuImage", store.imgDomain + g.imgUri, "skuId", Integer.valueOf(k.skuId), "skuName", g.name + " " + k.spec,
                                "promotePrice", ps.promotePrice, "salePrice", k.marketPrice, "progress", ps.limit == 0 ? 0 : ps.sold * 100 / ps.limit));
        return Server.map("countdown", String.valueOf(countdown), "specialUrl", p.specialUrl, "skuDTOList", skus);
    }

    private static long millis(String time) {
        return LocalDateTime.parse(time.replace(' ', 'T')).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A file of the store, from the byte its RANGE header asks for (206), or 404. */
    static void file(Server s, HttpExchange ex) throws IOException {
        byte[] file;
        synchronized (s.store) {
            file = s.store.files.get(ex.getRequestURI().getPath().substring(1));
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Math.min(file.length, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(from == 0 ? 200 : 206, file.length - from);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(file, from, file.length - from);
        }
    }
}
