package com.zaltator.tamesidebinscollection.Report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltator.tamesidebinscollection.AppTest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Report It tests: the device's own reports and follows are made at the council stand-in. */
public abstract class ReportAppTest extends AppTest {
    /** Job RI1004 of the stand-in's data: a pothole at 53.4838, -2.0593. */
    static final String POTHOLE = "6f1d2c1e-0b7a-4c55-9a51-3d1a8f0c0104";

    /** Posts a request to the stand-in's report service, as the device with the app's token. */
    JsonObject council(String method, String json) throws Exception {
        // The base address is read from the council.url system property on every call, so a test
        // that changes it redirects all later calls until it is set back.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("council.url")
                + "/ReportIt/ReportService.svc/" + method).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Every occurrence of the word TOKEN in the body is replaced with the stored device
            // token, so report text passed in must not contain that word.
            out.write(json.replace("TOKEN", prefs.getString("deviceToken", "")).getBytes(UTF_8));
        }
        // An error status makes getInputStream throw, so a failed call fails the test instead of
        // returning a body.
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    /** Submits a report of the category at 53.4839, -2.0594 with the photos (base64); returns its reference. */
    String submit(String categoryId, String answers, String... photos) throws Exception {
        StringBuilder sent = new StringBuilder();
        for (String photo : photos) {
            // Photos are joined without a leading comma: two photos give [{...},{...}].
            sent.append(sent.length() > 0 ? "," : "").append("{\"ImageFormat\":\"image/png\",\"PhotoString\":\"").append(photo).append("\"}");
        }
        return council("SubmitReport", "{\"CategoryId\":\"" + categoryId + "\",\"Answers\":[" + answers + "],\"Photos\":[" + sent
                + "],\"ReportLocation\":{\"Latitude\":53.4839,\"Longitude\":-2.0594},\"Profile\":{\"DeviceToken\":\"TOKEN\"}}")
                .get("CustomerReportReference").getAsString();
    }

    void follow(String jobGuid) throws Exception {
        council("FollowJob", "{\"IssueGuid\":\"" + jobGuid + "\",\"Profile\":{\"DeviceToken\":\"TOKEN\"}}");
    }

    static String png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The image is all black. Tests use only its size, such as 40 x 30 against 30 x 40.
        ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The texts of a view and its children that are not empty, each followed by "|". */
    static String texts(View view) {
        // Depth first, with a view's own text before its children's, so the "|" pieces follow the
        // layout order.
        StringBuilder texts = new StringBuilder(view instanceof TextView && ((TextView) view).length() > 0 ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
