/*
 * Stand-in for the payment gateway's /pay/genItem, which can't be reached here: a small server on
 * loopback (any free port) that answers from the order that was posted. Tests and the example put
 * its address() in the order's displayData.jftGetItemUrl.
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GatewayStub {

    private final HttpServer server;
    /** The last order posted, as JSON, for whoever wants to see what was sent. */
    public volatile String lastOrder;

    public GatewayStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pay/genItem", this::genItem);
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void genItem(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String bizContent = null;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && "bizContent".equals(pair.substring(0, eq))) {
                bizContent = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        byte[] answer = answer(bizContent).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * The order's fields are read from displayData, or from the top level for an order of the old
     * form, which has none.
     */
    JSONObject answer(String bizContent) {
        lastOrder = bizContent;
        JSONObject answer = new JSONObject();
        JSONObject order;
        try {
            order = JSON.parseObject(bizContent);
        } catch (RuntimeException e) {
            order = null;
        }
        if (order == null) {
            return error(answer, "10100369", "bizContent is missing or not JSON");
        }
        JSONObject display = order.getJSONObject("displayData");
        if (display == null) {
            display = order;
        }
        String orderId = display.getString("outOrderId");
        String payAmount = display.getString("payAmount");
        String payMethod = order.getString("payMethod");
        if (isEmpty(orderId)) {
            return error(answer, "10100369", "outOrderId is missing");
        }
        if (isEmpty(payMethod)) {
            return error(answer, "10100369", "payMethod is missing");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(payAmount);
        } catch (RuntimeException e) {
            return error(answer, "10100369", "payAmount is missing or not a number");
        }
        String expireTime = display.getString("expireTime");
        if (!isEmpty(expireTime)) {
            try {
                if (new SimpleDateFormat("yyyyMMddHHmmss").parse(expireTime).before(new Date())) {
                    return error(answer, "10100391", "order " + orderId + " expired at " + expireTime);
                }
            } catch (ParseException e) {
                return error(answer, "10100369", "expireTime is not yyyyMMddHHmmss");
            }
        }
        answer.put("return_code", "10100000");
        answer.put("return_msg", "success");
        answer.put("orderId", orderId);
        answer.put("subMerName", display.getString("subMerName"));
        answer.put("payAmount", payAmount);
        answer.put("payMethod", payMethod);
        answer.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.put("tn", payMethod + orderId.replaceAll("\\D", "") + amount.movePointRight(2).toBigInteger());
        return answer;
    }

    private static JSONObject error(JSONObject answer, String code, String msg) {
        answer.put("return_code", code);
        answer.put("return_msg", msg);
        return answer;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
