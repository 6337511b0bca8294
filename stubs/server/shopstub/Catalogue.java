/*
 * Part of the stand-in for the shop's servers (see ShopServer): the catalogues that need no
 * sign-in, filtered by the query the app sends and paged by offset and limit, and the placeholder
 * pictures and pages that the catalogue links to.
 */
package shopstub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Catalogue {

    private final JSONObject seed;

    Catalogue(JSONObject seed) {
        this.seed = seed;
    }

    void register(ShopServer server) {
        server.on("GET /rest/brandslist", list("brands"));
        server.on("GET /rest/glasseslist", list("glasses", "brand_id", "glasses_brand_id"));
        server.on("GET /rest/glassesbyid", list("glasses", "glasses_id", "glasses_id"));
        server.on("GET /rest/hairthumbslist", list("hair_thumbs"));
        server.on("GET /rest/hairslist", list("hairs", "hair_id", "hair_id"));
        server.on("GET /rest/hatslist", list("hats", "hat_tag_id", "hat_category.tag_id", "hat_id", "hat_id"));
        server.on("GET /rest/hattagslist", list("hat_tags"));
        server.on("GET /rest/scarflist", list("scarves", "scarf_tag_id", "scarf_tag_id", "scarf_id", "scarf_id"));
        server.on("GET /rest/scarftagslist", list("scarf_tags"));
        server.on("GET /rest/scripttagslist", list("script_tags"));
        server.on("GET /rest/scriptslist", list("scripts", "script_tag_id", "script_tag_id.tag_id"));
        server.on("GET /rest/stickerslist", list("stickers", "sticker_tag_id", "sticker_tags.tag_id"));
        server.on("GET /rest/stickertagslist", list("sticker_tags"));
        server.on("GET /rest/coverslist", list("covers", "cover_id", "cover_id"));
        server.on("GET /rest/topicslist", list("topics"));
        server.on("GET /rest/tutorialtagslist", list("tutorial_tags"));
        server.on("GET /rest/tutorialslist", list("tutorials", "tutorial_tag_id", "tutorial_tags.tutorial_tag_id"));
        server.on("GET /rest/citieslist", list("cities"));
        server.on("GET /rest/promotion", list("salons", "field_category_city_tid", "city.city_id"));
        server.on("GET /rest/designproductslist", list("accessories", "product_type[0]", "product_type_code", "tag_id[0]", "category_tag.tid"));
        server.on("GET /rest/taxonomy_term", list("taxonomy", "parameters[parent]", "parent", "vid", "vid"));
        server.on("POST /rest/taxonomy_term/([^/]+)/parent", request -> find("taxonomy", "tid", find("taxonomy", "tid", request.part(1)).getString("parent")));
        server.on("GET /rest/poselist", list("poses", "product_id", "product_id"));
        server.on("GET /rest/eula", request -> seed.getJSONArray("eula"));
        server.on("GET /rest/product/([^/]+)", request -> product(find("products", "product_id", request.part(1))));
        server.on("GET /rest/product-display/([^/]+)", request -> display(find("displays", "nid", request.part(1))));
        server.on("GET /rest/product-display", request -> {
            JSONArray displays = new JSONArray();
            String productId = request.query.get("filter[field_product]");
            for (Object display : seed.getJSONArray("displays")) {
                JSONObject expanded = display((JSONObject) display);
                for (Object product : expanded.getJSONArray("field_product_entities")) {
                    if (productId == null || productId.equals(((JSONObject) product).getString("product_id"))) {
                        displays.add(expanded);
                        break;
                    }
                }
            }
            return displays;
        });
        server.on("GET /rest/productslist", request -> {
            JSONArray prices = new JSONArray();
            for (Object item : filter("products", request, "product_id", "product_id")) {
                JSONObject product = (JSONObject) item;
                JSONObject price = new JSONObject(true);
                price.put("product_id", product.getString("product_id"));
                price.put("product_promoted_price", formatted(product.getLongValue("promoted")));
                price.put("product_original_price", formatted(product.getLongValue("original")));
                prices.add(price);
            }
            return prices;
        });
        server.on("GET /img/([^/]+)\\.png", request -> new ShopServer.Response(200, "image/png",
                placeholder(request.part(1), size(request, "w"), size(request, "h"))));
        server.on("GET /(tutorial|salon)/([^/]+)", request -> new ShopServer.Response(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + request.part(1) + " " + request.part(2) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * A route that lists a collection, keeping the items whose field (a dotted path; within an
     * array any element may match) equals each query value named in queryAndField pairs.
     */
    private ShopServer.Route list(final String collection, final String... queryAndField) {
        return request -> page(filter(collection, request, queryAndField), request.query);
    }

    private JSONArray filter(String collection, ShopServer.Request request, String... queryAndField) {
        JSONArray kept = new JSONArray();
        for (Object item : seed.getJSONArray(collection)) {
            boolean keep = true;
            for (int i = 0; i < queryAndField.length; i += 2) {
                String wanted = request.query.get(queryAndField[i]);
                keep &= wanted == null || matches(item, queryAndField[i + 1].split("\\."), 0, wanted);
            }
            if (keep) {
                kept.add(item);
            }
        }
        return kept;
    }

    static JSONArray page(JSONArray items, Map<String, String> query) {
        int offset = number(query.get("offset"), 0);
        int limit = number(query.get("limit"), items.size());
        JSONArray page = new JSONArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            page.add(items.get(i));
        }
        return page;
    }

    private static boolean matches(Object value, String[] path, int depth, String wanted) {
        if (value instanceof JSONArray) {
            for (Object element : (JSONArray) value) {
                if (matches(element, path, depth, wanted)) {
                    return true;
                }
            }
            return false;
        }
        if (depth == path.length) {
            return value != null && wanted.equals(String.valueOf(value));
        }
        return value instanceof JSONObject && matches(((JSONObject) value).get(path[depth]), path, depth + 1, wanted);
    }

    JSONObject find(String collection, String field, String value) throws ShopServer.ShopException {
        for (Object item : seed.getJSONArray(collection)) {
            if (value != null && value.equals(((JSONObject) item).getString(field))) {
                return (JSONObject) item;
            }
        }
        throw new ShopServer.ShopException(404, "no such item: " + value);
    }

    /** A product as the app reads it: its price in fen, made of the base price and the discount. */
    JSONObject product(JSONObject stored) {
        JSONObject product = new JSONObject(true);
        product.putAll(stored);
        long original = product.getLongValue("original");
        long promoted = product.getLongValue("promoted");
        product.remove("original");
        product.remove("promoted");
        product.remove("display");
        product.put("revision_id", stored.getString("product_id"));
        product.put("commerce_price", price(promoted, original - promoted));
        product.put("commerce_price_formatted", formatted(promoted));
        return product;
    }

    private JSONObject display(JSONObject stored) {
        JSONObject display = new JSONObject(true);
        display.putAll(stored);
        JSONArray products = new JSONArray();
        for (Object product : seed.getJSONArray("products")) {
            if (stored.getString("nid").equals(((JSONObject) product).getString("display"))) {
                products.add(product((JSONObject) product));
            }
        }
        display.put("field_product", products.isEmpty() ? null : products.getJSONObject(0).getString("product_id"));
        display.put("field_product_entities", products);
        return display;
    }

    /** amount fen, of which discount was taken off the base price. */
    static JSONObject price(long amount, long discount) {
        JSONArray components = new JSONArray();
        components.add(component("base_price", amount + discount));
        if (discount != 0) {
            components.add(component("discount", -discount));
        }
        JSONObject data = new JSONObject();
        data.put("components", components);
        JSONObject price = amount(amount);
        price.put("data", data);
        return price;
    }

    static JSONObject component(String name, long amount) {
        JSONObject component = new JSONObject(true);
        component.put("name", name);
        component.put("price", amount(amount));
        return component;
    }

    static JSONObject amount(long amount) {
        JSONObject price = new JSONObject(true);
        price.put("amount", amount);
        price.put("currency_code", "CNY");
        return price;
    }

    static String formatted(long fen) {
        return "¥" + new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static int size(ShopServer.Request request, String key) {
        return Math.max(1, Math.min(1000, number(request.query.get(key), 100)));
    }

    /** A PNG of one solid colour, chosen by the picture's name. */
    static byte[] placeholder(String name, int width, int height) {
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(png, data.length);
        png.writeBytes(typeBytes);
        png.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
