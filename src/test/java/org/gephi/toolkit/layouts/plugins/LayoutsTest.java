/*
 * Tests the tool through its main entry and the option handling of its two layout subcommands. run
 * captures what main prints in process, while runFailing starts a separate JVM so exit statuses
 * can be read. assertLaidOut writes a small GML chain, runs a subcommand on it and compares the
 * exported positions with GIVEN.
 */
package org.gephi.toolkit.layouts.plugins;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gephi.layout.plugin.forceAtlas2.ForceAtlas2;
import org.gephi.layout.plugin.openord.OpenOrdLayout;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mycompany.GephiLayouts;

import picocli.CommandLine;

public class LayoutsTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    // Given node positions, distinct and centred, since GML import moves their mean to the origin.
    private static final float[][] GIVEN = { {0, 0}, {10, 0}, {-10, 0}, {0, 10}, {0, -10} };

    // Runs the tool as a user does and returns what it printed.
    private static String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            GephiLayouts.main(args);
        } finally {
            // Restored in finally so that a throwing main still leaves later tests printing to the
            // real output.
            System.setOut(out);
        }
        return printed.toString();
    }

    // Lays out a GML file of the given nodes in a chain, and checks every node got a new position.
    private void assertLaidOut(String command) throws Exception {
        StringBuilder gml = new StringBuilder("graph [\n");
        for (int i = 0; i < GIVEN.length; i++) {
            gml.append(String.format("node [ id %d graphics [ x %s y %s ] ]\n", i, GIVEN[i][0], GIVEN[i][1]));
            // Each node after the first links to the one before, so five nodes give the chain 0-1,
            // 1-2, 2-3, 3-4.
            gml.append(i > 0 ? String.format("edge [ source %d target %d ]\n", i - 1, i) : "");
        }
        // Only the input is created; the output is just a path in the temporary folder for the
        // tool to write.
        File in = dir.newFile("graph.gml"), out = new File(dir.getRoot(), "layout.gexf");
        Files.write(in.toPath(), gml.append("]\n").toString().getBytes());

        assertTrue(run(command, "-i", in.getPath(), "-o", out.getPath()).contains(".......End......."));
        Matcher position = Pattern.compile("<viz:position x=\"(\\S+)\" y=\"(\\S+)\"")
                .matcher(new String(Files.readAllBytes(out.toPath())));
        // Positions are paired with GIVEN by order, and each must differ from its given point in x
        // or y; a missing position fails find.
        for (float[] given : GIVEN) {
            assertTrue(position.find());
            assertFalse(Float.parseFloat(position.group(1)) == given[0] && Float.parseFloat(position.group(2)) == given[1]);
        }
    }

    @Test
    public void noSubcommandPrintsUsageListingBoth() {
        String printed = run();
        // The two leading spaces match the names as entries of the listed subcommands.
        assertTrue(printed.contains("  openord") && printed.contains("  ForceAtlas2"));
    }

    @Test
    public void openordLaysOutEveryNode() throws Exception {
        assertLaidOut("openord");
    }

    @Test
    public void forceAtlas2LaysOutEveryNode() throws Exception {
        assertLaidOut("ForceAtlas2");
    }

    // Runs the tool in its own JVM, since main exits on a failure, and checks the exit status.
    private static String runFailing(int status, String... args) throws Exception {
        // The child JVM uses the running Java home and class path, so it loads the same classes.
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), GephiLayouts.class.getName()));
        command.addAll(Arrays.asList(args));
        Process tool = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from stalling on a full pipe; stderr
        // is merged in by redirectErrorStream.
        String printed = new String(tool.getInputStream().readAllBytes());
        assertEquals(printed, status, tool.waitFor());
        assertFalse(printed.contains(".......End......."));
        return printed;
    }

    @Test
    public void failuresPrintTheirCauseAndExitWithFailureStatus() throws Exception {
        // The input is valid, but the output's parent folder, missing, is never created, so
        // writing fails and the tool must exit with 1.
        File in = dir.newFile("graph.gml"), out = new File(dir.getRoot(), "missing/layout.gexf");
        Files.write(in.toPath(), "graph [ node [ id 0 ] ]".getBytes());
        assertTrue(runFailing(1, "openord", "-i", in.getPath(), "-o", out.getPath()).contains("FileNotFoundException"));
        // Here option parsing fails on a non-integer before any file is used, which the test
        // expects to give status 2.
        assertTrue(runFailing(2, "ForceAtlas2", "-maxiters", "abc").contains("'abc' is not an int"));
    }

    @Test
    public void givenOptionsReachTheLayoutAndMissingOnesKeepResetValues() {
        OpenOrd openord = new OpenOrd();
        OpenOrdLayout openordLayout = new OpenOrdLayout(null);
        new CommandLine(openord).parseArgs("-edgecut", "0.5");
        openord.setLayoutProperties(openordLayout);
        assertEquals(0.5f, openordLayout.getEdgeCut(), 0);
        // A fresh OpenOrd with no options, applied to the same layout still holding 0.5, shows the
        // reset runs each time and brings back 0.8.
        new CommandLine(openord = new OpenOrd()).parseArgs();
        openord.setLayoutProperties(openordLayout);
        assertEquals(0.8f, openordLayout.getEdgeCut(), 0);

        ForceAtlas2Layout forceAtlas2 = new ForceAtlas2Layout();
        ForceAtlas2 forceAtlas2Layout = new ForceAtlas2(null);
        new CommandLine(forceAtlas2).parseArgs("-gravity", "3", "-linlog");
        forceAtlas2.setLayoutProperties(forceAtlas2Layout);
        assertEquals(3.0, forceAtlas2Layout.getGravity(), 0);
        assertTrue(forceAtlas2Layout.isLinLogMode());
        // Scaling was not given, so it keeps the reset value 10.0.
        assertEquals(10.0, forceAtlas2Layout.getScalingRatio(), 0);
    }
}
