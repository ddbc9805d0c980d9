package com.huawei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real main in a child JVM, since the program ends itself with System.exit.
 */
class MainTest {
    private static final String RULER = "config/ruler.json";
    private static final String KEYWORDS = "config/keywords.json";

    @TempDir
    Path dir;

    private String output;

    private int runMain(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-cp", System.getProperty("java.class.path"), Main.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "the program did not end");
        return process.exitValue();
    }

    /**
     * Scans a sample project and gives one "line:status:assignLine" entry per report hit.
     */
    private List<String> scan(String project) throws Exception {
        Path report = dir.resolve("report.json");
        assertEquals(0, runMain(project, RULER, KEYWORDS, report.toString()), output);
        List<String> hits = new ArrayList<>();
        JsonArray entries = JsonParser.parseString(Files.readString(report)).getAsJsonArray();
        entries.forEach(entry -> {
            JsonObject hit = entry.getAsJsonObject().getAsJsonArray("hits").get(0).getAsJsonObject();
            hits.add(hit.get("lineNumber").getAsString() + ":" + hit.get("traceStatus").getAsString()
                    + ":" + hit.get("assignLineNumber").getAsString());
        });
        return hits;
    }

    @Test
    void scanReportsNonSmCallsWithTheirAssignLines() throws Exception {
        List<String> hits = scan("src/test/resources/sample");
        // "AES" literal at line 9; ALG at line 13 is assigned "DES" at line 6; "SM4" at line 17.
        assertEquals(2, hits.size(), hits.toString());
        assertTrue(hits.contains("9:success:9"), hits.toString());
        assertTrue(hits.contains("13:success:6"), hits.toString());
    }

    @Test
    void errorPathsEndTheProgram() throws Exception {
        assertEquals(1, runMain("only-one-argument"));
        assertTrue(output.startsWith("Usage:"), output);

        Path report = dir.resolve("report.json");
        assertEquals(1, runMain("no/such/project", RULER, KEYWORDS, report.toString()));
        assertTrue(output.contains("The file or folder does not exist."), output);

        Path badRuler = Files.writeString(dir.resolve("bad.json"), "[{\"className\": \"a.B\", \"method\": []}]");
        assertEquals(1, runMain("src/test/resources/sample", badRuler.toString(), KEYWORDS, report.toString()));
        assertTrue(output.contains("The rule file format is incorrect."), output);

        Path unwritable = dir.resolve("no-such-dir").resolve("report.json");
        assertEquals(1, runMain("src/test/resources/sample", RULER, KEYWORDS, unwritable.toString()), output);

        Path emptyRuler = Files.writeString(dir.resolve("empty.json"), "");
        runMain("src/test/resources/sample", emptyRuler.toString(), KEYWORDS, report.toString());
        assertTrue(output.contains("Failed to obtain the configuration file."), output);
        assertFalse(Files.exists(report));
    }

    @Test
    void callTracingKeepsEachCallAtItsOwnPoint() throws Exception {
        List<String> hits = scan("src/test/resources/tracing");
        // Overloaded constructors: Blowfish (line 11) and RC2 (line 15) are both kept.
        assertTrue(hits.contains("11:success:11"), hits.toString());
        assertTrue(hits.contains("15:success:15"), hits.toString());
        // init(alg) at line 19 is traced to the constructor's unscoped init("AES") at line 7.
        assertTrue(hits.contains("19:success:7"), hits.toString());
        // The ecb() method gives its AES/ECB call only, no hit for its "new Object()".
        assertTrue(hits.contains("24:success:24"), hits.toString());
        // Chain: the hit stays at getInstance (line 7), assigned at the deepest caller reached.
        assertTrue(hits.contains("7:failed:15"), hits.toString());
        assertEquals(5, hits.size(), hits.toString());
    }
}
