// Stand-in for the MyCareer backend (auth/login, auth/verifyOtp) and its SMS gateway, which can't be had here.
// Run it by itself with: java stubs/BackendStub.java; the tests start it in-process.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {

    // the SMS texts that the gateway stand-in has sent, for a test to read
    public static final List<String> SMS = new CopyOnWriteArrayList<>();
    // securityToken -> OTP; the server handles one exchange at a time
    private static final Map<String, String> OTPS = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in on http://127.0.0.1:8089/");
    }

    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/auth/login", exchange -> {
            String mobile = value(body(exchange), "mobileNumber");
            String otp = String.format("%06d", RANDOM.nextInt(1000000));
            String token = UUID.randomUUID().toString();
            OTPS.put(token, otp);
            String text = "Your MyCareer OTP is " + otp;
            System.out.println("SMS to " + mobile + ": " + text);
            SMS.add(text);
            answer(exchange, "{\"status\":\"success\",\"data\":{\"securityToken\":\"" + token + "\"}}");
        });
        server.createContext("/auth/verifyOtp", exchange -> {
            String body = body(exchange);
            String otp = value(body, "otp");
            if (otp != null && OTPS.remove(value(body, "securityToken"), otp)) {
                answer(exchange, "{\"status\":\"success\"}");
            } else {
                answer(exchange, "{\"status\":\"failure\",\"msg\":\"Invalid OTP\"}");
            }
        });
        server.start();
        return server;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static String value(String body, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
