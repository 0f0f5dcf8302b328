/*
 * Tests AsyncHttp.post through its callback: each post blocks until the handler has added one
 * answer, prefixed "success " or "fail ", to the shared answers list, which the tests then read in
 * order. One test posts an order to the gateway's /pay/genItem and looks for return code 10100000.
 * The other uses a loopback echo server to check the content type and form body that are sent,
 * then checks that an empty response and a refused connection both end in fail with "0002".
 */
package com.icbc.ndf.jft.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.icbc.ndf.jft.PayTestSupport;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class AsyncHttpTest extends PayTestSupport {

    private final List<String> answers = new ArrayList<>();

    /**
     * The condition handed to await is that the list has grown past its size before the call, so
     * post returns only after one callback has run.
     */
    private void post(String url, Map<String, String> params) {
        int before = answers.size();
        new AsyncHttp().post(url, params, new AsyncHttp.HttpHandler() {
            @Override
            public void success(String result) {
                answers.add("success " + result);
            }

            @Override
            public void fail(String result) {
                answers.add("fail " + result);
            }
        });
        await(() -> answers.size() > before);
    }

    @Test
    public void postDeliversTheGatewaysAnswer() throws Exception {
        JSONObject order = order();
        // The gateway stub answers 10100369 for an order with no payMethod, so the success code
        // depends on this field.
        order.put("payMethod", "01");
        post(gateway.address() + "/pay/genItem",
                Collections.singletonMap("bizContent", URLEncoder.encode(order.toJSONString(), "UTF-8")));
        assertTrue(answers.get(0), answers.get(0).contains("\"return_code\":\"10100000\""));
    }

    @Test
    public void postSendsAFormAndFailsWithoutAnAnswer() throws Exception {
        HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        echo.createContext("/", exchange -> {
            // The echo reply joins the request's Content-Type, a "|" and the decoded body, so one
            // assertion can check both.
            byte[] body = (exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            boolean empty = exchange.getRequestURI().getPath().endsWith("empty");
            // A length of -1 tells HttpServer to send no body, which is how the /empty path
            // produces an answer with nothing in it.
            exchange.sendResponseHeaders(200, empty ? -1 : body.length);
            if (!empty) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        echo.start();
        String url = "http://127.0.0.1:" + echo.getAddress().getPort();
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("a", "1");
            params.put("bizContent", "%7B%7D");
            post(url + "/form", params);
            // The pairs keep their insertion order because the map is a LinkedHashMap, and the
            // already-encoded "%7B%7D" comes through unchanged. remove(0) empties the list, so the
            // last assertion sees only the later answers.
            assertEquals("success application/x-www-form-urlencoded;charset=UTF-8|a=1&bizContent=%7B%7D", answers.remove(0));
            post(url + "/empty", params);
        } finally {
            echo.stop(0);
        }
        // Nothing listens on a port just closed.
        int closedPort;
        try (ServerSocket closed = new ServerSocket(0)) {
            closedPort = closed.getLocalPort();
        }
        post("http://127.0.0.1:" + closedPort + "/pay/genItem", Collections.singletonMap("bizContent", ""));
        // The two failures come from the /empty post and from the post to the closed port, in that
        // order.
        assertEquals(List.of("fail 0002", "fail 0002"), answers);
    }
}
