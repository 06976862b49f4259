package com.lornerex.dds;

/**
 *  Evaluate the accuracy of notes for an input
 *  frequency, output accumulator width, and clock
 *  frequency for a DDS implementation.
 */
public class DDSTool {
    
    private static final int noteCount = 88; // Standard Piano Keys
    private static final double step = 1.0594630943593; // twelfth root of 2
    private static final double a0 = 27.5; // Lowest key
    private static final String[] formatNames = {"raw", "HTML"};
    /**
     * Both formats take the same eight arguments in the same order (row style, name, position,
     * ideal, computed, variance, addend, rate); the index matches formatNames.
     */
    private static final String[] formats = {
       "%s\t%s\t%d\t%f\t%f\t%f\t%d\t%f",
       "<tr class=\"%s\">\n\t" +
       "<td class=\"DWG\">%s</td>\n\t" +
       "<td class=\"DWG\">%d</td>\n\t" +
       "<td class=\"DWG\">%f</td>\n\t" +
       "<td class=\"DWG\">%f</td>\n\t" +
       "<td class=\"DWG\">%f</td>\n\t" +
       "<td class=\"DWG\">%d</td>\n\t" +
       "<td class=\"DWG\">%f</td>\n" +
       "</tr>"
    };
    private static final String[] styles = {"DWGEven", "DWGOdd"};
    private static final String usage =
       "usage: ddsTool accumulatorWidth clockFrequency [HTML|raw]";
    
    // State:
    private Note[] notes;
    /**
     * Totals of the last call to evaluate, which starts them from zero.
     */
    private int maxPosition = 0;
    private double maxVariance = 0.0;
    private double totalVariance = 0.0;
    
    /**
     *  @param args the command line arguments:
     *   width of accumulator
     *   clock frequency in Hz
     *   output format, defaults to raw
     */
    public static void main(String[] args) {
        DDSTool t = new DDSTool();
        int argCount = args.length;
        if (argCount < 2 || argCount > 3) {
            System.out.println(usage);
        } else {
            int width = Integer.parseInt(args[0]);
            int clock = Integer.parseInt(args[1]);
            int format = 0;
            // Any third argument other than "html", in any case, leaves the raw format.
            if ((argCount == 3) &&
                ("html".equals(args[2].toLowerCase()))) {
                format = 1;
            }
            String header = String.format(
                "width= %d, clock=%d, format=%s",
                width, clock, formatNames[format]
                );
            System.out.println(header);
            // Order matters: evaluate fills notes created here, and output reads what evaluate
            // set.
            t.initialize();
            t.evaluate(width, clock);
            t.output(format);
        }
    }
    
    /**
     *  For a given accumulator width and clock frequency,
     *  fill in the addend, computed frequency and rate of
     *  each note, tracking the maximum and total variance.
     *  @param width the number of bits in the accumulator
     *  @param clock the frequency from the clock in Hz
     */
    public void evaluate(final int width, final int clock) {
        // Accumulator modulus, e.g. width 24 gives 16777216.
        long w = (long) Math.pow(2.0, width);
        maxPosition = 0;
        maxVariance = 0.0;
        totalVariance = 0.0;
        for (Note n : notes) {
            long addend = computeAddend(w, clock, n.getIdeal());
            double freq = computeFrequency(w, clock, addend);
            n.setAddend(addend);
            n.setComputed(freq);
            n.setRate( clock / ( (double) addend ) );
            double variance = n.getVariance();
            // Strictly greater, so on a tie the lower position is kept.
            if (variance > maxVariance) {
                maxVariance = variance;
                maxPosition = n.getPosition();
            }
            totalVariance += variance;
        }
    }

    public long computeAddend(final long modulus,
                              final int clock,
                              final double f) {
        // Rounded tuning word, e.g. 16777216 * 440 / 1000000 = 7381.975, giving 7382.
        return Math.round((modulus * f) / clock);
    }

    public double computeFrequency(final long modulus,
                                   final int clock,
                                   final long addend) {
        // Inverse of computeAddend: 7382 * 1000000 / 16777216 is about 440.0015 Hz.
        return (((double) addend) * clock) / modulus;
    }

    public void initialize() {
        notes = new Note[noteCount];
        double a = a0;
        for (int i = 0; i < noteCount; ++i) {
            notes[i] = new Note(i, a);
            // Each key is one semitone above the last, so index 48 is 27.5 * 2^4 = 440 Hz.
            a *= step;
        }
    }

    public void output(final int format) {
        int count = 0;
        for (Note n : notes) {
            // Rows alternate between the even and odd styles.
            String style = ((count & 1) == 0) ? styles[0] : styles[1];
            String s = String.format(
                formats[format],
                style,
                n.getName(),
                n.getPosition(),
                n.getIdeal(),
                n.getComputed(),
                n.getVariance(),
                n.getAddend(),
                n.getRate()
                );
            System.out.println(s);
            ++count;
        }
        System.out.println("max variance:     " + maxVariance +
                " at position " + maxPosition);
        double avgVariance = totalVariance / noteCount;
        System.out.println("average variance: " + avgVariance);
    }
}
