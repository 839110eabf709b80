/*
 * Routes each request by the first segment of its path to one handler; every JSON answer except an
 * unknown path's 404 comes with status 200 and a HadError flag, and events, error reports,
 * coming-soon signups and placed orders are handed to server.store. Catalogue handlers only read
 * the shared data object. placeOrder first runs estimate on the same body and refuses a positive
 * total without issued payment tokens. It then files the order under an id made from the counter,
 * such as PF100001, in the synchronized orders map, where orderDetails finds it again after
 * trimming and upper-casing the id it is given. Money in the data is held in US dollars; it is
 * multiplied by the currency's Rate and rounded to cents only where it is written out.
 */
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * Stands for the print REST API. Catalogue answers come from the data file, priced in the currency
 * asked for; shipping, tax, coupons, totals, address checks and orders are computed from the
 * request. Keys follow the beans of print.io.beans: PascalCase getter names, lists under the plural
 * name, and the HadError/Errors wrapper.
 */
class PrintApi implements StandInServer.Route {

    private final StandInServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(100001);

    PrintApi(StandInServer server) {
        this.server = server;
        this.data = server.data;
    }

    @Override
    public Reply handle(Request request) throws Exception {
        String route = request.path.split("/")[0];
        switch (route) {
            case "images":
                return StandInServer.image(request.path, request.intParam("w", 200), request.intParam("h", 200));
            case "version":
                return ok(new JSONObject(data.getJSONObject("version").toString()));
            case "products":
                return products(request);
            case "productvariants":
                return variants(request);
            case "productbuildinfo":
                return buildInfo(request);
            case "countries":
                return countries(request);
            case "currencies":
                return currencies();
            case "userinfo":
                return userInfo(request);
            case "shippingprices":
                return shippingPrices(request, request.json());
            case "priceestimate":
                JSONObject estimate = estimate(request, request.json());
                estimate.remove("Total");
                return ok(estimate);
            case "orders":
                return placeOrder(request, request.json());
            case "orderdetails":
                return orderDetails(request.param("orderId"));
            case "validateaddress":
                return validateAddress(request.json());
            case "paymentvalidation":
                boolean valid = IssuedPayments.isIssued(request.param("paymentId")) && !blank(request.param("clientToken"));
                return valid ? ok(new JSONObject()) : fail("Payment not found", "PaymentId", request.param("paymentId"));
            case "convertcurrency":
                return convert(request);
            case "comingsoon":
                return comingSoon(request, request.json());
            case "events":
                server.store("events", request.json());
                return ok(new JSONObject());
            case "ErrorReport":
                server.store("ErrorReport", new JSONObject(request.params));
                return ok(new JSONObject());
            default:
                return Reply.json(404, StandInServer.error("Unknown API call " + request.path, "Path", request.path));
        }
    }

    // ---- catalogue

    private Reply products(Request request) throws Exception {
        JSONObject currency = currency(request.param("currencyCode"));
        JSONArray products = new JSONArray();
        for (JSONObject product : list(data, "products")) {
            double from = Double.MAX_VALUE;
            for (JSONObject variant : list(product, "Variants")) {
                from = Math.min(from, variant.getDouble("Price"));
            }
            int id = id(request, product);
            JSONArray categories = new JSONArray();
            for (JSONObject category : list(data, "categories")) {
                if (contains(product.getJSONArray("Categories"), category.getInt("Id"))) {
                    categories.put(category);
                }
            }
            products.put(new JSONObject()
                    .put("Id", id)
                    .put("Name", product.getString("Name"))
                    .put("FeaturedImage", imageUrl(request, "product-" + id + "-featured"))
                    .put("GridImage", imageUrl(request, "product-" + id + "-grid"))
                    .put("PriceInfo", price(from, currency))
                    .put("RetailPrice", price(from * product.getDouble("Retail"), currency))
                    .put("ProductImage", new JSONArray()
                            .put(new JSONObject().put("Url", imageUrl(request, "product-" + id + "-details")).put("Types", new JSONArray().put("AppDetails"))))
                    .put("Info", product.getJSONArray("Info"))
                    .put("Categories", categories)
                    .put("IsComingSoon", product.getBoolean("ComingSoon"))
                    .put("IsFeatured", product.getBoolean("Featured")));
        }
        return ok(new JSONObject().put("Products", products));
    }

