/*
 * Holds one piano key's fixed position and ideal frequency, plus three DDS results (addend,
 * computed frequency, rate) that a caller fills in through setters; these read as zero until set.
 * The name is derived from the position alone, and the variance compares the computed frequency
 * with the ideal one, so it reflects a result only after setComputed has been called.
 */
package com.lornerex.dds;

/**
 *  One piano key: its position, ideal frequency, and the
 *  addend, computed frequency and rate a DDS gives it.
 */
public class Note {

    private static final String[] names =
       {"A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#"};

    private final int position;
    private final double ideal;
    private long addend;
    private double computed;
    private double rate;

    /**
     *  @param position the key's index, 0 for A0
     *  @param ideal the key's ideal frequency in Hz
     */
    public Note(final int position, final double ideal) {
        this.position = position;
        this.ideal = ideal;
    }

    /**
     *  @return the key's name with its octave, e.g. A4 at position 48;
     *  the octave number goes up at each C
     */
    public String getName() {
        // Position 48 gives names[0] "A" and octave (48+9)/12 = 4, so A4; position 3 gives C with
        // octave 12/12 = 1, and position 87 gives C8.
        return names[position % 12] + ((position + 9) / 12);
    }

    public int getPosition() {
        return position;
    }

    public double getIdeal() {
        return ideal;
    }

    public long getAddend() {
        return addend;
    }

    public void setAddend(final long addend) {
        this.addend = addend;
    }

    public double getComputed() {
        return computed;
    }

    public void setComputed(final double computed) {
        this.computed = computed;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(final double rate) {
        this.rate = rate;
    }

    /**
     *  @return how far the computed frequency is from the ideal one, in Hz
     */
    public double getVariance() {
        return Math.abs(computed - ideal);
    }
}
