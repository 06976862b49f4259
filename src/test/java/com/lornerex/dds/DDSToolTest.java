/*
 * Checks the tool's printed output by swapping System.out for an in-memory stream, running either
 * DDSTool.main or the initialize, evaluate and output sequence, and splitting what was printed
 * into lines. The tests cover the raw table (header, 88 key rows, two summary lines), the HTML
 * layout, fresh totals on each evaluation, and the usage message for a wrong argument count.
 */
package com.lornerex.dds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

/**
 *  Runs the command-line job through DDSTool.main, and evaluate and
 *  output in turn as a caller of the public methods would.
 */
public class DDSToolTest {

    /**
     *  @param job the code to run
     *  @return the lines it prints
     */
    private static String[] capture(final Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer before it is read.
        System.setOut(new PrintStream(buffer, true));
        try {
            job.run();
        } finally {
            // Restoring in finally keeps later tests printing to the real stream even if the job
            // throws.
            System.setOut(out);
        }
        // \R matches any line break, so platform separators split alike; trailing empty strings
        // are dropped.
        return buffer.toString().split("\\R");
    }

    /**
     *  @param args the command line arguments
     *  @return the lines DDSTool.main prints for them
     */
    private static String[] run(final String... args) {
        return capture(() -> DDSTool.main(args));
    }

    @Test
    public void printsOneRowPerKeyWithSummary() {
        String[] lines = run("24", "1000000");
        // One header line, 88 key rows and two summary lines make 91.
        assertEquals(91, lines.length);
        assertEquals("width= 24, clock=1000000, format=raw", lines[0]);
        assertTrue(lines[1].startsWith("DWGEven\tA0\t0\t27.500000\t"));
        String[] a4 = lines[49].split("\t");
        assertEquals("A4", a4[1]);
        assertEquals("48", a4[2]);
        assertEquals("7382", a4[6]);
        assertTrue(lines[88].startsWith("DWGOdd\tC8\t87\t"));
        for (int i = 1; i <= 88; ++i) {
            assertTrue(Double.parseDouble(lines[i].split("\t")[5]) >= 0.0);
        }
        assertTrue(lines[89].startsWith("max variance:     "));
        assertTrue(lines[90].startsWith("average variance: "));
        // A 48-bit accumulator needs addends beyond the int range.
        assertEquals("1178256798399", run("48", "1000000")[88].split("\t")[6]);
    }

    @Test
    public void printsHtmlRowsInAnyCase() {
        String[] lines = run("24", "1000000", "html");
        assertEquals("width= 24, clock=1000000, format=HTML", lines[0]);
        assertEquals("<tr class=\"DWGEven\">", lines[1]);
        assertEquals("\t<td class=\"DWG\">A0</td>", lines[2]);
        assertEquals("</tr>", lines[9]);
        assertEquals("<tr class=\"DWGOdd\">", lines[10]);
        assertEquals(88 * 9 + 3, lines.length);
    }

    /**
     *  @param settings width and clock pairs, evaluated in turn on one tool
     *  @return the two summary lines output prints after the last setting
     */
    private static String summary(final int... settings) {
        DDSTool t = new DDSTool();
        // Follows the caller's order: initialize once, then evaluate and output for each width and
        // clock pair.
        t.initialize();
        String[] lines = capture(() -> {
            for (int i = 0; i < settings.length; i += 2) {
                t.evaluate(settings[i], settings[i + 1]);
                t.output(0);
            }
        });
        // The summary is the last two printed lines.
        return lines[lines.length - 2] + "\n" + lines[lines.length - 1];
    }

    @Test
    public void evaluateStartsItsTotalsAfresh() {
        // The summaries can only match if totals from the first setting are not carried into the
        // second.
        assertEquals(summary(32, 50000000), summary(24, 1000000, 32, 50000000));
    }

    @Test
    public void wrongArgumentCountPrintsUsage() {
        String usage = "usage: ddsTool accumulatorWidth clockFrequency [HTML|raw]";
        assertEquals(usage, String.join("\n", run("24")));
        assertEquals(usage, String.join("\n", run("24", "1000000", "raw", "x")));
    }
}