    private Reply variants(Request request) throws Exception {
        JSONObject product = product(request, request.param("productId"));
        if (product == null) {
            return fail("Unknown product", "ProductId", request.param("productId"));
        }
        JSONObject currency = currency(request.param("currencyCode"));
        JSONArray variants = new JSONArray();
        for (JSONObject variant : list(product, "Variants")) {
            JSONArray options = new JSONArray();
            JSONObject chosen = variant.getJSONObject("Options");
            for (String name : chosen.keySet()) {
                options.put(option(request, name, chosen.getString(name)));
            }
            variants.put(new JSONObject().put("Sku", variant.getString("Sku")).put("MaxImages", variant.optInt("Pages", 1))
                    .put("PriceInfo", price(variant.getDouble("Price"), currency)).put("Options", options));
        }
        // the product's options with all their values, in the order of the data
        JSONArray productOptions = new JSONArray();
        for (JSONObject option : list(product, "Options")) {
            JSONArray values = new JSONArray();
            for (int i = 0; i < option.getJSONArray("Values").length(); i++) {
                values.put(option(request, option.getString("Name"), option.getJSONArray("Values").getString(i)));
            }
            productOptions.put(new JSONObject().put("Name", option.getString("Name")).put("Values", values));
        }
        return ok(new JSONObject().put("ProductVariants", variants).put("ProductOptions", productOptions));
    }

    private JSONObject option(Request request, String name, String value) throws Exception {
        return new JSONObject().put("Name", name).put("Value", value).put("CmValue", centimetres(value))
                .put("ImageUrl", imageUrl(request, "option-" + value.replaceAll("\\W+", "-").toLowerCase()));
    }

    /** "8x10" (inches) gives "20 x 25 cm"; other values have no metric text. */
    private static String centimetres(String value) {
        if (!value.matches("\\d+x\\d+")) {
            return "";
        }
        String[] inches = value.split("x");
        return Math.round(Integer.parseInt(inches[0]) * 2.54) + " x " + Math.round(Integer.parseInt(inches[1]) * 2.54) + " cm";
    }

    /** The templates of the variant's product, laid out on the variant's print size (a book has one space per page and a cover). */
    private Reply buildInfo(Request request) throws Exception {
        for (JSONObject product : list(data, "products")) {
            JSONObject variant = find(list(product, "Variants"), "Sku", request.param("sku"));
            if (variant == null) {
                continue;
            }
            int width = variant.getJSONArray("Size").getInt(0);
            int height = variant.getJSONArray("Size").getInt(1);
            JSONArray options = new JSONArray();
            for (JSONObject template : list(product, "Templates")) {
                Object spaces = template.get("Spaces");
                int count = spaces instanceof Integer ? (Integer) spaces : variant.getInt((String) spaces) + 1;
                JSONArray spaceResponses = new JSONArray();
                for (int s = 0; s < count; s++) {
                    JSONArray layers = new JSONArray();
                    List<JSONObject> layerTemplates = list(template, "Layers");
                    for (int l = 0; l < layerTemplates.size(); l++) {
                        // the template's other keys (text colour, size, sample text...) go along as they are
                        JSONObject layer = new JSONObject(layerTemplates.get(l).toString());
                        JSONArray box = (JSONArray) layer.remove("Box");
                        layers.put(layer.put("Id", "s" + s + "l" + l)
                                .put("ZIndex", l).put("X1", (int) (box.getDouble(0) * width)).put("Y1", (int) (box.getDouble(1) * height))
                                .put("X2", (int) (box.getDouble(2) * width)).put("Y2", (int) (box.getDouble(3) * height)));
                    }
                    spaceResponses.put(new JSONObject().put("Id", "s" + s).put("Index", s + 1).put("FinalX1", 0).put("FinalY1", 0)
                            .put("FinalX2", width).put("FinalY2", height).put("DefaultRotation", 0)
                            .put("Description", count == 1 ? "Front" : s == 0 ? "Cover" : "Page " + s).put("Layers", layers));
                }
                options.put(new JSONObject().put("Name", template.getString("Name"))
                        .put("ImageUrl", imageUrl(request, "template-" + template.getString("Name").toLowerCase().replace(' ', '-')))
                        .put("SpaceResponses", spaceResponses));
            }
            return ok(new JSONObject().put("Options", options));
        }
        return fail("Unknown SKU", "Sku", request.param("sku"));
    }

