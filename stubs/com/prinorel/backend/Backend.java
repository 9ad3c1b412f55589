/*
 * Stand-in for the app's backend, which can't be had: a JDK HTTP server on this machine's loopback.
 * GET /config answers the site's config from a data file that the user edits (null for none);
 * POST /token takes a push token registration and prints it.
 */
package com.prinorel.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class Backend {

    public static HttpServer start(int port, Path configFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> answer(exchange, new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8).trim()));
        server.createContext("/token", exchange -> {
            System.out.println("backend: token registration " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "null");
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, String data) throws IOException {
        byte[] body = ("{\"code\":\"200\",\"message\":\"ok\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
