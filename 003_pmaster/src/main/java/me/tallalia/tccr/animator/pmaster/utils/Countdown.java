/*
 * Tracks a countdown from creation or reset() and renders it as a bar of amount elements. The
 * active-coloured part of the bar shrinks as time runs out, and the bar is placed where the format
 * holds "...".
 */
package me.tallalia.tccr.animator.pmaster.utils;

import me.tallalia.utils.v6.mc.FuckingUtils;

public class Countdown
{
    public long start = System.currentTimeMillis(), end;
    public final int seconds;
    public final String format, active, inactive, element;
    public final int amount;
    
    public Countdown(int seconds, String format, String active, String inactive, String element, int amount)
    {
        end = start + seconds * 1000;
        // Stored one higher, so getOutput() and reset() work with seconds - 1.
        this.seconds = (seconds + 1);
        this.format = format;
        this.active = active;
        this.inactive = inactive;
        this.element = element;
        this.amount = amount;
    }
    
    public void reset()
    {
        start = System.currentTimeMillis();
        // The stored value has one second added, so it is taken off again.
        end = start + (seconds - 1) * 1000;
    }
    
    public String getOutput()
    {
        // remaining time in hundredths of a second
        int left = (int) ((end - System.currentTimeMillis()) / 10);
        // Counts the elements still active. With amount 10, 5 seconds and 250 hundredths left, 10
        // * 250 / 5 / 100 = 5. At full time the count reaches 10, which no index matches, so every
        // element stays active.
        int colorChange = amount * left / (seconds - 1) / 100;
        if (left <= 0) colorChange = 0;
        StringBuilder lines = new StringBuilder();
        lines.append(active);
        for (int li = 0; li < amount; li++)
        {
            if (li == colorChange) lines.append(inactive);
            lines.append(element);
        }
        return FuckingUtils.replaceColors(format.replace("...", lines.toString()));
    }
    
    public boolean isDone()
    {
        return System.currentTimeMillis() >= end;
    }
}
