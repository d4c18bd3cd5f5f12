package com.talrovo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import standin.backend.BackEnd;
import standin.keystore.AndroidKeyStoreStandIn;

/**
 * Runs the actions in the file that -Dactions names (one "Service action [json args]" a line, '#'
 * starts a comment; {name} in a line stands for the string or number field name of the latest
 * answer that had one, such as a ticket id the back end made) through the host, printing every
 * callback Cordova queues; a screen an action opens is started and saved as a PNG in target/example.
 * The back end's stand-in runs at the port the brand's configuration names. Run by surefire only
 * when asked (-Dtest=RunExample).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone of today's size, so that a screen's PNG holds all of its parts
@Config(qualifiers = "w360dp-h760dp")
public class RunExample {

    /** The brand's configuration in the host's assets, which the Talrovo plug-in's init reads. */
    public static final File CONFIGURATION = new File("example/assets/public/assets/configuration/demo.config.justrideconfig");

    /** The port of the host name the configuration points the SDK at (localhost:port). */
    public static int backEndPort() throws Exception {
        String hostname = new JSONObject(new String(Files.readAllBytes(CONFIGURATION.toPath()), StandardCharsets.UTF_8))
                .getString("hostname");
        // The port is everything after the first ':', so "localhost:8080" gives 8080; a hostname
        // without ':' makes parseInt throw.
        return Integer.parseInt(hostname.substring(hostname.indexOf(':') + 1));
    }

    @Test
    public void run() throws Exception {
        // The device's key store, which Robolectric lacks, for the SDK's keys.
        AndroidKeyStoreStandIn.install();
        BackEnd backEnd = BackEnd.start(backEndPort());
        try {
            run(new JsBridge());
        } finally {
            // Stopped in finally so a failed run leaves nothing listening on the port.
            backEnd.stop();
        }
    }

    /**
     * Matches "name":"text" or "name":number at any depth, by name only; a string with an escaped
     * quote matches up to that quote.
     */
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\":(?:\"([^\"]*)\"|(-?\\d+))");
    private static final Pattern REFERENCE = Pattern.compile("\\{(\\w+)\\}");

    private static void run(final JsBridge bridge) throws Exception {
        File screens = new File("target/example");
        screens.mkdirs();
        int shots = 0;
        Map<String, String> fields = new HashMap<>();
        for (String line : Files.readAllLines(new File(System.getProperty("actions", "example/actions.txt")).toPath())) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            Matcher reference = REFERENCE.matcher(line);
            StringBuffer resolved = new StringBuffer();
            while (reference.find()) {
                // An unknown name keeps "{name}" as written; quoteReplacement keeps '$' and '\' in
                // values literal.
                reference.appendReplacement(resolved, Matcher.quoteReplacement(fields.getOrDefault(reference.group(1), reference.group())));
            }
            line = reference.appendTail(resolved).toString();
            // At most three parts, so the JSON arguments keep their spaces; a line of one word
            // makes parts[1] throw.
            String[] parts = line.split("\\s+", 3);
            System.out.println("> " + line);
            Map<String, String> answered = new HashMap<>();
            for (JsBridge.Callback callback : bridge.exec(parts[0], parts[1], parts.length > 2 ? parts[2] : "[]")) {
                System.out.println("  " + callback);
                // A null message becomes "null", which holds no field.
                for (Matcher field = FIELD.matcher(String.valueOf(callback.message)); field.find(); ) {
                    // Within one action the first occurrence of a name wins; putAll then lets the
                    // latest action override earlier ones.
                    answered.putIfAbsent(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
                }
            }
            fields.putAll(answered);
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // An intent with no component can't be built into a screen, so it is only printed.
                if (started.getComponent() == null) {
                    System.out.println("  started " + started);
                    continue;
                }
                Activity screen = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
                // The screen loads what it shows through the SDK's jobs: drawn once they are done.
                List<JsBridge.Callback> meanwhile = new ArrayList<>();
                bridge.settle(meanwhile);
                for (JsBridge.Callback callback : meanwhile) {
                    System.out.println("  " + callback);
                }
                // Shots are numbered across the whole run, for example "1-login.png".
                File png = new File(screens, ++shots + "-" + parts[1] + ".png");
                savePng(screen.getWindow().getDecorView(), png);
                System.out.println("  screen " + started.getComponent().getClassName() + " saved as " + png);
            }
            // Later actions would have no live host, so the run stops here.
            if (bridge.activity.isFinishing()) {
                System.out.println("  the host activity is finishing: the app has ended");
                break;
            }
        }
    }

    /** Draws a view, as a screen shows it, into a PNG file. */
    public static void savePng(final View view, final File file) throws Exception {
        // createBitmap throws for a zero width or height, so the view must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
