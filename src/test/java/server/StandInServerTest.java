package server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class StandInServerTest {
    private StandInServer server;

    @Before
    public void start() throws IOException {
        server = StandInServer.start(0, Paths.get("stubs/server-data"));
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String path, String body, int expectedCode) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        assertEquals(expectedCode, connection.getResponseCode());
        try (InputStream in = expectedCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void stickerSearchKeepsOnlyStickersTaggedWithTheQuery() throws IOException {
        JsonArray stickers = call("GET", "/v4/stickers?searchString=Pongal", null, 200).getAsJsonArray("stickers");
        assertEquals(1, stickers.size());
        assertEquals(1201, stickers.get(0).getAsJsonObject().get("id").getAsInt());
        assertEquals(server.baseUrl() + "/files/images/swatch.png", stickers.get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void layoutSuggestionsAreTheLayoutsOfTheLanguageAsked() throws IOException {
        JsonArray layouts = call("GET", "/v4/bobbleKeyboardLanguages/languageLayoutSuggestions?languageId=6", null, 200).getAsJsonArray("layouts");
        assertEquals(2, layouts.size());
        assertEquals("ta_IN_native", layouts.get(0).getAsJsonObject().get("identifier").getAsString());
        assertEquals("languageNotFound", call("GET", "/v4/bobbleKeyboardLanguages/languageLayoutSuggestions?languageId=99", null, 404).get("error").getAsString());
    }

    @Test
    public void postedLogsAreCountedPerType() throws IOException {
        call("POST", "/v4/logs/events", "[{\"event\":\"a\"}]", 200);
        assertEquals(2, call("POST", "/v4/logs/events", "[{\"event\":\"b\"}]", 200).get("count").getAsInt());
        assertEquals(2, call("GET", "/v4/logs/events", null, 200).get("count").getAsInt());
        assertEquals(0, call("GET", "/v4/logs/swipeV3", null, 200).get("count").getAsInt());
    }
}