    private Reply countries(Request request) throws Exception {
        JSONArray countries = new JSONArray();
        for (JSONObject country : list(data, "countries")) {
            JSONObject currency = currency(country.getString("Currency"));
            countries.put(new JSONObject().put("Code", country.getString("Code")).put("Name", country.getString("Name"))
                    .put("FlagUrl", imageUrl(request, "flag-" + country.getString("Code").toLowerCase()))
                    .put("Currency", new JSONObject().put("Code", currency.getString("Code")).put("Format", currency.getString("Format"))));
        }
        return ok(new JSONObject().put("Countries", countries));
    }

    private Reply currencies() throws Exception {
        JSONArray currencies = new JSONArray();
        for (JSONObject currency : list(data, "currencies")) {
            currencies.put(new JSONObject().put("Code", currency.getString("Code")).put("Format", currency.getString("Format")));
        }
        return ok(new JSONObject().put("Currencies", currencies));
    }

    /** The country of the device's region when it is served, else the first; with that country's currency. */
    private Reply userInfo(Request request) throws Exception {
        JSONObject country = find(list(data, "countries"), "Code", request.param("regionCode"));
        if (country == null) {
            country = list(data, "countries").get(0);
        }
        return ok(new JSONObject().put("CountryCode", country.getString("Code")).put("CurrencyCode", country.getString("Currency")));
    }

    private Reply convert(Request request) throws Exception {
        JSONObject from = currency(request.param("from"));
        JSONObject to = currency(request.param("to"));
        double usd = Double.parseDouble(request.param("amount")) / from.getDouble("Rate");
        JSONObject price = price(usd, to);
        return ok(new JSONObject().put("CurrencyCode", price.get("CurrencyCode")).put("CurrencyFormat", price.get("CurrencyFormat"))
                .put("FormattedPrice", price.get("FormattedPrice")).put("Price", price.get("Price")).put("currencyDigits", 2));
    }

    private Reply comingSoon(Request request, JSONObject signup) throws Exception {
        JSONObject product = product(request, signup.opt("ProductId"));
        if (product == null || !product.getBoolean("ComingSoon")) {
            return fail("Not a coming-soon product", "ProductId", signup.opt("ProductId"));
        }
        if (!signup.optString("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("Not an email address", "Email", signup.optString("Email"));
        }
        server.store("comingsoon", signup);
        return ok(new JSONObject());
    }

    // ---- shipping, prices and orders

    /** One shipment per product: its options priced for the quantity of the product's items and the country. */
    private Reply shippingPrices(Request request, JSONObject body) throws Exception {
        JSONObject country = find(list(data, "countries"), "Code", body.optString("ShipToCountry"));
        if (country == null) {
            return fail("We do not ship to this country", "ShipToCountry", body.optString("ShipToCountry"));
        }
        JSONObject currency = currency(body.optString("CurrencyCode"));
        Map<JSONObject, List<JSONObject>> shipments = new LinkedHashMap<>();
        for (JSONObject item : list(body, "Items")) {
            JSONObject product = productOf(item.optString("SKU"));
            if (product == null) {
                return fail("Unknown SKU", "SKU", item.optString("SKU"));
            }
            shipments.computeIfAbsent(product, p -> new ArrayList<>()).add(item);
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<JSONObject, List<JSONObject>> shipment : shipments.entrySet()) {
            JSONArray skus = new JSONArray();
            int quantity = 0;
            for (JSONObject item : shipment.getValue()) {
                skus.put(item.getString("SKU"));
                quantity += item.optInt("Quantity", 1);
            }
            JSONArray options = new JSONArray();
            for (JSONObject option : list(country, "Shipping")) {
                options.put(new JSONObject().put("Id", option.getInt("Id")).put("Name", option.getString("Name"))
                        .put("Price", price(shippingCost(option, shipment.getKey(), quantity), currency)).put("IsDefault", options.length() == 0));
            }
            result.put(new JSONObject().put("Skus", skus).put("ShipOptions", options));
        }
        return ok(new JSONObject().put("Result", result));
    }

    private static double shippingCost(JSONObject option, JSONObject product, int quantity) throws Exception {
        return (option.getDouble("Base") + option.getDouble("PerItem") * (quantity - 1)) * product.getDouble("Shipping");
    }

    /**
     * Prices an order: items, shipping by the chosen (else the first) option of each product's
     * shipment, coupons, then tax of the ship-to state or country on the discounted goods.
     * Also returns Total, which only placed orders keep.
     */
    private JSONObject estimate(Request request, JSONObject order) throws Exception {
        JSONObject address = order.optJSONObject("ShipToAddress");
        String countryCode = address != null ? address.optString("CountryCode") : order.optString("CountryCode");
        JSONObject country = find(list(data, "countries"), "Code", countryCode);
        if (country == null) {
            return StandInServer.error("We do not ship to this country", "CountryCode", countryCode);
        }
        JSONObject currency = currency(order.optString("CurrencyCode"));
        double subtotal = 0;
        // the total is the sum of the parts as the estimate rounds them, in the order's currency
        double total = 0;
        Map<JSONObject, int[]> quantities = new LinkedHashMap<>();
        Map<JSONObject, Integer> methods = new LinkedHashMap<>();
        for (JSONObject item : list(order, "Items")) {
            JSONObject product = productOf(item.optString("Sku"));
            if (product == null) {
                return StandInServer.error("Unknown SKU", "Sku", item.optString("Sku"));
            }
            int quantity = item.optInt("Quantity", 1);
            double unit = find(list(product, "Variants"), "Sku", item.getString("Sku")).getDouble("Price");
            subtotal += unit * quantity;
            total += amount(unit, currency) * quantity;
            quantities.computeIfAbsent(product, p -> new int[1])[0] += quantity;
            methods.putIfAbsent(product, item.optInt("ShipCarrierMethodId"));
        }
        double standardShipping = 0;
        for (Map.Entry<JSONObject, int[]> shipment : quantities.entrySet()) {
            List<JSONObject> options = list(country, "Shipping");
            JSONObject option = find(options, "Id", methods.get(shipment.getKey()));
            option = option == null ? options.get(0) : option;
            double cost = shippingCost(option, shipment.getKey(), shipment.getValue()[0]);
            total += amount(cost, currency);
            standardShipping += "Standard".equals(option.getString("Name")) ? cost : 0;
        }
        double goodsSaving = 0;
        double shippingSaving = 0;
        boolean applied = false;
        Set<String> counted = new HashSet<>();
        JSONArray coupons = new JSONArray();
        JSONArray codes = order.optJSONArray("CouponCodes");
        for (int c = 0; codes != null && c < codes.length(); c++) {
            String code = codes.getString(c);
            JSONObject coupon = find(list(data, "coupons"), "Code", code.trim().toUpperCase(Locale.US));
            boolean applies = coupon != null && subtotal >= coupon.optDouble("MinSubtotal", 0);
            // a code in other letters is the same code: it counts once
            if (applies && counted.add(coupon.getString("Code"))) {
                switch (coupon.getString("Type")) {
                    case "PercentOff":
                        goodsSaving += subtotal * coupon.getDouble("Percent") / 100;
                        break;
                    case "AmountOff":
                        goodsSaving += coupon.getDouble("Amount");
                        break;
                    default:
                        shippingSaving = standardShipping;
                }
            }
            applied |= applies;
            coupons.put(new JSONObject().put("IsApplied", applies).put("CouponInfo",
                    new JSONObject().put("CouponCode", code).put("Type", coupon == null ? "" : coupon.getString("Type"))));
        }
        goodsSaving = Math.min(goodsSaving, subtotal);
        String state = address == null ? "" : address.optString("State");
        JSONObject stateTax = country.optJSONObject("StateTax");
        double rate = stateTax != null && stateTax.has(state) ? stateTax.getDouble(state) : country.getDouble("Tax");
        double tax = (subtotal - goodsSaving) * rate;
        JSONObject estimate = new JSONObject().put("HadError", false).put("HadCouponApply", applied).put("Coupons", coupons)
                .put("Tax", price(tax, currency))
                .put("Total", priceOf(total - amount(goodsSaving + shippingSaving, currency) + amount(tax, currency), currency));
        return coupons.length() == 0 ? estimate : estimate.put("TotalCouponSaving", price(goodsSaving + shippingSaving, currency));
    }

    private Reply placeOrder(Request request, JSONObject order) throws Exception {
        if (order.optJSONObject("ShipToAddress") == null) {
            return fail("An order needs a ship-to address", "ShipToAddress", "");
        }
        JSONObject estimate = estimate(request, order);
        if (estimate.getBoolean("HadError")) {
            return ok(estimate);
        }
        if (estimate.getJSONObject("Total").getDouble("Price") > 0 && !paid(order.optJSONObject("Payment"))) {
            return fail("The order is not paid", "Payment", "");
        }
        String id = "PF" + nextOrder.getAndIncrement();
        JSONObject placed = new JSONObject().put("Id", id).put("Order", order).put("Total", estimate.get("Total"));
        synchronized (orders) {
            orders.put(id, placed);
        }
        server.store("orders", placed);
        return ok(new JSONObject().put("Id", id));
    }

    /** A payment that a billing stand-in issued: a PayPal payment, or a card's sealed number, expiry and code. */
    private static boolean paid(JSONObject payment) {
        return payment != null && (IssuedPayments.isIssued(payment.optString("PayPalPayKey", null))
                || IssuedPayments.isIssued(payment.optString("BraintreeEncryptedCCNumber", null))
                        && IssuedPayments.isIssued(payment.optString("BraintreeEncryptedCCExpDate", null))
                        && IssuedPayments.isIssued(payment.optString("BraintreeEncryptedCCV", null)));
    }

    private Reply orderDetails(String id) throws Exception {
        JSONObject placed;
        synchronized (orders) {
            placed = id == null ? null : orders.get(id.trim().toUpperCase(Locale.US));
        }
        if (placed == null) {
            return ok(StandInServer.error("No order with this id", "OrderId", id));
        }
        JSONObject order = placed.getJSONObject("Order");
        JSONObject currency = currency(order.optString("CurrencyCode"));
        JSONArray items = new JSONArray();
        for (JSONObject item : list(order, "Items")) {
            JSONObject product = productOf(item.getString("Sku"));
            double unit = find(list(product, "Variants"), "Sku", item.getString("Sku")).getDouble("Price");
            items.put(new JSONObject().put("ProductName", product.getString("Name")).put("Quantity", item.optInt("Quantity", 1))
                    .put("Price", price(unit * item.optInt("Quantity", 1), currency))
                    .put("Status", order.optBoolean("IsOrderTesting") ? "Test order" : "Received"));
        }
        return ok(new JSONObject().put("Id", placed.getString("Id")).put("Total", placed.get("Total")).put("Items", items));
    }

    /**
     * Scores an address out of 100 and proposes it written the postal way (upper case, short street
     * words). Each missing or ill-formed part costs points; 88 and up counts as deliverable.
     */
    private Reply validateAddress(JSONObject address) throws Exception {
        JSONObject country = find(list(data, "countries"), "Code", address.optString("CountryCode").toUpperCase(Locale.US));
        String line1 = postal(address.optString("Line1"));
        String city = postal(address.optString("City"));
        String state = postal(address.optString("State"));
        String postalCode = postal(address.optString("PostalCode"));
        int score = 100;
        score -= line1.isEmpty() ? 40 : line1.matches(".*\\d.*") ? 0 : 10;
        score -= city.isEmpty() ? 20 : 0;
        score -= country == null ? 50 : 0;
        if (country != null && country.has("States")) {
            score -= state.isEmpty() ? 15 : contains(country.getJSONArray("States"), state) ? 0 : 8;
        }
        if (country != null && !postalCode.matches(country.getString("PostalCode"))) {
            score -= postalCode.isEmpty() ? 20 : 12;
        }
        JSONArray lines = new JSONArray().put(line1);
        if (!postal(address.optString("Line2")).isEmpty()) {
            lines.put(postal(address.optString("Line2")));
        }
        JSONObject proposed = new JSONObject().put("City", city).put("CountryCode", address.optString("CountryCode").toUpperCase(Locale.US))
                .put("StateOrProvinceCode", state).put("PostalCode", postalCode).put("StreetLines", lines);
        return ok(new JSONObject().put("Score", Math.max(score, 0)).put("ProposedAddress", proposed));
    }

    private static String postal(String text) {
        String postal = " " + text.trim().toUpperCase(Locale.US).replaceAll("[.,]", " ").replaceAll("\\s+", " ") + " ";
        String[][] words = {{"STREET", "ST"}, {"AVENUE", "AVE"}, {"ROAD", "RD"}, {"BOULEVARD", "BLVD"}, {"PARKWAY", "PKWY"},
                {"DRIVE", "DR"}, {"APARTMENT", "APT"}, {"SUITE", "STE"}};
        for (String[] word : words) {
            postal = postal.replace(" " + word[0] + " ", " " + word[1] + " ");
        }
        return postal.trim();
    }

    // ---- helpers

    private static Reply ok(JSONObject body) throws Exception {
        return Reply.json(200, body.has("HadError") ? body : body.put("HadError", false));
    }

    private static Reply fail(String message, String property, Object value) {
        return Reply.json(200, StandInServer.error(message, property, value));
    }

    private JSONObject currency(String code) throws Exception {
        JSONObject currency = find(list(data, "currencies"), "Code", code);
        return currency != null ? currency : list(data, "currencies").get(0);
    }

    /** A PriceInfo of a US-dollar amount in a currency. */
    private static JSONObject price(double usd, JSONObject currency) throws Exception {
        return priceOf(amount(usd, currency), currency);
    }

    /** A US-dollar amount in a currency, rounded to cents. */
    private static double amount(double usd, JSONObject currency) throws Exception {
        return Math.round(usd * currency.getDouble("Rate") * 100) / 100.0;
    }

    /** A PriceInfo of an amount in the currency. */
    private static JSONObject priceOf(double amount, JSONObject currency) throws Exception {
        amount = Math.round(amount * 100) / 100.0;
        String format = currency.getString("Format");
        return new JSONObject().put("Price", amount).put("CurrencyCode", currency.getString("Code"))
                .put("FormattedPrice", format.replace("{1}", String.format(Locale.US, "%,.2f", amount)))
                .put("CurrencyFormat", format).put("CurrencyDigits", 2);
    }

    /** The product's id on the request's host: the staging API numbers some products otherwise. */
    private static int id(Request request, JSONObject product) throws Exception {
        return request.host.startsWith("staging.") ? product.optInt("StagingId", product.getInt("Id")) : product.getInt("Id");
    }

    /** The product with this id on the request's host, or null. */
    private JSONObject product(Request request, Object id) throws Exception {
        for (JSONObject product : list(data, "products")) {
            if (String.valueOf(id(request, product)).equals(String.valueOf(id))) {
                return product;
            }
        }
        return null;
    }

    private JSONObject productOf(String sku) throws Exception {
        for (JSONObject product : list(data, "products")) {
            if (find(list(product, "Variants"), "Sku", sku) != null) {
                return product;
            }
        }
        return null;
    }

    private static String imageUrl(Request request, String name) {
        return "https://" + request.host + "/images/" + name + ".png";
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static boolean contains(JSONArray array, Object value) {
        for (int i = 0; i < array.length(); i++) {
            if (String.valueOf(array.opt(i)).equals(String.valueOf(value))) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> list(JSONObject owner, String name) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = owner.optJSONArray(name);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** The first object whose key has the value (compared as text), or null. */
    private static JSONObject find(List<JSONObject> objects, String key, Object value) {
        for (JSONObject object : objects) {
            if (value != null && String.valueOf(object.opt(key)).equals(String.valueOf(value))) {
                return object;
            }
        }
        return null;
    }
}
